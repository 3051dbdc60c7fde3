/*
 * Hosts a WebView in an activity that shows either an HTML raw resource or a web address, picked
 * by the extras that showResource or showUrl put on the launching intent. onCreate applies the
 * optional title, builds the layout and loads the content. onStart and onStop count this screen as
 * an active TECApp component, and the action bar's home button closes it.
 */
package com.draletor.teccommon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class WebViewActivity extends AppCompatActivity {
  /**
   * Keys are built from the Package object's string form, so senders and readers must use these
   * constants rather than literal key strings.
   */
  public static final String PARENT_CLASS = WebViewActivity.class.getPackage() + ".PARENT_CLASS";
  public static final String TITLE = WebViewActivity.class.getPackage() + ".TITLE";
  public static final String RESOURCE_ID = WebViewActivity.class.getPackage() + ".RESOURCE_ID";
  public static final String URL = WebViewActivity.class.getPackage() + ".URL";

  private WebView mWebView;

  public WebViewActivity() {
    // Nothing to do.
  }

  public static void showResource(Context context, String title, int resourceId) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra(PARENT_CLASS, context.getClass());
    if (title != null) {
      intent.putExtra(TITLE, title);
    }
    intent.putExtra(RESOURCE_ID, resourceId);
    context.startActivity(intent);
  }

  public static void showUrl(Context context, String title, String url) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra(PARENT_CLASS, context.getClass());
    if (title != null) {
      intent.putExtra(TITLE, title);
    }
    intent.putExtra(URL, url);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();

    // Note: This value may be null, but that's OK.
    String title = intent.getStringExtra(TITLE);
    if (title != null) {
      setTitle(title);
    }

    FrameLayout layout = new FrameLayout(this);
    mWebView = new WebView(this);
    layout.addView(mWebView);
    setContentView(layout);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // The up button shows a close icon and, in onOptionsItemSelected, finishes the activity
      // instead of navigating to a parent.
      actionBar.setHomeAsUpIndicator(R.drawable.teccommon_ic_action_close);
    }

    // With -1 as the default, an intent that has no resource id goes to the URL branch. If both
    // extras are present, the resource wins: RESOURCE_ID 5 plus a URL loads resource 5.
    int resourceId = intent.getIntExtra(RESOURCE_ID, -1);
    if (resourceId > 0) {
      loadResource(resourceId);
    } else {
      // Note: This value may be null, but that's OK.
      String url = intent.getStringExtra(URL);
      if (url != null) {
        loadUrl(url);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with removeComponent in onStop so TECApp treats this screen as active only while it
    // is visible.
    TECApp.addComponent();
  }

  @Override
  protected void onStop() {
    super.onStop();
    TECApp.removeComponent();
  }

  private void loadResource(int resourceId) {
    // The raw bytes are buffered whole and decoded as UTF-8 before loading. On an IOException the
    // error is logged and the view stays blank.
    try (InputStream input = getResources().openRawResource(resourceId)) {
      try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) != -1) {
          output.write(buffer, 0, length);
        }
        mWebView.loadDataWithBaseURL(null, output.toString(StandardCharsets.UTF_8.name()), "text/html", StandardCharsets.UTF_8.name(), null);
      }
    } catch (IOException ex) {
      AppLog.error(ex,"Could not load resource into web view: %s", ex.getMessage());
    }
  }

  public void loadUrl(String url) {
    mWebView.loadUrl(url);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
