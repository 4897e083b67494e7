/*
 * Loads a named page of the EaseView service in a WebView, built from the intent's "pageName" and
 * "para" extras, and first applies the orientation passed in the intent. The back button and the
 * system back key both go through close, which hands the same page name and parameters back to
 * CanvasActivity before finishing.
 */
package com.dalvazo.easeview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows a page of the EaseView service over the canvas and hands its result back to
 * CanvasActivity when it closes.
 */
public class InteractiveActivity extends Activity {
    private String _pageName = null;
    private String _para = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interactive);
        Intent intent = getIntent();
        // The "orientation" extra is an Orientation ordinal; a missing extra gives 0, the first
        // constant.
        CanvasActivity.tryToChangedOrientation(this, Orientation.values()[intent.getIntExtra("orientation", 0)]);
        _pageName = intent.getStringExtra("pageName");
        _para = intent.getStringExtra("para");

        WebView webView = findViewById(R.id.webViewSetting);
        // The page name and query are appended to the default service URL, so "input" and "v=1"
        // load defaultUrl() + "input?v=1".
        webView.loadUrl(EVKManager.defaultUrl() + _pageName + "?" + _para);

        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        CanvasActivity.closeInteractiveActivity(_pageName, _para);
        finish();
    }
}
