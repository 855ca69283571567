/*
 * Shows a list of contacts fetched with Retrofit, with swipe-to-refresh and page-by-page loading.
 * onCreateView reads the fragment arguments, builds the views, service, swipe listener and
 * adapter, and then asks for the first page. requestCall serves the first load, a refresh and a
 * load-more, and picks the endpoint from these cases. The last reply is kept in responseModel, and
 * its next link both sets hasMoreData and is the URL of the next page request. Rows already
 * received are kept in contactList, and the adapter is told to replace or append rows to match.
 */
package com.zenvivio.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvivio.R;
import com.zenvivio.support.base.CoreFragment;
import com.zenvivio.support.retrofit.model.ContactListResponse;
import com.zenvivio.support.retrofit.network.ApiClient;
import com.zenvivio.support.utils.AppLog;
import com.zenvivio.support.utils.NetworkUtil;
import com.zenvivio.support.utils.OnLoadMoreListener;
import com.zenvivio.support.utils.ProgressUtils;
import com.zenvivio.support.utils.ResourceUtils;
import com.zenvivio.support.widgets.TextViewPlus;
import com.zenvivio.ui.adapter.AnsprechpartnerListAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnsprechpartnerList extends CoreFragment implements AnsprechpartnerListAdapter.MyClickListener {

    /**
     * Holds the instance made by the most recent getInstance(String) call; the no-argument
     * getInstance does not set it.
     */
    private static FragmentAnsprechpartnerList fragmentAnsprechpartnerList;
    private static String TAG = "Fragment AnsprechpartnerList";
    private Activity activity;
    private LayoutInflater inflater;
    private View rootView;
    private ApiClient.WebService webService;
    /**
     * Reply of the most recent request, null after a reply with no body; a load-more call reads
     * its next link, so it must come from an earlier page reply.
     */
    private ContactListResponse responseModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AVLoadingIndicatorView aviLoader;
    private TextViewPlus tvNoConnection;
    private RecyclerView ansprechpartnerRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private AnsprechpartnerListAdapter ansprechpartnerAdapter;
    /**
     * contactType picks the endpoint in requestCall: "0" lists all contacts and any other value is
     * passed to requestContactsList; contactID is handed to the adapter.
     */
    private String contactID, contactType;
    private RelativeLayout rltvNoConnection;

    // Scroll listener
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    // For load more
    private List<ContactListResponse.ValueBean> contactList = new ArrayList<>();
    /**
     * True only while the last reply carried a non-empty next link; onLoadMore does nothing while
     * it is false, including before the first reply arrives.
     */
    private boolean hasMoreData = false;
    private List<ContactListResponse.ValueBean> contactListMore = new ArrayList<>();

    public static FragmentAnsprechpartnerList getInstance() {
        return new FragmentAnsprechpartnerList();
    }

    /**
     * Puts contactID under the key contact_id, which onCreateView reads back before the adapter is
     * built.
     */
    public static FragmentAnsprechpartnerList getInstance(String contactID) {
        fragmentAnsprechpartnerList = new FragmentAnsprechpartnerList();
        Bundle bundle = new Bundle();
        bundle.putString("contact_id", contactID);
        fragmentAnsprechpartnerList.setArguments(bundle);
        return fragmentAnsprechpartnerList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is the context used later for toasts, the network check, the layout manager and
        // the adapter.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        if (getArguments() != null) {
            contactType = getArguments().getString("contact_type");
        }

        // A view kept from an earlier onCreateView is detached from its old parent; rootView is
        // then replaced by a fresh inflation below.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        if (getArguments() != null) {
            contactID = getArguments().getString("contact_id");
        }

        try {

            // Order matters: init must set webService and initRecyclerView must create the adapter
            // before requestCall, whose offline branch clears the adapter and whose online branch
            // uses the service. Any exception in this chain is logged and the possibly partly
            // built rootView is still returned.
            rootView = inflater.inflate(R.layout.fragment_ansprechpartner_list, container, false);
            initViews(rootView);
            init();
            initSwipeRefresh();
            initRecyclerView();
            setListeners(true);
            requestCall(false, false);

        } catch (Exception e) {
            AppLog.log(AppLog.D, false, AppLog.TAG, "FragmentAnsprechpartnerList onCreateView: " + e.getMessage());
        }
        return rootView;
    }

    private void initViews(View rootView) {

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout_ansprechpartner);
        aviLoader = rootView.findViewById(R.id.avi_ansprechpartner);
        ProgressUtils.hideAVILoader(aviLoader);
        tvNoConnection = rootView.findViewById(R.id.textView_ansprechpartner_text);
        tvNoConnection.setVisibility(View.GONE);
        rltvNoConnection = rootView.findViewById(R.id.relativeLayout_ansprechpartner_text);
    }

    @Override
    public void setListeners(boolean state) {

    }

    private void init() {
        webService = ApiClient.api;
    }

    public void initSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the first page and uses the SwipeRefreshLayout spinner, not
                // the AVI loader, as its progress sign.
                requestCall(true, false);
            }
        });
    }

    private void initRecyclerView() {

        ansprechpartnerRecyclerView = rootView.findViewById(R.id.ansprechpartner_recycler_view);

        // Set a LinearLayoutManager
        linearLayoutManager = new LinearLayoutManager(activity);
        ansprechpartnerRecyclerView.setLayoutManager(linearLayoutManager);
        ansprechpartnerRecyclerView.setHasFixedSize(true);

        // The adapter starts empty and gets its rows from requestCall through replaceAll or
        // addAll.
        ansprechpartnerAdapter = new AnsprechpartnerListAdapter(activity, new ArrayList<ContactListResponse.ValueBean>(),
                ansprechpartnerRecyclerView, linearLayoutManager, contactID);
        ansprechpartnerRecyclerView.setAdapter(ansprechpartnerAdapter);
        ansprechpartnerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMoreData) {
                    //  Show loader and start network call
                    ansprechpartnerAdapter.showLoader();
                    requestCall(false, true);
                }
            }
        });

        ansprechpartnerAdapter.setOnItemClickListener(this);
    }

    private void requestCall(final boolean isSwipeToRefresh, final boolean isLoadMore) {
        // Offline, no request is made and the adapter is emptied, so a refresh without network
        // clears the shown contacts while contactList and hasMoreData keep their values.
        if (!NetworkUtil.getInstance(activity).isConnectedToNetwork()) {
            Toast.makeText(activity, ResourceUtils.getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            ansprechpartnerAdapter.deleteAll();
        } else {

            // A swipe refresh already shows its own spinner; first loads and load-more calls both
            // show the AVI loader.
            if (!isSwipeToRefresh) {
                ProgressUtils.showAVILoader(aviLoader);
            }

            Call<ContactListResponse> callRequestContactList;
            if (isLoadMore) {
                // The next link comes from the previous page's reply. Example: page one returns a
                // next link, hasMoreData becomes true, and scrolling to the end sends that link
                // here; the new reply's own next link then decides whether a third page is asked
                // for.
                callRequestContactList = webService.requestMoreContactList(responseModel.getOdataNextLink());
            } else if (contactType.equals("0")) {
                callRequestContactList = webService.requestAllContactsList();
            } else {
                callRequestContactList = webService.requestContactsList(contactType);
            }

            callRequestContactList.enqueue(new Callback<ContactListResponse>() {

                @Override
                public void onResponse(Call<ContactListResponse> call, Response<ContactListResponse> response) {

                    // Retrofit gives a null body for non-2xx replies. The lists are then left as
                    // they were, paging stops, and the loader state is still reset below.
                    responseModel = response.body();

                    // Both branches call setLoaded on the adapter; load-more first drops the
                    // loader row added by showLoader so the new rows follow the last real contact.
                    if (isLoadMore) {
                        // Remove loading item
                        ansprechpartnerAdapter.removeLastItem();
                        ansprechpartnerAdapter.setLoaded();
                    } else {
                        ansprechpartnerAdapter.setLoaded();
                    }

                    if (responseModel != null) {

                        // Set before the list update so the next onLoadMore sees the state of this
                        // reply; an empty or null link ends paging.
                        hasMoreData = !TextUtils.isEmpty(responseModel.getOdataNextLink());

                        if (isLoadMore) {
                            // Example: a first page of 20 contacts and then a second page of 20
                            // leave contactList at 40, while the adapter is given only the 20 new
                            // rows to append.
                            contactListMore = responseModel.getValue();
                            for (int i = 0; i < contactListMore.size(); i++) {
                                contactList.add(contactListMore.get(i));
                            }
                            ansprechpartnerAdapter.addAll(contactListMore);
                        } else {
                            // contactList now refers to the reply's own list, which later pages
                            // are appended to. An empty first page hides the list and shows the
                            // no-contact message in its place.
                            contactList = responseModel.getValue();
                            if (contactList.size() > 0) {
                                ansprechpartnerAdapter.replaceAll(contactList);
                                tvNoConnection.setVisibility(View.GONE);
                                rltvNoConnection.setVisibility(View.GONE);
                                ansprechpartnerRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                tvNoConnection.setText(ResourceUtils.getString(R.string.no_contact_found));
                                tvNoConnection.setVisibility(View.VISIBLE);
                                rltvNoConnection.setVisibility(View.VISIBLE);
                                ansprechpartnerRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // No body, no next link: paging stops until a refresh.
                        hasMoreData = false;
                    }

                    // Resets whichever progress sign was shown at the start of the request.
                    if (isSwipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        ProgressUtils.hideAVILoader(aviLoader);
                    }
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onFailure(Call<ContactListResponse> call, Throwable t) {
                    AppLog.log(false, getString(R.string.error_message) + t.getLocalizedMessage());
                    // hasMoreData and responseModel keep their values after a failure, so a later
                    // load-more asks for the same next link again.
                    if (isLoadMore) {
                        ansprechpartnerAdapter.removeLastItem();
                    }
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
    public void onItemClick(int position, View v) {

    }

    public void backKeyEvent() {
        // Hands the back key straight to the activity.
        getActivity().onBackPressed();
    }
}
