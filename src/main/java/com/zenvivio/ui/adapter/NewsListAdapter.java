/*
 * Binds a paged list of news entries to a RecyclerView, showing a news row or a progress spinner
 * depending on each entry's loader flag. A scroll listener added in the constructor fires the
 * load-more callback near the end of the list, then blocks further calls until setLoaded. Each row
 * shows a title, an event name, a date reformatted from a timestamp string, a description, and two
 * images loaded through loadImage with Picasso. showLoader adds its loader entry through a posted
 * message rather than at once, so its effect lands after the call returns.
 */
package com.zenvivio.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.zenvivio.R;
import com.zenvivio.support.retrofit.model.NewsListResponse;
import com.zenvivio.support.utils.AppLog;
import com.zenvivio.support.utils.IsTabletUtils;
import com.zenvivio.support.utils.OnLoadMoreListener;
import com.zenvivio.support.utils.ResourceUtils;
import com.zenvivio.support.widgets.TextViewPlus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so all instances share one click listener; setting it on any adapter replaces it for
     * every row of every instance.
     */
    private static MyClickListener myClickListener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Activity context;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Replaced by the constructor's argument, so the caller and the adapter share one list object.
     */
    private ArrayList<NewsListResponse.ValueBean> newsList = new ArrayList<>();
    private boolean isLoading;
    private int visibleThreshold = 1;
    private int totalItemCount, lastVisibleItem;
    private RecyclerView newsRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private int imgWidth, imgHeight;

    public NewsListAdapter(Activity context, ArrayList<NewsListResponse.ValueBean> newsList, LinearLayoutManager linearLayoutManager, RecyclerView newsRecyclerView) {
        this.context = context;
        this.newsList = newsList;
        this.linearLayoutManager = linearLayoutManager;
        this.newsRecyclerView = newsRecyclerView;
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With a threshold of 1, 20 items and a last visible position of 19 gives 20 <= 20
                // and fires; position 18 gives 20 <= 19 and does not.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set even without a registered listener, so a listener added later waits for
                    // setLoaded.
                    isLoading = true;
                }
            }
        });

    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return newsList.get(position).isLoader() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        NewsListAdapter.myClickListener = myClickListener;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only produces these two types, so the null holder is not returned for
        // them.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_list, parent, false);
            holder = new DataObjectHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {

            Log.e("Tech DAta", "Position : " + position);
            if (holder instanceof DataObjectHolder) {
                final DataObjectHolder dataObjectHolder = (DataObjectHolder) holder;
                // Even positions get a gray background and odd positions white, so rows alternate
                // as they scroll.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_list_background));
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                dataObjectHolder.tv_title.setText(newsList.get(position).getTitle());
                dataObjectHolder.tv_type.setText(newsList.get(position).getEventName());


                if (!IsTabletUtils.isTablet(context)) {
                    int width = getDeviceWidth() / 2;
                    // On phones the news image is half the screen width and one pixel taller, for
                    // example 540 by 541 on a 1080-pixel-wide screen.
                    int height = width + 1;
                    final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
                    dataObjectHolder.img_news_icon.setLayoutParams(params);
                }

                // Matches year-month-day, a literal T, hours:minutes:seconds and a literal Z. The
                // Z is matched as text, so the time is read in the device's default zone. A
                // non-matching string throws ParseException, and the rest of the row (description
                // and images) stays unbound.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                Date date = df.parse(newsList.get(position).getEventDate());

                // Reformats the parsed date as day.month.year with two-digit day and month.
                dataObjectHolder.tv_date.setText(new SimpleDateFormat("dd.MM.yyyy").format(date));
                dataObjectHolder.tv_content.setText(newsList.get(position).getDescription());
                String newsIconPhone = newsList.get(position).getNewsIcon();
                // Both phone and tablet variables read getNewsIcon, so the branch below loads the
                // same URL on either device.
                String newsIconTablet = newsList.get(position).getNewsIcon();
                String eventIcon = newsList.get(position).getEventIcon();


                if (IsTabletUtils.isTablet(context)) {
                    loadImage(newsIconTablet, R.drawable.news_placeholder, dataObjectHolder.img_news_icon);
                } else {
                    loadImage(newsIconPhone, R.drawable.news_placeholder, dataObjectHolder.img_news_icon);
                }

                // The event icon always goes through loadImage, so an empty URL resets a recycled
                // row to the placeholder.
                loadImage(eventIcon, R.drawable.news_placeholder, dataObjectHolder.img_event_icon);
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar_loading.setIndeterminate(true);
            }

        } catch (NullPointerException e) {
            // Only NullPointerException is caught here, so any other runtime exception from
            // binding propagates.
            AppLog.log(AppLog.D, false, AppLog.TAG, "NewsListAdapter onBindViewHolder: " + e.getMessage());
        } catch (ParseException e) {
            // A date that fails to parse is only printed; the row keeps whatever it held before
            // this bind for the unset fields.
            e.printStackTrace();
        }


    }

    public int getDeviceWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * A non-empty URL is downloaded, resized to 700 by 700 and shown with the placeholder while
     * loading. An empty URL loads the placeholder resource directly, clearing a recycled picture.
     * A null URL throws NullPointerException, which onBindViewHolder catches.
     */
    private void loadImage(String imgURL, int placeholderImage, ImageView imageView) {
        if (!imgURL.equals("")) {
            Picasso.with(context)
                    .load(imgURL).resize(700, 700).placeholder(ResourceUtils.getDrawable(placeholderImage)).into(imageView);

        } else {
            Picasso.with(context).load(placeholderImage).into(imageView);
        }

    }

    // add a list of items
    public void addAll(List<NewsListResponse.ValueBean> newsListItems) {
        // The size before appending is the index of the first new entry: 10 existing plus 5 new
        // notifies positions 10 to 14.
        int position = getItemCount();
        getNewsListItems().addAll(newsListItems);
        notifyItemRangeInserted(position, newsListItems.size());
    }

    // add a single item
    public void addItem(NewsListResponse.ValueBean newsData, int index) {
        getNewsListItems().add(index, newsData);
        notifyItemInserted(index);
    }

    public void addItem(NewsListResponse.ValueBean newsData) {
        getNewsListItems().add(newsData);
        // After the append, the new entry is at size minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    // remove all items
    public void deleteAll() {
        getNewsListItems().clear();
        // All positions are gone, so a full change notification replaces a range removal.
        notifyDataSetChanged();
    }

    // Replace the complete list with new one
    public void replaceAll(List<NewsListResponse.ValueBean> newsListItem) {

        // deleteAll reports a full change; addAll then inserts the new entries from position 0.
        deleteAll();
        addAll(newsListItem);
    }

    // posts the loader item so it is added outside the current layout pass
    public void showLoader() {
        // The Handler uses the calling thread's Looper, so the loader appears only when the posted
        // message runs. Until then getItemCount does not include it, and a removeLastItem that
        // runs first removes the last news entry instead.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                newsList.add(new NewsListResponse.ValueBean(true));
                notifyItemInserted(getItemCount() - 1);

            }
        };

        handler.post(r);
    }

    /**
     * After removal the size equals the removed index: 11 entries removes index 10 and notifies
     * position 10. On an empty list, remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeLastItem() {

        newsList.remove(getItemCount() - 1);//  0 based list
        //Let the caller know content has been removed
        notifyItemRemoved(getItemCount());
    }

    /**
     * Returns the live backing list; changes made through it skip the notify calls.
     */
    public List<NewsListResponse.ValueBean> getNewsListItems() {
        return newsList;
    }

    /**
     * Re-arms the scroll listener so the next approach to the end fires onLoadMore again.
     */
    public void setLoaded() {

        isLoading = false;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Finds the row's views once per holder and routes clicks with the current adapter position to
     * the shared static listener.
     */
    static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextViewPlus tv_title, tv_date, tv_type, tv_content;
        ImageView img_news_icon, img_event_icon;
        Guideline guideline;

        DataObjectHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.textView_news_list_title);
            tv_content = itemView.findViewById(R.id.textView_news_list_content);
            img_news_icon = itemView.findViewById(R.id.imageView_news_list_icon);
            tv_type = itemView.findViewById(R.id.textView_news_details_type);
            tv_date = itemView.findViewById(R.id.textView_news_details_date);
            img_event_icon = itemView.findViewById(R.id.img_event);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is pending
            // removal or the data is being refreshed.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar_loading;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar_loading = itemView.findViewById(R.id.progressBar_load_more_loading);
        }
    }
}
