/*
 * Binds a paged list of contact entries to a RecyclerView, showing a contact row or a progress
 * spinner depending on each entry's loader flag. The constructor attaches a scroll listener that
 * fires the load-more callback once the last visible position is within one item of the end. It
 * then sets isLoading, which blocks further calls until setLoaded clears it. showLoader appends a
 * loader entry, removeLastItem drops the last entry, addAll appends a page, and setLoaded re-arms
 * the scroll check. Row clicks go to a listener held in a static field.
 */
package com.zenvivio.ui.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.zenvivio.R;
import com.zenvivio.support.retrofit.model.ContactListResponse;
import com.zenvivio.support.utils.AppLog;
import com.zenvivio.support.utils.IsTabletUtils;
import com.zenvivio.support.utils.OnLoadMoreListener;
import com.zenvivio.support.utils.URLSpanNoUnderline;
import com.zenvivio.support.widgets.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class AnsprechpartnerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every instance of this adapter shares one click listener, and setting it on any
     * instance replaces it for all of them.
     */
    private static MyClickListener myClickListener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Activity context;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * The constructor overwrites this empty list with the caller's list, so the adapter and the
     * caller hold the same list object and see each other's changes.
     */
    private ArrayList<ContactListResponse.ValueBean> contactList = new ArrayList<>();
    /**
     * Set when the scroll listener fires the load-more callback; only setLoaded clears it, so no
     * further loads fire until then.
     */
    private boolean isLoading;
    /**
     * Loading starts when totalItemCount <= lastVisibleItem + 1: with 20 items, last visible
     * position 19 gives 20 <= 20 and fires, while position 18 gives 20 <= 19 and does not.
     */
    private int visibleThreshold = 1;
    private int totalItemCount, lastVisibleItem;
    private RecyclerView contactRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Parsed as an integer on every bind and compared with each entry's ID to highlight the
     * matching row; an empty or null value turns the highlight off.
     */
    private String contact_id;

    public AnsprechpartnerListAdapter(Activity context, ArrayList<ContactListResponse.ValueBean> contactList, RecyclerView contactRecyclerView, LinearLayoutManager linearLayoutManager, String contact_id) {
        this.context = context;
        this.contactList = contactList;
        this.linearLayoutManager = linearLayoutManager;
        this.contactRecyclerView = contactRecyclerView;
        this.contact_id = contact_id;
        contactRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so a listener added later gets no
                    // call until setLoaded runs.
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
        // Entries built with the loader constructor report isLoader true and get the spinner
        // layout; every other entry gets a contact row.
        return contactList.get(position).isLoader() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        AnsprechpartnerListAdapter.myClickListener = myClickListener;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields these two types, so the null fallback is never returned for
        // them.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ansprechpartner_list, parent, false);

            holder = new DataObjectHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof DataObjectHolder) {
                final DataObjectHolder dataObjectHolder = (DataObjectHolder) holder;
                // Even positions get gray and odd positions white; the highlight below overrides
                // either colour for the matching contact.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_list_background));
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                if (!TextUtils.isEmpty(contact_id)) {
                    if (contactList.get(position).getID() == Integer.parseInt(contact_id)) {
                        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.highlight_contact));
                    }

                }

                dataObjectHolder.tv_contact_name.setText(contactList.get(position).getName());
                dataObjectHolder.tv_contact_designation.setText(contactList.get(position).getDesignation());
                dataObjectHolder.tv_contact_mail.setText(contactList.get(position).getEmailAddress());
                dataObjectHolder.tv_contact_phone.setText(contactList.get(position).getPhoneNumber());

                // On phones the picture becomes a square half the screen width, for example 540 by
                // 540 on a 1080-pixel-wide screen; on tablets the layout's own size stays.
                if (!IsTabletUtils.isTablet(context)) {
                    int width = getDeviceWidth() / 2;
                    final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, width);
                    dataObjectHolder.img_profile_picture.setLayoutParams(params);
                }

                //Linkify the TextView
                Linkify.addLinks(dataObjectHolder.tv_contact_mail, Linkify.ALL);
                Linkify.addLinks(dataObjectHolder.tv_contact_phone, Linkify.ALL);

                //Strip the underline
                stripUnderlines(dataObjectHolder.tv_contact_mail, false);
                // This must run after Linkify, because it only replaces the URLSpans that Linkify
                // has just attached to the text.
                stripUnderlines(dataObjectHolder.tv_contact_phone, false);

                // A null path throws here, and the catch below leaves the row partly bound. An
                // empty path shows the placeholder, so a recycled row drops the old picture.
                if (!contactList.get(position).getProfilePicturePath().equals("")) {

                    // The download is resized to 500 by 500 pixels, and the placeholder shows
                    // until it arrives.
                    Picasso.with(context).load(contactList.get(position).getProfilePicturePath()).resize(500, 500).placeholder(R.drawable.news_placeholder).into(dataObjectHolder.img_profile_picture);
                } else {
                    Picasso.with(context).load(R.drawable.news_placeholder).into(dataObjectHolder.img_profile_picture);
                }

            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar_loading.setIndeterminate(true);
            }

        } catch (NullPointerException e) {
            // Only NullPointerException is caught here; any other exception from binding
            // propagates to RecyclerView.
            AppLog.log(AppLog.D, false, AppLog.TAG, "AnsprechpartnerListAdapter onBindViewHolder: " + e.getMessage());
        }


    }


    /**
     * Reads the full display width in pixels through the activity's window manager; binding uses
     * it to size the picture.
     */
    public int getDeviceWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    // add a list of items
    public void addAll(List<ContactListResponse.ValueBean> contactListItems) {
        // The size before appending is the index of the first new entry: 10 existing entries plus
        // 5 new ones notifies positions 10 to 14.
        int position = getItemCount();
        getContactListItems().addAll(contactListItems);
        notifyItemRangeInserted(position, contactListItems.size());
    }


    // add a single item
    public void addItem(ContactListResponse.ValueBean contactData, int index) {
        getContactListItems().add(index, contactData);
        notifyItemInserted(index);
    }

    public void addItem(ContactListResponse.ValueBean contactData) {
        getContactListItems().add(contactData);
        // After the append, the new entry sits at size minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    // remove all items
    public void deleteAll() {
        getContactListItems().clear();
        // Every position has gone, so a full change notification is used rather than a range
        // removal.
        notifyDataSetChanged();
    }


    // Replace the complete list with new one
    public void replaceAll(List<ContactListResponse.ValueBean> contactListItems) {

        // deleteAll reports a full change; addAll then inserts the new entries starting at
        // position 0.
        deleteAll();
        addAll(contactListItems);
    }

    public void showLoader() {
        contactList.add(new ContactListResponse.ValueBean(true)); // loader item, so the adapter shows a progress bar at the bottom
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Removes whatever entry is last, loader or not. After removal the size equals the removed
     * index: 11 entries removes index 10, leaving size 10, and notifies position 10. On an empty
     * list, remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeLastItem() {

        contactList.remove(getItemCount() - 1);//  0 based list
        //Let the caller know content has been removed
        notifyItemRemoved(getItemCount());
    }

    /**
     * Returns the live backing list, so changes made through it bypass the notify calls.
     */
    public List<ContactListResponse.ValueBean> getContactListItems() {
        return contactList;
    }

    /**
     * Re-arms the scroll listener so the next approach to the list's end fires onLoadMore again.
     */
    public void setLoaded() {

        isLoading = false;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Looks up the row's views once per holder; a click forwards the holder's current adapter
     * position and the view to the shared static listener.
     */
    static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextViewPlus tv_contact_name, tv_contact_designation, tv_contact_mail, tv_contact_phone;
        ImageView img_profile_picture;

        DataObjectHolder(View itemView) {
            super(itemView);

            tv_contact_name = itemView.findViewById(R.id.textView_contact_name);
            tv_contact_designation = itemView.findViewById(R.id.textView_contact_designation);
            tv_contact_mail = itemView.findViewById(R.id.textView_contact_email);
            tv_contact_phone = itemView.findViewById(R.id.textView_contact_phone_number);
            img_profile_picture = itemView.findViewById(R.id.imageView_contact_profile_picture);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
            // removed or the data is being refreshed.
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

    /**
     * Copies the text into a SpannableString and replaces each URLSpan with a URLSpanNoUnderline
     * carrying the same URL over the same range. It then sets the copy back, because the view's
     * current text may not be editable in place; isGreen is passed through unchanged.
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
}
