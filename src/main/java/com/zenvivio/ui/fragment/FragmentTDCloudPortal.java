/*
 * Shows one web page inside the app, reusing the imprint layout. The boolean from getInstance only
 * decides whether the header shows the cloud-portal title and icon. The page address comes from
 * the "link" argument, and a loader stays up until the WebView reports the page fully loaded. The
 * hosting activity sends back presses to backKeyEvent, which moves through the WebView's history
 * before leaving.
 */
package com.zenvivio.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvivio.R;
import com.zenvivio.support.Constants;
import com.zenvivio.support.base.CoreFragment;
import com.zenvivio.support.utils.ProgressUtils;
import com.zenvivio.support.widgets.CustomWebViewClientFragment;
import com.zenvivio.support.widgets.TextViewPlus;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows one portal page, the "link" argument, in a WebView that keeps its links.
 */
public class FragmentTDCloudPortal extends CoreFragment {

    private View rootView;
    private WebView webview;
    private AVLoadingIndicatorView aviLoader;

    public static FragmentTDCloudPortal getInstance(boolean isTDCloudPortal) {
        FragmentTDCloudPortal fragmentTDCloudPortal = new FragmentTDCloudPortal();
        Bundle bundle = new Bundle();
        // Only this flag is stored; "link", which onCreateView loads, has to be put into the
        // arguments by the caller as well.
        bundle.putBoolean(Constants.IntentExtra.TDCLOUDPORTAL, isTDCloudPortal);
        fragmentTDCloudPortal.setArguments(bundle);
        return fragmentTDCloudPortal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout belongs to the imprint screen, which is why its view ids carry the impressum
        // names.
        rootView = inflater.inflate(R.layout.fragment_impressum, container, false);
        // The imprint's no-connection text has no use here and is hidden from the start.
        rootView.findViewById(R.id.textview_no_connection_text_impressum).setVisibility(View.GONE);
        if (getArguments().getBoolean(Constants.IntentExtra.TDCLOUDPORTAL)) {
            TextViewPlus title = rootView.findViewById(R.id.txt_impressum_title);
            title.setText(getText(R.string.menu_td_cloud_portal));
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_cloud, 0, 0, 0);
        }
        aviLoader = rootView.findViewById(R.id.avi_impressum);
        // The loader is shown before loading begins and hidden only by the progress callback
        // below.
        ProgressUtils.showAVILoader(aviLoader);

        webview = rootView.findViewById(R.id.webview_impressum);
        // Links clicked on the page open in this same WebView instead of leaving for another
        // screen or app.
        webview.setWebViewClient(new CustomWebViewClientFragment(getActivity()));
        // A cached copy is used whenever one exists, however old, and the network is used only
        // when there is none.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only progress 100 hides the loader; a page that never finishes leaves it
                // spinning.
                if (progress == 100) {
                    ProgressUtils.hideAVILoader(aviLoader);
                }
            }
        });
        webview.loadUrl(getArguments().getString("link"));
        // No listeners are attached on this screen, so the call has no effect.
        setListeners(true);
        return rootView;
    }

    /**
     * Empty because the screen has no controls of its own to wire up.
     */
    @Override
    public void setListeners(boolean state) {

    }

    /**
     * Back first steps through the WebView's own history, and only then leaves the screen.
     */
    public void backKeyEvent() {
        if (webview.canGoBack()) {
            // The back press is used up by the page step, so the screen stays.
            webview.goBack();
        } else {
            // With no page to return to, the activity handles back; in HomeScreensTest this ends
            // in the exit dialog.
            getActivity().onBackPressed();
        }
    }
}
