package com.ixmelio.pixyalbum.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.ixmelio.pixyalbum.R;

/**
 * Shows the web page named by the "url" extra, such as the terms and conditions from the login
 * screen.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        ImageButton closeImageButton = findViewById(R.id.toolbar_button_close);
        closeImageButton.setOnClickListener(view -> finish());

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("url") != null)
            webView.loadUrl(extras.getString("url"));
    }
}
