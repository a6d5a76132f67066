/*
 * Shows web search results for the query passed in the fragment arguments under "query", in an
 * embedded WebView, and starts a MyAsync task on the same query with a fixed file name.
 * onCreateView inflates the layout, stores the hosting activity as the context and then calls
 * init, which wires the buttons, applies the theme color, loads the search page and starts the
 * task. Clicks either hand the page the WebView is showing to an outside viewer or move back and
 * forth through the WebView's own history.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;
import com.quavatia.cubelauncher.projectml.MyAsync;
import com.quavatia.cubelauncher.projectml.OnProcessed;

public class WebSearchFragment extends Fragment implements OnProcessed, View.OnClickListener {
    
    WebView webView;
    Context context;
    View view;
    MyAsync myAsync;
    Button bOpenInBrowser;
    ImageButton ibBack;
    ImageButton ibForward;
    
    String stSearchQuery = "";
    
    public WebSearchFragment() {
        // Required empty public constructor
    }
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_websearch, container, false);
        context = getActivity();
        init();
        return view;
    }
    
    String stFileNamePrML = "OLSearch.xml";
    
    private void init() {
        
        bOpenInBrowser = view.findViewById(R.id.bOpenInBrowser);
        bOpenInBrowser.setOnClickListener(this);
        ibBack = view.findViewById(R.id.ibWebBack);
        ibForward = view.findViewById(R.id.ibWebForward);
        ibBack.setOnClickListener(this);
        ibForward.setOnClickListener(this);
    
        int iThemeColor = MyUtils.getThemeColor(getActivity());
        bOpenInBrowser.setBackgroundColor(iThemeColor);
        ibBack.setBackgroundColor(iThemeColor);
        ibForward.setBackgroundColor(iThemeColor);
        
        // Requires the fragment to have been given arguments; if getArguments() returns null this
        // line throws a NullPointerException.
        stSearchQuery = getArguments().getString("query");
        
        webView = view.findViewById(R.id.webViewFragment);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing each
        // clicked link to another app.
        webView.setWebViewClient(new WebViewClient());
        // Uri.encode escapes the query so spaces and reserved characters cannot break the URL,
        // e.g. "cube launcher" becomes "cube%20launcher".
        String url = "https://www.google.com/search?q=" + Uri.encode(stSearchQuery);
        webView.loadUrl(url);
    
        myAsync = new MyAsync(context, this, stFileNamePrML);
        myAsync.execute(stSearchQuery);
    }
    
    @Override
    public void OnProcessingFinished(String stOutput) {
        // The output is ignored; the finished task reference is only dropped.
        myAsync = null;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bOpenInBrowser:
                // Takes the URL the WebView is showing now, so a page reached by following links
                // is opened rather than the first search page.
                String url = webView.getUrl();
                Uri searchuri = Uri.parse(url);
                Intent inSearchInternet = new Intent(Intent.ACTION_VIEW, searchuri);
                inSearchInternet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(inSearchInternet);
                break;
            case R.id.ibWebBack:
                webView.goBack();
                break;
            case R.id.ibWebForward:
                webView.goForward();
                break;
        }
    }
}
