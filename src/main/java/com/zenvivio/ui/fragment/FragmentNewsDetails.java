/*
 * Shows one news article: header fields and images in native views, and the article body as HTML
 * in a WebView fetched by news ID. It runs in one of two modes picked from the arguments in
 * onCreateView. With a passed list and position, it fills the views from that list and offers a
 * wrap-around previous/next footer whose clicks re-run setViews, setPositions and setFooterView.
 * With a notification ID, requestNewsDetails fills everything from the server's JSON and hides the
 * footer and contact button. Downloads started inside the page go through a storage permission
 * check to the system DownloadManager.
 */
package com.zenvivio.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zenvivio.R;
import com.zenvivio.support.base.CoreFragment;
import com.zenvivio.support.retrofit.model.NewsListResponse;
import com.zenvivio.support.retrofit.network.ApiClient;
import com.zenvivio.support.utils.AppLog;
import com.zenvivio.support.utils.CircleTransform;
import com.zenvivio.support.utils.FragmentUtils;
import com.zenvivio.support.utils.NetworkUtil;
import com.zenvivio.support.utils.PermissionUtil;
import com.zenvivio.support.utils.ProgressUtils;
import com.zenvivio.support.utils.ResourceUtils;
import com.zenvivio.support.utils.URLSpanNoUnderline;
import com.zenvivio.support.widgets.CustomWebViewClient;
import com.zenvivio.support.widgets.TextViewPlus;
import com.wang.avi.AVLoadingIndicatorView;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to its own clicks: onClick handles the contact button and both footer texts and images.
 */
public class FragmentNewsDetails extends CoreFragment implements View.OnClickListener {

    private static String TAG = "News Details Fragment";
    /**
     * Holds the last instance made by the two-argument getInstance; the no-argument factory does
     * not touch it.
     */
    private static FragmentNewsDetails fragmentNewsDetails;

    /**
     * Sets no arguments, so onCreateView keeps fromNotification false and takes the list path with
     * position 0.
     */
    public static FragmentNewsDetails getInstance() {
        return new FragmentNewsDetails();
    }

    /**
     * Builds the notification-mode entry: newsid is read in onCreateView only when
     * fromNotification is true.
     */
    public static FragmentNewsDetails getInstance(int newsID, boolean fromNotification) {
        fragmentNewsDetails = new FragmentNewsDetails();
        Bundle args_newsID = new Bundle();
        args_newsID.putInt("newsid", newsID);
        args_newsID.putBoolean("fromNotification", fromNotification);
        fragmentNewsDetails.setArguments(args_newsID);
        return fragmentNewsDetails;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because getDeviceWidth, the permission calls and the toasts use this field,
        // and onAttach runs before onCreateView calls initViews.
        activity = getActivity();
    }

    private Bundle savedInstanceState;
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private FragmentUtils fragmentUtils;

    private View rootView;
    private ConstraintLayout constraintLayout;
    private AVLoadingIndicatorView aviLoader;

    private ImageView imgEventIcon, imgMain, imgProPic, imgNext, imgPrev;

    private ProgressDialog progressDialog;

    private ApiClient apiClient;
    private ApiClient.WebService webService;

    //AnsprechpartnerList
    private String contactType;

    private ScrollView mainScrollView;

    /**
     * Index into newsModel of the article on screen; onClick moves it to a neighbour and the
     * contact button reads it.
     */
    private int position;
    private int newsId;
    private int nextID;
    private int prevID;

    /**
     * Neighbour indices from setPositions, wrapping past either end; both stay 0 when the list has
     * fewer than two items.
     */
    private int nextPosition;
    private int prevPosition;

    private TextViewPlus tvDate, tvType, tvTitleOne, tvTitleTwo, tvFullName, tvEmail, tvNext, tvPrev;
    private Button btnContact;
    private WebView webView;
    private LinearLayout llNewsDetailsGray;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * setPositions points this at the same list object as newsModel, so the two are read
     * interchangeably.
     */
    List<NewsListResponse.ValueBean> valueBeanList = new ArrayList<>();

    private List<NewsListResponse.ValueBean> newsModel = new ArrayList<>();

    /**
     * Last URL handed to the WebView's download listener; downloadVideo reads it, including when
     * it runs later from onRequestPermissionsResult.
     */
    private String videoUrl;

    /**
     * Only read when fromNotification is true; set from the newsid argument.
     */
    private int notificationNewsId = 0;
    private boolean fromNotification = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        // context is the activity; the WebView client, Picasso and the DownloadManager lookup all
        // use it.
        context = getActivity();
        this.savedInstanceState = savedInstanceState;

        // A rootView kept from an earlier onCreateView is still attached to its old parent, so it
        // is detached before a fresh layout is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Without arguments both mode fields keep their defaults and the list path runs with
        // position 0.
        if (getArguments() != null) {
            fromNotification = getArguments().getBoolean("fromNotification");
            if (fromNotification) {
                notificationNewsId = getArguments().getInt("newsid");
            } else {
                // The list path expects news_id and position as decimal strings, which parseInt
                // turns into ints.
                newsModel = getArguments().getParcelableArrayList("news_model");
                newsId = Integer.parseInt(getArguments().getString("news_id"));
                position = Integer.parseInt(getArguments().getString("position"));
                // Neighbours must be known before setViews, which reads nextPosition and
                // prevPosition for the footer.
                setPositions(position);
            }
        }

        // Any exception during setup is only logged, and the view is returned as far as it got.
        try {
            rootView = inflater.inflate(R.layout.fragment_news_details, container, false);
            initViews(rootView);
            setupFragmentUtil(savedInstanceState);
            setListeners(true);
            apiClient = new ApiClient();
            webService = ApiClient.api;

            // Content load differs by mode: setViews fetches only the HTML body by the item's ID,
            // while requestNewsDetails fetches every field.
            if (!fromNotification) {
                setViews(position);
                setFooterView();
            } else {
                requestNewsDetails(String.valueOf(notificationNewsId));
            }
        } catch (Exception e) {
            AppLog.log(AppLog.D, false, AppLog.TAG, "onCreateView: " + e.getMessage());
        }

        return rootView;
    }

    /**
     * Computes the wrap-around neighbours of position. With five items, position 0 gives next 1
     * and previous 4, position 4 gives next 0 and previous 3, and position 2 gives 3 and 1. With
     * two items both neighbours are the other item. With zero or one item nothing is changed.
     */
    private void setPositions(int position) {
        valueBeanList = newsModel;
        if (valueBeanList.size() > 1) {
            if (position == 0) {
                nextID = valueBeanList.get((position + 1)).getID();
                prevID = valueBeanList.get(valueBeanList.size() - 1).getID();
                nextPosition = (position + 1);
                prevPosition = valueBeanList.size() - 1;
            } else if (position == valueBeanList.size() - 1) {
                nextID = valueBeanList.get(0).getID();
                prevID = valueBeanList.get(position - 1).getID();
                nextPosition = 0;
                prevPosition = (position - 1);
            } else {
                nextID = valueBeanList.get((position + 1)).getID();
                prevID = valueBeanList.get((position - 1)).getID();
                nextPosition = (position + 1);
                prevPosition = (position - 1);
            }
        }
    }

    private void setupFragmentUtil(Bundle savedInstanceState) {
        // Needs the activity stored in onAttach, cast to AppCompatActivity.
        fragmentUtils = FragmentUtils.get((AppCompatActivity) activity, savedInstanceState);
    }

    private void initViews(View rootView) {

        mainScrollView = rootView.findViewById(R.id.scrollView_news_details);
        constraintLayout = rootView.findViewById(R.id.constraintLayout_news_details);
        // Hidden until the WebChromeClient reports progress 100, so the header and body appear
        // together.
        constraintLayout.setVisibility(View.GONE);

        //AvLoadingIndicator
        aviLoader = rootView.findViewById(R.id.avi_news_details);

        imgMain = rootView.findViewById(R.id.imageView_news_details);
        imgProPic = rootView.findViewById(R.id.imageView_news_details_profile_pic);
        imgEventIcon = rootView.findViewById(R.id.imageView_news_details_event_icon);

        tvDate = rootView.findViewById(R.id.textView_news_details_date);
        tvType = rootView.findViewById(R.id.textView_news_details_type);
        tvTitleOne = rootView.findViewById(R.id.textView_news_details_overline);
        tvTitleTwo = rootView.findViewById(R.id.textView_news_details_title_two);
        tvFullName = rootView.findViewById(R.id.textView_news_details_full_name);
        tvEmail = rootView.findViewById(R.id.textView_news_details_email);

        btnContact = rootView.findViewById(R.id.btn_contact);

        webView = rootView.findViewById(R.id.webView_news_details);
        webView.setWebViewClient(new CustomWebViewClient(context, true, savedInstanceState));
        // Resources come from the WebView cache whenever a copy exists, even an expired one, and
        // from the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Kept in a field so downloadVideo can still find the URL if it only runs after
                // the permission result.
                videoUrl = url;
                if (PermissionUtil.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    downloadVideo();
                } else {
                    // Request code 1003 is the one onRequestPermissionsResult matches to resume
                    // the download.
                    PermissionUtil.getPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1003,
                            "Storage Permission", PermissionUtil.PermissionMessage.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            private ProgressDialog mProgress;

            // Reveal the content once the page has fully loaded
            public void onProgressChanged(WebView view, int progress) {
                // Reached on every page load, so each footer navigation also hides the loader once
                // its new content is in.
                if (progress == 100) {
                    ProgressUtils.hideAVILoader(aviLoader);
                    constraintLayout.setVisibility(View.VISIBLE);
                }
            }

        });

        btnContact.setOnClickListener(this);

        tvNext = rootView.findViewById(R.id.textView_next_article);
        tvPrev = rootView.findViewById(R.id.textView_previous_article);

        imgNext = rootView.findViewById(R.id.imageView_next_article);
        imgPrev = rootView.findViewById(R.id.imageView_previous_article);

        llNewsDetailsGray = rootView.findViewById(R.id.linearLayout_news_details_gray);

        //Size the footer images to half the screen width
        int width = (getDeviceWidth() / 2);
        // The height is 110 pixels less than the width; on a 1080-pixel-wide screen each image is
        // 540 by 430 pixels.
        int height = width - 110;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imgNext.setLayoutParams(params);
        imgPrev.setLayoutParams(params);

        imgNext.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        tvPrev.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    /**
     * Returns the full display width in pixels, read through the activity set in onAttach.
     */
    public int getDeviceWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case 1003: {
                // An empty results array, which Android delivers when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadVideo();
                } else {
                    Toast.makeText(activity, R.string.can_not_download, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Needs videoUrl from the last onDownloadStart. A title is set only for the mp4 and mp3
     * suffixes; other URLs are enqueued without one. The file is saved under the URL's file name.
     */
    public void downloadVideo() {
        Toast.makeText(activity, R.string.downloading, Toast.LENGTH_SHORT).show();

        Uri source = Uri.parse(videoUrl);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(source);
        if (videoUrl.endsWith(getString(R.string.mp4))) {
            downloadRequest.setTitle(getString(R.string.file_name_video) + Calendar.getInstance().getTimeInMillis() + "2131230800");
        } else if (videoUrl.endsWith(getString(R.string.mp3))) {
            downloadRequest.setTitle(getString(R.string.file_name_audio) + Calendar.getInstance().getTimeInMillis() + "2131230800");
        }
        // allowScanningByMediaScanner lets the media scanner index the finished file, and the
        // notification stays visible after completion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            downloadRequest.allowScanningByMediaScanner();
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(videoUrl, null, null));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download ID is not kept; the system service carries on with the download
        // independently of this fragment.
        manager.enqueue(downloadRequest);
    }

    /**
     * setPositions must have run for this index into newsModel so that nextPosition and
     * prevPosition point at its neighbours.
     */
    private void setViews(int index) {
        // The trailing Z is quoted, so it is matched as a letter and the time is read in the
        // device's default zone rather than as UTC.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date date;
        try {
            // A date that doesn't parse throws ParseException, and the catch then skips every
            // later step, so none of the item's text, images or content is set.
            date = df.parse(newsModel.get(index).getEventDate());
            tvDate.setText(new SimpleDateFormat("dd.MM.yyyy").format(date));
            tvType.setText(newsModel.get(index).getEventName());
            tvTitleOne.setText(newsModel.get(index).getOverviewText());
            tvTitleTwo.setText(newsModel.get(index).getTitle());
            tvFullName.setText(newsModel.get(index).getFullName());

            tvEmail.setText(newsModel.get(index).getEmailAddress());
            // Linkify turns the address into a link span, which stripUnderlines then swaps for its
            // own span type.
            Linkify.addLinks(tvEmail, Linkify.ALL);
            stripUnderlines(tvEmail, true);

            // Reads the neighbour indices as they stand when setViews runs; setFooterView rewrites
            // these views afterwards on footer clicks.
            tvNext.setText(newsModel.get(nextPosition).getTitle());
            tvPrev.setText(newsModel.get(prevPosition).getTitle());

            Picasso.with(context).load(newsModel.get(index).getEventIcon()).into(imgEventIcon);

            // An empty or null banner URL shows the placeholder drawable directly; otherwise the
            // placeholder shows while loading and on error.
            if (!TextUtils.isEmpty(newsModel.get(index).getNewsBenner())) {
                Picasso.with(context)
                        .load(newsModel.get(index).getNewsBenner())
                        .error(R.drawable.news_placeholder)
                        .placeholder(R.drawable.news_placeholder)
                        .into(imgMain);
            } else {
                Picasso.with(context)
                        .load(R.drawable.news_placeholder)
                        .into(imgMain);
            }


            if (!TextUtils.isEmpty(newsModel.get(index).getProfilePicture())) {
                // The profile picture is center-cropped into a 500 by 500 image and then cut to a
                // circle.
                Picasso.with(context)
                        .load(newsModel.get(index).getProfilePicture())
                        .transform(new CircleTransform())
                        .resize(500, 500)
                        .centerCrop().error(R.drawable.news_placeholder)
                        .placeholder(R.drawable.news_placeholder)
                        .into(imgProPic);
            } else {
                Picasso.with(context)
                        .load(R.drawable.news_placeholder)
                        .transform(new CircleTransform())
                        .resize(500, 500)
                        .centerCrop()
                        .into(imgProPic);
            }

            // Footer images use the neighbours' news icons, not their banners.
            if (!TextUtils.isEmpty(newsModel.get(nextPosition).getNewsIcon())) {
                Picasso.with(context)
                        .load(newsModel.get(nextPosition).getNewsIcon())
                        .error(R.drawable.news_placeholder)
                        .placeholder(R.drawable.news_placeholder)
                        .into(imgNext);
            } else {
                Picasso.with(context)
                        .load(R.drawable.news_placeholder)
                        .into(imgNext);
            }

            if (!TextUtils.isEmpty(newsModel.get(prevPosition).getNewsIcon())) {
                Picasso.with(context)
                        .load(newsModel.get(prevPosition).getNewsIcon())
                        .error(R.drawable.news_placeholder)
                        .placeholder(R.drawable.news_placeholder)
                        .into(imgPrev);
            } else {
                Picasso.with(context)
                        .load(R.drawable.news_placeholder)
                        .into(imgPrev);
            }

            // Uses the ID from the shared list; the WebView shows the body only once this
            // asynchronous call returns.
            getNewsContent(String.valueOf(valueBeanList.get(index).getID()));
            // With one item both neighbour indices stay at their default 0, the article itself, so
            // the whole footer is hidden.
            if (valueBeanList.size() <= 1) {
                tvNext.setVisibility(View.GONE);
                tvPrev.setVisibility(View.GONE);
                imgNext.setVisibility(View.GONE);
                imgPrev.setVisibility(View.GONE);
                llNewsDetailsGray.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the text as a SpannableString and replaces each URLSpan with a URLSpanNoUnderline
     * carrying the same URL and the isGreen flag over the same start and end. The rebuilt text is
     * then set back on the view.
     */
    private void stripUnderlines(TextViewPlus textView, boolean isGreen) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL(), isGreen);
            s.setSpan(span, start, end, 0);
        }

        textView.setText(s);
    }

    /**
     * Used only for notification entries. It fills every field from the response, and the footer
     * is always hidden because there is no list to step through, as is the contact button, since
     * the response names no contact. A failed request hides the loader and shows a toast.
     */
    private void requestNewsDetails(String newsID) {
        // Offline, only a toast is shown: the loader never starts and the content layout stays
        // hidden.
        if (!NetworkUtil.getInstance(getActivity()).isConnectedToNetwork()) {
            Toast.makeText(activity, ResourceUtils.getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
        } else {
            ProgressUtils.showAVILoader(aviLoader);
            Call<ResponseBody> requestNewsDetails = webService.requestNewsDetails(newsID);
            requestNewsDetails.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // For an HTTP error status Retrofit leaves body() null, so this line
                        // throws and the catch shows the load error; a missing JSON key throws the
                        // same way.
                        String newsDetailsResponse = response.body().string();
                        JSONObject newsDetailsObject = new JSONObject(newsDetailsResponse);
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        Date date = df.parse(newsDetailsObject.get("EventDate").toString());

                        tvDate.setText(new SimpleDateFormat("dd.MM.yyyy").format(date));
                        tvType.setText(newsDetailsObject.get("EventName").toString());
                        tvTitleOne.setText(newsDetailsObject.get("OverviewText").toString());
                        tvTitleTwo.setText(newsDetailsObject.get("Title").toString());
                        tvFullName.setText(newsDetailsObject.get("FullName").toString());

                        tvEmail.setText(newsDetailsObject.get("EmailAddress").toString());
                        Linkify.addLinks(tvEmail, Linkify.ALL);
                        stripUnderlines(tvEmail, true);

                        Picasso.with(context).load(newsDetailsObject.get("EventIcon").toString()).into(imgEventIcon);

                        // getDrawable with a theme argument exists from Lollipop on; the two
                        // branches differ only in that call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The banner field decides both images: an empty banner puts
                            // placeholders in the main and profile views even if ProfilePicture
                            // has a URL.
                            if (newsDetailsObject.get("NewsBenner").toString().length() > 0) {
                                Picasso.with(context)
                                        .load(newsDetailsObject.get("NewsBenner").toString())
                                        .error(context.getResources().getDrawable(R.drawable.news_placeholder, null))
                                        .placeholder(context.getResources().getDrawable(R.drawable.news_placeholder, null))
                                        .into(imgMain);
                                Picasso.with(context)
                                        .load(newsDetailsObject.get("ProfilePicture").toString())
                                        .transform(new CircleTransform())
                                        .resize(500, 500)
                                        .centerCrop()
                                        .error(context.getResources().getDrawable(R.drawable.news_placeholder, null))
                                        .placeholder(context.getResources().getDrawable(R.drawable.news_placeholder, null))
                                        .into(imgProPic);
                            } else {
                                Picasso.with(context)
                                        .load(R.drawable.news_placeholder)
                                        .into(imgMain);
                                Picasso.with(context)
                                        .load(R.drawable.news_placeholder)
                                        .transform(new CircleTransform())
                                        .resize(500, 500)
                                        .centerCrop()
                                        .into(imgProPic);
                            }
                        } else {
                            if (newsDetailsObject.get("NewsBenner").toString().length() > 0) {
                                Picasso.with(context)
                                        .load(newsDetailsObject.get("NewsBenner").toString())
                                        .error(context.getResources().getDrawable(R.drawable.news_placeholder))
                                        .placeholder(context.getResources().getDrawable(R.drawable.news_placeholder))
                                        .into(imgMain);
                                Picasso.with(context)
                                        .load(newsDetailsObject.get("ProfilePicture").toString())
                                        .transform(new CircleTransform())
                                        .resize(500, 500)
                                        .centerCrop()
                                        .error(context.getResources().getDrawable(R.drawable.news_placeholder))
                                        .placeholder(context.getResources().getDrawable(R.drawable.news_placeholder))
                                        .into(imgProPic);
                            } else {
                                Picasso.with(context)
                                        .load(R.drawable.news_placeholder)
                                        .into(imgMain);
                                Picasso.with(context)
                                        .load(R.drawable.news_placeholder)
                                        .transform(new CircleTransform())
                                        .resize(500, 500)
                                        .centerCrop()
                                        .into(imgProPic);
                            }
                        }

                        // The body is wrapped by getHtmlData before it is encoded.
                        String html = getHtmlData(newsDetailsObject.get("Content").toString());
                        // Base64, so that % and # in the article are not read as URL syntax.
                        webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");


                        tvNext.setVisibility(View.GONE);
                        tvPrev.setVisibility(View.GONE);
                        imgNext.setVisibility(View.GONE);
                        imgPrev.setVisibility(View.GONE);
                        llNewsDetailsGray.setVisibility(View.GONE);
                        btnContact.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadError();
                    }
                    ProgressUtils.hideProgressDialog(progressDialog);
                }

                // The content stays hidden, as there is nothing to show.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.log(false, "2131230767" + t.getLocalizedMessage());
                    showLoadError();
                }
            });
        }
    }

    /**
     * Overrides the CoreFragment hook that onCreateView calls with true; the click listeners are
     * set in initViews, so nothing happens here.
     */
    @Override
    public void setListeners(boolean state) {
    }

    /**
     * Fetches the same details endpoint as requestNewsDetails but reads only Content, since
     * setViews has already filled the header views. Offline it shows a toast and leaves the loader
     * and content as they were.
     */
    private void getNewsContent(String newsID) {
        if (!NetworkUtil.getInstance(getActivity()).isConnectedToNetwork()) {
            Toast.makeText(activity, ResourceUtils.getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
        } else {
            ProgressUtils.showAVILoader(aviLoader);
            Call<ResponseBody> callRequestNewsDetails = webService.requestNewsDetails(newsID);
            callRequestNewsDetails.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String responseString = response.body().string();
                        JSONObject newsDetailsObject = new JSONObject(responseString);

                        String newsContent = newsDetailsObject.get("Content").toString();
                        // loadDataWithBaseURL takes the markup as is, so unlike the notification
                        // path no Base64 step is needed; the null base URL falls back to
                        // about:blank.
                        webView.loadDataWithBaseURL(null, getHtmlData(newsContent), "text/html", "utf-8", "about:blank");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadError();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.log(false, "2131230767" + t.getLocalizedMessage());
                    showLoadError();
                }
            });
        }
    }

    /**
     * The loader would otherwise spin on, since only a finished page load hides it.
     */
    private void showLoadError() {
        ProgressUtils.hideAVILoader(aviLoader);
        Toast.makeText(activity, R.string.content_not_loaded, Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts zero left and right body margins around the server fragment; a content of <p>Hi</p>
     * ends up as that paragraph inside the html and styled body tags.
     */
    private String getHtmlData(String newsContent) {
        String head = "<html><body style=\"margin-left:0px;margin-right:0px;\">";
        String end = "</body></html>";
        return head + newsContent + end;
    }

    public void backKeyEvent() {
        // Pops the top back-stack entry right away rather than scheduling it.
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Redraws the footer titles and icons from nextPosition and prevPosition, so it has to run
     * after setPositions.
     */
    private void setFooterView() {
        tvNext.setText(newsModel.get(nextPosition).getTitle());
        tvPrev.setText(newsModel.get(prevPosition).getTitle());

        if (!TextUtils.isEmpty(newsModel.get(nextPosition).getNewsIcon())) {
            Picasso.with(context)
                    .load(newsModel.get(nextPosition).getNewsIcon())
                    .error(R.drawable.news_placeholder)
                    .placeholder(R.drawable.news_placeholder)
                    .into(imgNext);
        } else {
            Picasso.with(context)
                    .load(R.drawable.news_placeholder)
                    .into(imgNext);
        }

        if (!TextUtils.isEmpty(newsModel.get(prevPosition).getNewsIcon())) {
            Picasso.with(context)
                    .load(newsModel.get(prevPosition).getNewsIcon())
                    .error(R.drawable.news_placeholder)
                    .placeholder(R.drawable.news_placeholder)
                    .into(imgPrev);
        } else {
            Picasso.with(context)
                    .load(R.drawable.news_placeholder)
                    .into(imgPrev);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_contact:
                Bundle args = new Bundle();
                // Only the two recognised contact-type strings map to 1 and 2; any other value
                // leaves contactType as set by an earlier click, or null on the first. The button
                // is hidden in notification mode, where newsModel stays empty.
                if (newsModel.get(position).getContactType().equals("MicrosoftCloud")) {
                    contactType = "1";
                } else if (newsModel.get(position).getContactType().equals("MicrosoftClassic")) {
                    contactType = "2";
                }
                args.putString("contact_type", contactType);
                // Opens the contact list for this item's contact person in the home drawer frame,
                // with contact_type in the arguments.
                fragmentUtils.startFragment(FragmentAnsprechpartnerList.getInstance(newsModel.get(position).getContactPersonID()), R.id.home_drawer_frame, true, args);
                break;

            case R.id.textView_previous_article:
            case R.id.imageView_previous_article:
                // position follows the shown item, so the contact button reads that item.
                position = prevPosition;
                // setViews still sees the old neighbour indices, so setPositions and setFooterView
                // follow to redraw the footer around the new article.
                setViews(prevPosition);
                setPositions(prevPosition);
                setFooterView();
                // Jumps back to the top so the new article starts at its header.
                mainScrollView.fullScroll(View.FOCUS_UP);
                break;

            case R.id.textView_next_article:
            case R.id.imageView_next_article:
                // Same steps as the previous case: with three items, next from index 2 wraps to
                // index 0, whose neighbours then become 1 and 2.
                position = nextPosition;
                setViews(nextPosition);
                setPositions(nextPosition);
                setFooterView();
                mainScrollView.fullScroll(View.FOCUS_UP);
                break;
        }
    }
}
