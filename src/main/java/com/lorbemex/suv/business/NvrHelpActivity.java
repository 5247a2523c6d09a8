/*
 * Shows a help page bundled in the app's assets in a WebView with JavaScript on, and closes on the
 * back button or the back key.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import com.CTC_SECURITY.ujet.suv.R;

public class NvrHelpActivity extends Activity {

    Button backButton;
    private WebView helpWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nvr_help);

        backButton = (Button) findViewById(R.id.help_back);
        helpWebView = (WebView) findViewById(R.id.help_webview_doc);
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.loadUrl("file:///android_asset/index/index.htm");
        backButton.setOnClickListener(new HelpBackClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event still goes on to the default handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart sends the view back to the start page each time the screen becomes
        // visible again, not just on first creation.
        helpWebView.loadUrl("file:///android_asset/index/index.htm");
    }

}
