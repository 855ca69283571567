/*
 * Decides how a WebView handles each link it is about to follow. tel: links open the dialer, and
 * mailto: links go to any app that can view them. When isNewsDetails is set, other links open in a
 * new FragmentWebView placed in R.id.home_drawer_frame with a back-stack entry. Otherwise they
 * load in the same WebView. Both override forms run the same branches: the request-based one is
 * used from API 24, and the String one on older devices.
 */
package com.zenvivio.support.widgets;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenvivio.R;
import com.zenvivio.support.utils.FragmentUtils;
import com.zenvivio.ui.fragment.FragmentWebView;

/**
 * @class CustomWebViewClient
 * @desc provide custom weview client instance
 */

public class CustomWebViewClient extends WebViewClient {
    Context mContext;
    private boolean isNewsDetails;
    private FragmentUtils fragmentUtils;

    /**
     * The context must be an AppCompatActivity: setupFragmentUtil casts it, and any other context
     * throws ClassCastException here.
     */
    public CustomWebViewClient (Context context, boolean isNewsDetails, Bundle bundle) {
        this.mContext = context;
        this.isNewsDetails = isNewsDetails;
        setupFragmentUtil (bundle);
    }

    private void setupFragmentUtil (Bundle bundle) {
        // The bundle becomes FragmentUtils' savedInstance. A non-null bundle lets a new page clear
        // the back stack when a FragmentWebView is already shown.
        fragmentUtils = FragmentUtils.get ((AppCompatActivity) mContext, bundle);
    }

    @Override
    public boolean shouldOverrideUrlLoading (WebView view, String url) {
        if (url.startsWith ("tel:")) {
            Intent intent = new Intent (Intent.ACTION_DIAL, Uri.parse (url));
            openExternally (view, intent);
        } else if (url.startsWith ("mailto:")) {
            openExternally (view, new Intent (Intent.ACTION_VIEW, Uri.parse (url)));
        } else if (isNewsDetails) {
            fragmentUtils.startFragment (FragmentWebView.getInstance (url), R.id.home_drawer_frame, true, null);
        } else {
            view.loadUrl (url);
        }

        // Returning true means the WebView does not navigate by itself. That is why the last
        // branch calls loadUrl explicitly.
        return true;
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
        // The same branches as the String overload, using the URL taken from the request.
        if (request.getUrl ().toString ().startsWith ("tel:")) {
            Intent intent = new Intent (Intent.ACTION_DIAL, Uri.parse (request.getUrl ().toString ()));
            openExternally (view, intent);
        } else if (request.getUrl ().toString ().startsWith ("mailto:")) {
            openExternally (view, new Intent (Intent.ACTION_VIEW, Uri.parse (request.getUrl ().toString ())));
        } else if (isNewsDetails) {
            fragmentUtils.startFragment (FragmentWebView.getInstance (request.getUrl ().toString ()), R.id.home_drawer_frame, true, null);
        } else {
            view.loadUrl (request.getUrl ().toString ());
        }
        return true;
    }

    /**
     * Without an app for the intent, e.g. no dialer on a Wi-Fi tablet, a toast says so instead.
     */
    private void openExternally (WebView view, Intent intent) {
        try {
            view.getContext ().startActivity (intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText (view.getContext (), R.string.no_app_for_link, Toast.LENGTH_SHORT).show ();
        }
    }
}
