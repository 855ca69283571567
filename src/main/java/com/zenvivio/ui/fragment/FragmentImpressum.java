/*
 * Shows an HTML page fetched from the service in a WebView. onCreateView builds the views and
 * starts one request; the reply is read as JSON, its Content field is Base64 encoded and loaded
 * into the WebView. The loader shown at request start is hidden when the WebView reports full
 * progress, when reading or parsing fails, or when the call fails. The isImpressum argument only
 * decides whether the title and its icon are changed; the same content is loaded either way.
 */
package com.zenvivio.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvivio.R;
import com.zenvivio.support.base.CoreFragment;
import com.zenvivio.support.retrofit.network.ApiClient;
import com.zenvivio.support.utils.AppLog;
import com.zenvivio.support.utils.NetworkUtil;
import com.zenvivio.support.utils.ProgressUtils;
import com.zenvivio.support.utils.ResourceUtils;
import com.zenvivio.support.widgets.CustomWebViewClient;
import com.zenvivio.support.widgets.TextViewPlus;
import com.wang.avi.AVLoadingIndicatorView;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentImpressum extends CoreFragment {

    private static String TAG = "Fragment Impressum";
    private Activity activity;
    private View rootView;
    private ApiClient.WebService webService;
    private Context context;
    private AVLoadingIndicatorView aviLoader;
    private TextViewPlus tvNoConnection;
    private WebView webview;
    private Bundle savedInstanceState;

    private String aboutUsContent;

    private LayoutInflater inflater;

    /**
     * Arguments always exist for instances built here, so passing false is what selects the title
     * change in requestCall.
     */
    public static FragmentImpressum getInstance(boolean isImpressum) {
        FragmentImpressum fragmentImpressum = new FragmentImpressum();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isImpressum", isImpressum);
        fragmentImpressum.setArguments(bundle);
        return fragmentImpressum;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // context and savedInstanceState must be set before initViews, which passes both to the
        // CustomWebViewClient.
        context = getActivity();
        this.savedInstanceState = savedInstanceState;

        // Set before requestCall, which uses it to build the request.
        webService = ApiClient.api;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        try {
            rootView = inflater.inflate(R.layout.fragment_impressum, container, false);
            initViews(rootView);

            requestCall();

        } catch (Exception e) {
            AppLog.log(AppLog.D, false, AppLog.TAG, "FragmentImpressum onCreateView: " + e.getMessage());
        }
        return rootView;
    }

    private void requestCall() {
        // Offline, the loader is hidden and a toast shown; no request is made and the WebView
        // stays empty.
        if (!NetworkUtil.getInstance(getActivity()).isConnectedToNetwork()) {
            ProgressUtils.hideAVILoader(aviLoader);
            Toast.makeText(activity, ResourceUtils.getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
        } else {
            tvNoConnection.setVisibility(View.GONE);
            // On success the loader stays visible until onProgressChanged reports 100 for the
            // loaded data.
            ProgressUtils.showAVILoader(aviLoader);
            Call<ResponseBody> requestCallAboutUsPage = webService.requestAboutUsPage();
            requestCallAboutUsPage.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // Non-2xx replies or JSON without "Content" throw here. The catch then
                        // hides the loader and shows a toast, and nothing is loaded.
                        String responseString = response.body().string();

                        // Convert String to json object
                        JSONObject responseObject = new JSONObject(responseString);
                        aboutUsContent = responseObject.get("Content").toString();
                        // Base64, so that % and # in the page are not read as URL syntax.
                        String encodedContent = Base64.encodeToString(aboutUsContent.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                        // Missing arguments count as false here, so the title and icon are
                        // switched as in the explicit false case.
                        if (getArguments() != null && getArguments().getBoolean("isImpressum")) {
                            webview.loadData(encodedContent, "text/html; charset=utf-8", "base64");
                        } else {
                            webview.loadData(encodedContent, "text/html; charset=utf-8", "base64");
                            ((TextViewPlus) rootView.findViewById(R.id.txt_impressum_title)).setText(getText(R.string.menu_td_cloud_portal));
                            ((TextViewPlus) rootView.findViewById(R.id.txt_impressum_title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_cloud, 0, 0, 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ProgressUtils.hideAVILoader(aviLoader);
                        // Only a failed read or parse shows this toast; onFailure below only logs
                        // and hides the loader.
                        Toast.makeText(activity, R.string.content_not_loaded, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.log(false, ResourceUtils.getString(R.string.error_message) + t.getLocalizedMessage());
                    ProgressUtils.hideAVILoader(aviLoader);
                }
            });
        }
    }

    private void initViews(View rootView) {

        tvNoConnection = rootView.findViewById(R.id.textview_no_connection_text_impressum);
        tvNoConnection.setVisibility(View.GONE);
        aviLoader = rootView.findViewById(R.id.avi_impressum);
        ProgressUtils.hideAVILoader(aviLoader);

        webview = rootView.findViewById(R.id.webview_impressum);
        webview.setWebViewClient(new CustomWebViewClient(context, false, savedInstanceState));
        // Cached resources are used whenever present, even if expired, and the network only when
        // nothing is cached.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Reaching 100 means the loaded data has finished, and this is the only place the
                // loader is hidden after a successful reply.
                if (progress == 100) {
                    ProgressUtils.hideAVILoader(aviLoader);
                }
            }
        });

        setListeners(true);
    }

    @Override
    public void setListeners(boolean state) {

    }

    public void backKeyEvent() {
        // Back first walks the WebView history and leaves the fragment through the activity only
        // when there is no page to go back to.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }
}
