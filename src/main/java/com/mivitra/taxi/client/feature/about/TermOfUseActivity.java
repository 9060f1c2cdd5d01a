/*
 * Shows the terms of use or the privacy policy in a WebView, chosen by the fromAction extra that
 * AboutFragment sets to 1 or 2. A progress message is shown before loading and is closed by the
 * WebViewClient when the page finishes. Up navigation and the back key both finish the activity.
 */
package com.mivitra.taxi.client.feature.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgActivity;
import com.mivitra.taxi.client.core.util.Messages;

public class TermOfUseActivity extends PsgActivity {

    @BindView(R.id.wvTermOfUse) WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView must already be bound when super.onCreate returns, since it is used right after.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Messages.closeMessage();
            }
        });
        Messages.showProgress(this);
        webView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which, like 2, falls into the privacy branch.
            int fromAction = intent.getIntExtra("fromAction", 0);
            if (fromAction == 1) {
                // In this branch the terms link is passed as a parameter to an embedded document
                // viewer instead of being loaded directly.
                if("top".equals("chofer")){
                    webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+getString(R.string.link_term));
                }else{
                    webView.loadUrl(getString(R.string.link_term));
                }
            } else {
                // Only the privacy page changes the title; the terms page keeps the default title.
                setTitle(getString(R.string.privacy));
                webView.loadUrl(getString(R.string.link_privacy));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.term_of_user_activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // Items other than home are left to the superclass, and its result is returned.
                handle = super.onOptionsItemSelected(item);
                break;
        }
        return handle;
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of delegating to the superclass.
        finish();
    }

}
