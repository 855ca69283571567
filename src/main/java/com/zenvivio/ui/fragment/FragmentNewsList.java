/*
 * Shows a paged news list fetched over HTTP in a RecyclerView, with pull-to-refresh and load-more.
 * onCreateView inflates the layout and binds the views. If a news id came in the arguments, it
 * first opens the detail screen, then wires the refresh and load-more listeners and issues the
 * first request. requestNewsList serves all three kinds of load. The last response is kept in
 * responseModel so a later load-more can follow its next link, and hasMoreData, derived from that
 * link, decides whether load-more fires. Item clicks hand the whole accumulated list and the
 * clicked position to the detail fragment.
 */
package com.zenvivio.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvivio.R;
import com.zenvivio.support.base.CoreFragment;
import com.zenvivio.support.retrofit.model.NewsListResponse;
import com.zenvivio.support.retrofit.network.ApiClient;
import com.zenvivio.support.utils.AppLog;
import com.zenvivio.support.utils.FragmentUtils;
import com.zenvivio.support.utils.NetworkUtil;
import com.zenvivio.support.utils.OnLoadMoreListener;
import com.zenvivio.support.utils.ProgressUtils;
import com.zenvivio.support.utils.ResourceUtils;
import com.zenvivio.support.widgets.TextViewPlus;
import com.zenvivio.ui.adapter.NewsListAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNewsList extends CoreFragment implements NewsListAdapter.MyClickListener {

    private static String TAG = "News List Fragment";
    private View rootView;
    private Context context;
    private Activity activity;

    private NewsListAdapter newsAdapter;
    private RecyclerView newsRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout rootLayout;
    private TextViewPlus txtEmptyView;
    private ApiClient apiClient;
    private ApiClient.WebService webService;
    private ProgressDialog progressDialog;
    private NewsListResponse responseModel;
    private AVLoadingIndicatorView aviLoader;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    private TextViewPlus tv_text;
    private RelativeLayout rltv_no_internet;
    private TextViewPlus tv_retry;
    private FragmentUtils fragmentUtils;
    private ProgressBar progressBar;
    private LayoutInflater inflater;

    int skip_amnt = 0;
    public static FragmentNewsList fragmentNewsList;
    /**
     * Mirrors the adapter's items so that positions from onItemClick index into it; it is replaced
     * on a fresh load and appended to on load-more.
     */
    private List<NewsListResponse.ValueBean> newsList = new ArrayList<>();
    private List<NewsListResponse.ValueBean> newsListMore = new ArrayList<>();
    /**
     * True only when the last body that arrived carried a non-empty next link; it starts false, so
     * load-more does nothing before the first response.
     */
    private boolean hasMoreData = false;
    private int currentItemID = -1;
    /**
     * Zero means no target item; onCreateView opens the detail screen only for a nonzero id.
     */
    private int newsId = 0;
    private boolean fromNotification = false;

    public static FragmentNewsList getInstance() {
        return new FragmentNewsList();
    }

    /**
     * Stores the id under "newsid", which onAttach reads back into newsId; this factory also keeps
     * the instance in the static field.
     */
    public static FragmentNewsList getInstance(int newsID) {
        fragmentNewsList = new FragmentNewsList();
        Bundle args_newsID = new Bundle();
        args_newsID.putInt("newsid", newsID);
        fragmentNewsList.setArguments(args_newsID);
        return fragmentNewsList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read here, before onCreateView, so newsId is already set when the view
        // decides whether to open the detail screen.
        activity = getActivity();
        if (getArguments() != null) {
            newsId = getArguments().getInt("newsid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // A view left from an earlier call is removed from its parent first; the inflate below
        // then replaces the reference.
        if (rootView != null) {

            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // Any exception during setup is logged and swallowed, so the caller still gets rootView,
        // possibly only partly wired.
        try {
            rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
            initViews(rootView);
            setupFragmentUtil(savedInstanceState);
            // A nonzero id opens FragmentNewsDetails for that item with the notification flag set;
            // the list is still built and loaded below it.
            if (newsId != 0) {
                fromNotification = true;
                fragmentUtils.startFragment(FragmentNewsDetails.getInstance(newsId, fromNotification), R.id.home_drawer_frame, false, null);
            }
            // Order matters: these steps use views bound by initViews, and requestNewsList needs
            // webService from init() and the adapter from initRecyclerView.
            init();
            initSwipeToRefreshView(); // for swipe to refresh
            initRecyclerView(); // for news recycler list
            setListeners(true);
            requestNewsList(false, false);
        } catch (Exception e) {
            AppLog.log(AppLog.D, false, AppLog.TAG, "FragmentNewsList onCreateView: " + e.getMessage());
        }
        return rootView;
    }

    private void setupFragmentUtil(Bundle savedInstanceState) {
        fragmentUtils = FragmentUtils.get((AppCompatActivity) activity, savedInstanceState);
    }

    private void init() {
        apiClient = new ApiClient();
        webService = ApiClient.api;

        tv_retry.setVisibility(View.GONE);

    }

    private void initViews(View rootView) {
        tv_text = rootView.findViewById(R.id.textView_text_news_list);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout_news_list);
        progressBar = rootView.findViewById(R.id.news_progress_bar);
        txtEmptyView = rootView.findViewById(R.id.txt_news_empty_view);
        aviLoader = rootView.findViewById(R.id.avi_news_list);
        rltv_no_internet = rootView.findViewById(R.id.relativeLayout_no_internet_connection);
        tv_retry = rootView.findViewById(R.id.textView_try_again_news_list);
    }

    private void initSwipeToRefreshView() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestNewsList(true, false);
            }
        });
    }

    private void initRecyclerView() {
        newsRecyclerView = rootView.findViewById(R.id.news_recycler_view);
        linearLayoutManager = new LinearLayoutManager(activity);
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        newsRecyclerView.setHasFixedSize(true);
        // The adapter starts empty; content arrives later through replaceAll or addAll in the
        // response handler.
        newsAdapter = new NewsListAdapter(activity, new ArrayList<>(), linearLayoutManager, newsRecyclerView);
        newsRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fires only when the previous response had a next link; the loader shown here is
                // taken off again by removeLastItem in both the success and failure callbacks.
                if (hasMoreData) {
                    newsAdapter.showLoader();
                    requestNewsList(false, true);
                }
            }
        });
        newsAdapter.setOnItemClickListener(this);

    }


    /**
     * The flags select the mode: (false,false) is a first load with the full-screen loader,
     * (true,false) is a pull-to-refresh that ends by stopping the swipe spinner, and (false,true)
     * fetches the next page. When offline, it shows a toast, hides the list and empties the
     * adapter without touching newsList or hasMoreData.
     */
    private void requestNewsList(boolean isSwipeToRefresh, boolean isLoadMore) {

        if (!NetworkUtil.getInstance(activity).isConnectedToNetwork()) {
            Toast.makeText(activity, ResourceUtils.getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            newsRecyclerView.setVisibility(View.GONE);
            newsAdapter.deleteAll();
        } else {
            newsRecyclerView.setVisibility(View.VISIBLE);
            if (!isSwipeToRefresh) {
                ProgressUtils.showAVILoader(aviLoader);
            }
            Call<NewsListResponse> callNewsList;
            if (isLoadMore) {
                // Follows the next link of the previous response; hasMoreData only becomes true in
                // the branch where a body was present, so responseModel is set when this runs.
                callNewsList = webService.requestMoreNewsList(responseModel.getOdataNextLink());
            } else {
                // Both a first load and a refresh restart from the first page, ordered by last
                // update with the newest first, through the same service method.
                callNewsList = webService.requestMoreNewsList("http://news-api.example/odata/News?$orderby=LastUpdateDate desc");
            }
            callNewsList.enqueue(new Callback<NewsListResponse>() {
                @Override
                public void onResponse(Call<NewsListResponse> call, final Response<NewsListResponse> response) {
                    // Overwrites the shared responseModel even with null; the next load-more reads
                    // its link from this value.
                    responseModel = response.body();

                    // Both paths mark the adapter as no longer loading so that later scrolling can
                    // trigger load-more again; the load-more path first drops the loader row.
                    if (isLoadMore) {
                        newsAdapter.removeLastItem();
                        newsAdapter.setLoaded();

                    } else {
                        newsAdapter.setLoaded();
                    }

                    if (responseModel != null) {
                        hasMoreData = !TextUtils.isEmpty(responseModel.getOdataNextLink());
                        if (isLoadMore) {
                            // New items go into newsList as well as the adapter, keeping positions
                            // aligned for onItemClick.
                            newsListMore = responseModel.getValue();
                            for (int i = 0; i < newsListMore.size(); i++) {
                                newsList.add(newsListMore.get(i));
                            }
                            newsAdapter.addAll(newsListMore);
                        } else {
                            // A first page replaces the list; with zero items, the empty message
                            // and the no-internet panel are shown and the list is hidden.
                            newsList = responseModel.getValue();
                            if (newsList.size() > 0) {
                                newsAdapter.replaceAll(newsList);
                                tv_text.setVisibility(View.GONE);
                                rltv_no_internet.setVisibility(View.GONE);
                                newsRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                tv_text.setText(ResourceUtils.getString(R.string.no_news_found));
                                tv_text.setVisibility(View.VISIBLE);
                                rltv_no_internet.setVisibility(View.VISIBLE);
                                newsRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // No body, no next link: paging stops until a refresh.
                        hasMoreData = false;
                    }

                    // Only the indicator that was started is stopped, because a swipe refresh
                    // never showed the AVI loader.
                    if (isSwipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        ProgressUtils.hideAVILoader(aviLoader);
                    }
                }

                @Override
                public void onFailure(Call<NewsListResponse> call, Throwable t) {
                    Log.e(TAG, "ERROR OCCURRED => " + t.getLocalizedMessage());
                    // On failure, responseModel and hasMoreData are left unchanged, so scrolling
                    // again retries the same next link.
                    if (isLoadMore)
                        newsAdapter.removeLastItem();

                    if (isSwipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        ProgressUtils.hideAVILoader(aviLoader);
                    }
                }
            });
        }
    }

    @Override
    public void setListeners(boolean state) {

    }

    /**
     * Passes the id and position as strings, plus the whole newsList as a parcelable list; the
     * cast requires newsList to be an ArrayList of Parcelable items.
     */
    @Override
    public void onItemClick(int position, View v) {
        Bundle arg = new Bundle();
        arg.putString("news_id", "" + newsList.get(position).getID());
        arg.putString("position", "" + position);
        arg.putParcelableArrayList("news_model", (ArrayList<? extends android.os.Parcelable>) newsList);
        fragmentUtils.startFragment(FragmentNewsDetails.getInstance(), R.id.home_drawer_frame, true, arg);

    }
    /**
     * Delegates back navigation to the hosting activity.
     */
    public void backKeyEvent() {
        getActivity().onBackPressed();
    }
}
