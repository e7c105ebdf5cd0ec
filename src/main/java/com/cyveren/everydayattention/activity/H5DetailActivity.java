/*
 * Shows one web page in a WebView under the toolbar, taking its title and URL from two protected
 * getters that read intent extras by default, so a subclass can return fixed values instead.
 * JavaScript and DOM storage are switched on, Network.syncCookie runs, and then the URL loads. The
 * back key and the toolbar's up arrow both step back through the page history first and close the
 * screen only from the first page.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.SystemBarHelper;

/**
 * H5 页面: shows the page "h5_url" under the title "h5_title_name" (the page's own title when empty).
 */
public class H5DetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;
    @BindView(R.id.web_view)
    WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_detail;
    }

    @Override
    public void initToolbar() {
        // A null or empty title leaves the text blank at first; onReceivedTitle then fills it with
        // the page's own title.
        mTvTitleName.setText(getPageTitle());
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routed through onBackPressed, so the up arrow walks back through page history like the
        // back key instead of closing at once.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // getPageTitle is read on every title the page reports, so a supplied title is
                // never replaced, and without one each new page title overwrites the last.
                if (TextUtils.isEmpty(getPageTitle())) {
                    mTvTitleName.setText(title);
                }
            }
        });
        // Runs before loadUrl, so whatever it syncs is already in place for the first request.
        Network.syncCookie();
        mWebView.loadUrl(getPageUrl());
    }

    /**
     * getStringExtra returns null when the extra is absent.
     */
    protected String getPageTitle() {
        return getIntent().getStringExtra("h5_title_name");
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra("h5_url");
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
