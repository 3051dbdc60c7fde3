package com.draletor.teccommon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class TECUiUtils {

  private TECUiUtils() {
    // Nothing to do.
  }

  public static void setVisible(View view, boolean visible) {
    // INVISIBLE keeps the view's layout space; it is never GONE.
    view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Converts a drawable into a bitmap. The following Drawable subclasses are supported: {@link BitmapDrawable}, {@link VectorDrawable} and
   * {@link VectorDrawableCompat}.
   *
   * @param context    The current {@link Context}.
   * @param resourceId The resource identifier of the drawable.
   * @param tintColor  The resource identifier of the tint color; pass 0 to not tint the bitmap.
   * @return The bitmap of the specified drawable.
   */
  public static Bitmap getBitmapFromDrawable(Context context, int resourceId, int tintColor) {
    // A null result fails both instanceof checks and ends in the IllegalArgumentException.
    Drawable drawable = ContextCompat.getDrawable(context, resourceId);
    Bitmap bitmap = null;
    if (drawable instanceof BitmapDrawable) {
      // Returns the drawable's own bitmap; tintColor is ignored on this path.
      bitmap = ((BitmapDrawable)drawable).getBitmap();
    } else if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
      // Sized from the intrinsic dimensions in pixels, so the vector draws at its declared size.
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

      if (tintColor != 0) {
        // tintColor is a color resource id resolved here. SRC_IN replaces every pixel's color
        // while keeping its alpha.
        drawable.setColorFilter(ContextCompat.getColor(context, tintColor), PorterDuff.Mode.SRC_IN);
      }

      drawable.draw(canvas);
    } else {
      throw new IllegalArgumentException("unsupported drawable type");
    }

    return bitmap;
  }

  /**
   * Displays an error dialog that has only an OK button.
   *
   * @param context   The context that will be the dialog's parent.
   * @param messageId The identifier of the message to be displayed.
   */
  public static void showErrorDialog(Context context, int messageId) {
    // No activity here, so nothing can be finished on OK.
    showErrorDialog(null, context, messageId, false);
  }

  /**
   * Displays an error dialog that has only an OK button.
   *
   * @param activity    The activity where the alert dialog will be located.
   * @param messageId   The identifier of the message to be displayed.
   * @param finishOnOk  True if this activity should terminate when the user presses the OK button.
   */
  public static void showErrorDialog(Activity activity, int messageId, boolean finishOnOk) {
    showErrorDialog(activity, activity, messageId, finishOnOk);
  }

  private static void showErrorDialog(Activity activity, Context context, int messageId, boolean finishOnOk) {
    DialogInterface.OnClickListener clickListener = null;
    // With a null listener the OK button only dismisses the dialog.
    if (finishOnOk && activity != null) {
      clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          activity.finish();
        }
      };
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(messageId)
      .setPositiveButton(R.string.teccommon_dialog_ok_button_text, clickListener)
      .setCancelable(false);
    // The buttons exist only after show(), so the key handlers are attached to the shown dialog.
    TECUiUtils.addKeyHandlers(builder.show());
  }

  /**
   * Handles the key events for a AlertDialog with a positive and/or negative button. Allows the hardware keyboard to be used to trigger a
   * button click.
   *
   * @param dialog The dialog to apply the listener to.
   * @return The same dialog.
   */
  public static AlertDialog addKeyHandlers(AlertDialog dialog) {
    // getButton() returns null for buttons the dialog was not given.
    final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

    if (positiveButton != null || negativeButton != null) {
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if (positiveButton != null
            && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            positiveButton.performClick();
            return true;
          } else if (negativeButton != null
            && keyCode == KeyEvent.KEYCODE_ESCAPE
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            negativeButton.performClick();
            return true;
          }

          // Other keys fall through to the dialog's default handling.
          return false;
        }
      });
    }

    return dialog;
  }

  public static AlertDialog showSoftKeyboard(AlertDialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      // Opens the keyboard as soon as the dialog's window gets focus.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    return dialog;
  }
}
