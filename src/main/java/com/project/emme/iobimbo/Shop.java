/*
 * Shows the online shop inside a WebView under a toolbar with an up arrow. JavaScript is enabled,
 * file access is disabled, and a WebViewClient keeps followed links inside the same view. The back
 * key walks back through the page history first and leaves the activity only when there is no page
 * to go back to.
 */
package com.project.emme.iobimbo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Shop extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        WebView web = (WebView) findViewById(R.id.webshop);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("https://www.eshop.example/");
        WebSettings settings = web.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setAllowFileAccess(false);
        web.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Loads each followed link in this WebView and returns true, so links never open in an
     * external browser.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView web = (WebView) findViewById(R.id.webshop);
        // Back steps through the WebView history; with no history left the normal back handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
