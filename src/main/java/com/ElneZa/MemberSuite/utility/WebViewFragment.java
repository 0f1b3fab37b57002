/*
 * Shows a page in a WebView built in code. newInstance stores the URL in the fragment's arguments
 * under "url", and onCreateView reads it back, enables JavaScript and loads the page.
 */
package com.ElneZa.MemberSuite.utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page shown inside the app.
 */
public class WebViewFragment extends MainFragment {

    /**
     * The URL is kept in the arguments, which survive re-creation of the fragment. onCreateView
     * expects them, so create this fragment through this method.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link taps load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
