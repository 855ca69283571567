/*
 * Shows web content in a WebView: either a URL passed in the arguments, or an about-us page
 * fetched from the API. onCreateView reads the URL argument and sets up the service, then
 * initViews configures the WebView. If a URL is present, initViews loads it directly; otherwise it
 * calls requestCall, which fetches JSON, takes its Content field and loads it as Base64-encoded
 * HTML. The spinner shown in initViews is hidden when the page reaches full progress, on failure
 * or parse errors, or when offline. backKeyEvent walks back through WebView history before popping
 * the fragment.
 */
package com.zenvivio.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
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
import com.zenvivio.support.widgets.CustomWebViewClientFragment;
import com.zenvivio.support.widgets.TextViewPlus;
import com.wang.avi.AVLoadingIndicatorView;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentWebView extends CoreFragment {

    private static String TAG = "Fragment WebView";
    private View rootView;
    private Context context;
    private Activity activity;
    /**
     * Holds the URL argument first and, after a fetch, the HTML taken from the response's Content
     * field.
     */
    private String aboutUsContent;
    private Bundle savedInstanceState;
    private ApiClient.WebService webService;
    private TextViewPlus tvNoConnection;
    private WebView webview;
    private LayoutInflater inflater;
    private ApiClient apiClient;
    private AVLoadingIndicatorView aviLoader;
    private String dummyData;

    /**
     * Stores only a flag; with no "web_view_url" argument, initViews takes the fetch path.
     */
    public static FragmentWebView getInstance(boolean isImpressum) {
        FragmentWebView fragmentWebView = new FragmentWebView();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isImpressum", isImpressum);
        fragmentWebView.setArguments(bundle);
        return fragmentWebView;
    }


    /**
     * The URL ends up in aboutUsContent and is loaded directly by initViews.
     */
    public static FragmentWebView getInstance(String url) {
        FragmentWebView fragmentWebView = new FragmentWebView();
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", url);
        fragmentWebView.setArguments(bundle);
        return fragmentWebView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        context = getActivity();


        this.savedInstanceState = savedInstanceState;
        // For the flag-only factory this yields null, which steers initViews to requestCall.
        if (getArguments() != null) {
            aboutUsContent = getArguments().getString("web_view_url");
        }
        // webService must be set before initViews runs, because initViews may call requestCall
        // right away.
        apiClient = new ApiClient();
        webService = ApiClient.api;

        if (rootView != null) {

            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
            initViews(rootView);
        } catch (Exception e) {
            AppLog.log(AppLog.D, false, AppLog.TAG, "FragmentWebView onCreateView: " + e.getMessage());
        }
        return rootView;
    }

    private void requestCall() {
        // When offline, the spinner is hidden and a toast is shown; tvNoConnection stays hidden as
        // initViews left it.
        if (!NetworkUtil.getInstance(getActivity()).isConnectedToNetwork()) {
            ProgressUtils.hideAVILoader(aviLoader);
            Toast.makeText(activity, ResourceUtils.getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
        } else {
            tvNoConnection.setVisibility(View.GONE);
            ProgressUtils.showAVILoader(aviLoader);

            Call<ResponseBody> callAboutUsPage = webService.requestAboutUsPage();

            callAboutUsPage.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // A null body or a missing ID or Content key throws here and lands in the
                        // catch, which hides the loader and shows a toast.
                        String responseString = response.body().string();
                        JSONObject jObject = new JSONObject(responseString);

                        Log.e(TAG, "ID is : " + jObject.get("ID").toString());
                        Log.e(TAG, "Content is : " + jObject.get("Content").toString());

                        aboutUsContent = jObject.get("Content").toString();
                        // Base64, so that % and # in the page are not read as URL syntax.
                        String encodedContent = Base64.encodeToString(aboutUsContent.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

                        // Both branches load the same HTML; the non-impressum branch also sets the
                        // title text and the cloud icon.
                        if (getArguments() != null && getArguments().getBoolean("isImpressum")) {
                            webview.loadData(encodedContent, "text/html; charset=utf-8", "base64");
                        } else {
                            webview.loadData(encodedContent, "text/html; charset=utf-8", "base64");
                            ((TextViewPlus) rootView.findViewById(R.id.txt_impressum_title)).setText(getText(R.string.menu_td_cloud_portal));
                            ((TextViewPlus) rootView.findViewById(R.id.txt_impressum_title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_cloud, 0, 0, 0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ProgressUtils.hideAVILoader(aviLoader);
                        Toast.makeText(activity, R.string.content_not_loaded, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only logs and hides the loader; unlike the parse-error
                    // path, it shows no toast.
                    AppLog.log(false, "2131230767" + t.getLocalizedMessage());
                    ProgressUtils.hideAVILoader(aviLoader);
                }
            });

        }
    }

    @Override
    public void setListeners(boolean state) {

    }

    private void initViews(View rootView) {

        tvNoConnection = rootView.findViewById(R.id.textview_no_connection_text_web);
        tvNoConnection.setVisibility(View.GONE);
        aviLoader = rootView.findViewById(R.id.avi_web);
        ProgressUtils.showAVILoader(aviLoader);
        webview = rootView.findViewById(R.id.webview_web);
        webview.setWebViewClient(new CustomWebViewClientFragment(context));
        webview.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used when one exists, and the network only when none does.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webview.setWebChromeClient(new WebChromeClient() {
            private ProgressDialog mProgress;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner hides when the WebView reports 100, which covers both the loadUrl
                // and the loadData paths.
                if (newProgress == 100) {
                    ProgressUtils.hideAVILoader(aviLoader);
                }
            }
        });
        // Made by the flag-only factory, the fragment has no URL and fetches the about-us page.
        if (aboutUsContent != null) {
            webview.loadUrl(aboutUsContent);
        } else {
            requestCall();
        }
        setListeners(true);
    }

    /**
     * Back first steps through WebView history; when there is none, the fragment is popped from
     * the back stack immediately.
     */
    public void backKeyEvent() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
