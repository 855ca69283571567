/*
 * Lists drawer menu items as rows and reports clicks by row position. The activity swaps in a new
 * set of items (top level or a submenu) through replaceAll, reads a clicked row back through
 * getItem, and uses isParent to tell top-level items from submenu entries.
 */
package com.zenvivio.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's rows: one menu item each, with its icon and title.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.MenuHolder> {

    private final Activity activity;
    private final List<MenuItem> menuItems;
    private MyClickListener myClickListener;

    public NavigationAdapter(Activity activity, ArrayList<MenuItem> menuItems) {
        this.activity = activity;
        // The list is kept by reference, not copied, so replaceAll also changes the list the
        // caller passed in.
        this.menuItems = menuItems;
    }

    public void replaceAll(List<MenuItem> items) {
        // Clearing before adding makes the new set replace the old one instead of being appended
        // to it.
        menuItems.clear();
        menuItems.addAll(items);
        // Each row is rebound, because the item count and every position may change.
        notifyDataSetChanged();
    }

    public MenuItem getItem(int position) {
        return menuItems.get(position);
    }

    /**
     * Top-level items of navigation_menu stand in no group; submenu items are in
     * menu_group_sec or menu_group_third.
     */
    public boolean isParent(MenuItem item) {
        // Menu.NONE is the group id of items outside any group, which is how top-level rows are
        // told apart here.
        return item.getGroupId() == Menu.NONE;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, which adds it itself.
        return new MenuHolder(LayoutInflater.from(activity).inflate(R.layout.row_navigation, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        holder.imgIcon.setImageDrawable(item.getIcon());
        holder.txtTitle.setText(item.getTitle());
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView imgIcon;
        TextView txtTitle;

        MenuHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_navigation_icon);
            txtTitle = itemView.findViewById(R.id.txt_navigation_title);
            // The whole row, not only its icon or title, takes the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                // The position is read when the click happens rather than stored at bind time, so
                // a recycled holder reports the row it shows now.
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
