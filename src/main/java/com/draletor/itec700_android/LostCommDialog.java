package com.draletor.itec700_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;

/**
 * Alerts the user to lost communication with a looping sound that plays until the dialog closes.
 */
public class LostCommDialog
{
	public static void show(final Activity activity)
	{
		// Posting to the UI thread lets callers on any thread show the dialog.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.lostcomm);
				mediaPlayer.setLooping(true);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.lost_comm_dialog_title)
					.setMessage(R.string.lost_comm_dialog_msg)
					.setPositiveButton(R.string.teccommon_dialog_ok_button_text,
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					})
					.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface dialog)
						{
							// However the dialog closes, OK, Back or a tap outside, this ends the
							// loop started below and frees the player.
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					});
				mediaPlayer.start();
				builder.show();
			}
		});
	}
}
