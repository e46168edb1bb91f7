/*
 * Shows one list page of the shop site in a WebView, chosen by the "nList" extra. The extra is
 * parsed as an integer and reduced by one before it becomes the idLista parameter. JavaScript is
 * on, file access off, and followed links stay in the same WebView.
 */
package com.project.emme.iobimbo;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ShowWebList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle bundle = getIntent().getExtras();
        String nList = bundle.getString("nList");
        // nList must be a numeric string, otherwise parseInt throws NumberFormatException.
        int nL = Integer.parseInt(nList);
        // The page id is one less than the passed number: "3" loads idLista=2/.
        nL = nL-1;
        WebView web = (WebView) findViewById(R.id.webList);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("https://www.shop.example/la-mia-lista-app/?idLista="+nL+"/");
        WebSettings settings = web.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setAllowFileAccess(false);
        web.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Returns true after loading the URL itself, keeping navigation inside this WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
