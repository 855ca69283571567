/*
 * Hosts the main screen: a content frame that shows one fragment at a time, and a navigation
 * drawer on the end edge whose list is built from the navigation_menu resource. getMenuItems
 * splits that menu into top-level items and the children of the two container submenus. The
 * NavigationAdapter shows one of these lists at a time, with a header box that leads back from a
 * submenu. Item clicks go through openScreen, which swaps the fragment in the frame and closes the
 * drawer, while currentNavigationGroup records the chosen item's group so that closing the drawer
 * rebuilds the list on that submenu. Back presses and permission results are forwarded to the
 * fragment in the frame when it is one of the known types.
 */
package com.zenvivio.ui.activity;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivio.R;
import com.zenvivio.support.base.CoreActivity;
import com.zenvivio.support.utils.AlertDialogUtil;
import com.zenvivio.support.utils.FragmentUtils;
import com.zenvivio.support.utils.NetworkUtil;
import com.zenvivio.support.utils.ResourceUtils;
import com.zenvivio.ui.adapter.NavigationAdapter;
import com.zenvivio.ui.fragment.FragmentAnsprechpartnerList;
import com.zenvivio.ui.fragment.FragmentImpressum;
import com.zenvivio.ui.fragment.FragmentNewsDetails;
import com.zenvivio.ui.fragment.FragmentNewsList;
import com.zenvivio.ui.fragment.FragmentTDCloudPortal;
import com.zenvivio.ui.fragment.FragmentWebView;

import java.util.ArrayList;

public class HomeActivity extends CoreActivity implements View.OnClickListener {

    private HomeActivity activity;
    private FragmentUtils fragmentUtils;
    /**
     * Looked up again from the fragment manager right before each use, so it holds whatever
     * fragment was last found in home_drawer_frame rather than a tracked current screen.
     */
    private Fragment mCurrentFragment;
    private DrawerLayout homeDrawerLayout;
    private FrameLayout homeDrawerFrame;
    private NavigationView homeNavigationView;
    private AppCompatImageView homeLogo;
    private RecyclerView listHomeNavigation;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationAdapter adapter;
    private TextView txtHomeParentMenuTitle;
    private AppCompatImageView imgHomeParentMenuIcon;
    private LinearLayout boxHomeParentMenu;
    /**
     * Top-level items in menu order; recreateNavigationDrawer reads indexes 1 and 2 as the two
     * container items, so this order matters.
     */
    private ArrayList<MenuItem> menuItems;
    /**
     * Children of the menu_container_sec submenu (and, below, of menu_container_third);
     * getMenuItems refills both lists on each call.
     */
    private ArrayList<MenuItem> subMenuItemSecond;
    private ArrayList<MenuItem> subMenuItemThird;
    @IdRes
    private int currentItemID = -1;
    @IdRes
    private int currentNavigationGroup;
    /**
     * Taken from the launch intent's "newsid" extra; 0 means none was given, so the plain news
     * list opens.
     */
    private int newsId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setDefaults(R.layout.activity_home,true);

        if (getIntent() != null) {
            // getIntExtra returns the default 0 when the extra is missing, which keeps the plain
            // news list.
            newsId = getIntent().getIntExtra("newsid", 0);
        }

        setupFragmentUtil(savedInstanceState,newsId);
    }

    private void setupFragmentUtil(Bundle savedInstanceState,int newsid)
    {
        fragmentUtils = FragmentUtils.get(activity, savedInstanceState);

        // For example, newsid 7 opens FragmentNewsList.getInstance(7), while 0 opens the list with
        // no preselected item.
        if (newsid == 0) {
            fragmentUtils.startFragment(FragmentNewsList.getInstance(), R.id.home_drawer_frame, false, null);
        } else {
            fragmentUtils.startFragment(FragmentNewsList.getInstance(newsId), R.id.home_drawer_frame, false, null);
        }
        // Marks news as the selected item to match the fragment just started.
        currentItemID = R.id.menu_news;
    }

    @Override
    public void createReference() {
        homeDrawerLayout = findViewById(R.id.home_drawer_layout);
        homeDrawerFrame = findViewById(R.id.home_drawer_frame);
        homeNavigationView = findViewById(R.id.home_navigation_view);
        homeLogo = findViewById(R.id.img_home_logo);
        // The header box, its icon and title, and the list are all inside the navigation view's
        // layout, so they are looked up through that view.
        boxHomeParentMenu = homeNavigationView.findViewById(R.id.box_home_parent_menu);
        imgHomeParentMenuIcon = homeNavigationView.findViewById(R.id.img_home_parent_menu_icon);
        txtHomeParentMenuTitle = homeNavigationView.findViewById(R.id.txt_home_parent_menu_title);
        listHomeNavigation = homeNavigationView.findViewById(R.id.list_home_navigation);

        homeLogo.setOnClickListener(this);

        // The adapter must be created before setMenu fills it.
        setNavigationDrawer();
        setMenu();
    }

    private void setMenu() {
        getMenuItems();
        setMenuItems(menuItems);
    }

    private void setNavigationDrawer() {
        listHomeNavigation.setHasFixedSize(true);
        listHomeNavigation.setLayoutManager(new LinearLayoutManager(activity));
        // Starts empty; setMenu replaces its contents right after.
        adapter = new NavigationAdapter(activity, new ArrayList<MenuItem>());
        listHomeNavigation.setAdapter(adapter);
        // The toggle only receives drawer events after setListeners(true) adds it as a drawer
        // listener.
        mDrawerToggle = new ActionBarDrawerToggle(activity, homeDrawerLayout, null, R.string.drawer_open, R.string.drawer_closed) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Because the list is rebuilt on every close, a submenu that was browsed without
                // choosing an item is reset to the group of the last opened screen.
                recreateNavigationDrawer();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
    }

    private void recreateNavigationDrawer() {
        // For example, after a child of menu_group_sec is opened, the next close shows that
        // submenu again, with its parent in the header.
        if (currentNavigationGroup == R.id.menu_group_sec) {
            // Relies on the second container being the item at index 1 of navigation_menu, and the
            // third at index 2; reordering the menu would put the wrong title and icon in the
            // header.
            MenuItem menuItem = menuItems.get(1);
            txtHomeParentMenuTitle.setText(menuItem.getTitle());
            imgHomeParentMenuIcon.setImageDrawable(menuItem.getIcon());
            boxHomeParentMenu.setVisibility(View.VISIBLE);
            setMenuItems(subMenuItemSecond);
        } else if (currentNavigationGroup == R.id.menu_group_third) {
            MenuItem menuItem = menuItems.get(2);
            txtHomeParentMenuTitle.setText(menuItem.getTitle());
            imgHomeParentMenuIcon.setImageDrawable(menuItem.getIcon());
            boxHomeParentMenu.setVisibility(View.VISIBLE);
            setMenuItems(subMenuItemThird);
        } else {
            boxHomeParentMenu.setVisibility(View.GONE);
            setMenuItems(menuItems);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer state restored during creation.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The drawer opens from the end edge, so only that side is checked.
        if (homeDrawerLayout.isDrawerOpen(Gravity.END)) {
            homeDrawerLayout.closeDrawers();
        } else {
            AlertDialogUtil.showAppExitDialog(activity);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events of the back key are handled here; all other keys and actions go to
        // the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (homeDrawerLayout.isDrawerOpen(Gravity.END)) {
                        homeDrawerLayout.closeDrawers();
                    } else {
                        // Finds the fragment now in the frame so that back reaches that screen's
                        // own handler; an unlisted fragment, or an empty frame, shows the exit
                        // dialog instead.
                        mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.home_drawer_frame);
                        if (mCurrentFragment instanceof FragmentTDCloudPortal) {
                            FragmentTDCloudPortal frag = (FragmentTDCloudPortal) mCurrentFragment;
                            frag.backKeyEvent();
                        }else if (mCurrentFragment instanceof FragmentImpressum) {
                            FragmentImpressum frag = (FragmentImpressum) mCurrentFragment;
                            frag.backKeyEvent();
                        } else if(mCurrentFragment instanceof FragmentNewsList){
                            FragmentNewsList frag = (FragmentNewsList) mCurrentFragment;
                            frag.backKeyEvent();
                        }else if(mCurrentFragment instanceof FragmentAnsprechpartnerList){
                            FragmentAnsprechpartnerList frag = (FragmentAnsprechpartnerList) mCurrentFragment;
                            frag.backKeyEvent();
                        }else if(mCurrentFragment instanceof FragmentNewsDetails){
                            FragmentNewsDetails frag = (FragmentNewsDetails) mCurrentFragment;
                            frag.backKeyEvent();
                        }else if(mCurrentFragment instanceof FragmentWebView){
                            FragmentWebView frag = (FragmentWebView) mCurrentFragment;
                            frag.backKeyEvent();
                        }else {
                            AlertDialogUtil.showAppExitDialog(activity);
                        }
                    }
                    // Returning true marks the back key as consumed, whichever branch ran.
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    private void setMenuItems(ArrayList<MenuItem> menuItems) {
        // Swaps the whole list shown by the drawer; the same three list objects are passed in on
        // every swap.
        adapter.replaceAll(menuItems);
    }

    public void getMenuItems() {
        // The PopupMenu is never shown; it only supplies a Menu to inflate navigation_menu into.
        PopupMenu popupMenu = new PopupMenu(this, null);
        Menu menu = popupMenu.getMenu();
        getMenuInflater().inflate(R.menu.navigation_menu, menu);
        int size = menu.size();
        // All three lists are created anew, so calling this again does not duplicate entries.
        menuItems = new ArrayList<>();
        subMenuItemSecond = new ArrayList<>();
        subMenuItemThird = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            // Container items also stay in the top-level list, where they act as entries that open
            // their submenu.
            menuItems.add(item);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                for (int j = 0; j < subMenu.size(); j++) {
                    // Submenus under any other item are skipped, so their children never reach the
                    // drawer.
                    if (item.getItemId() == R.id.menu_container_sec) {
                        subMenuItemSecond.add(subMenu.getItem(j));
                    } else if (item.getItemId() == R.id.menu_container_third) {
                        subMenuItemThird.add(subMenu.getItem(j));
                    }
                }
            }
        }
    }

    @Override
    protected void setListeners(boolean state) {
        // true attaches each listener and false detaches the same set, so every attach has a
        // matching detach.
        if (state) {
            setMenuClickListener(new MenuClickListener() {
                @Override
                public void menuClicked() {
                    if (!homeDrawerLayout.isDrawerOpen(Gravity.END)) {
                        homeDrawerLayout.openDrawer(Gravity.END);
                    } else {
                        homeDrawerLayout.closeDrawer(Gravity.END);
                    }
                }
            });

            boxHomeParentMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to the top-level list without changing currentNavigationGroup, so
                    // the next drawer close may show the submenu again.
                    boxHomeParentMenu.setVisibility(View.GONE);
                    setMenuItems(menuItems);
                }
            });

            homeDrawerLayout.addDrawerListener(mDrawerToggle);

            adapter.setOnItemClickListener(new NavigationAdapter.MyClickListener() {

                @Override
                public void onItemClick(int position, View v) {
                    MenuItem item = adapter.getItem(position);
                    // Container parents swap the list in place and keep the drawer open; other
                    // parents are top-level screens.
                    if (adapter.isParent(item)) {
                        if (item.getItemId() == R.id.menu_container_sec) {
                            txtHomeParentMenuTitle.setText(item.getTitle());
                            imgHomeParentMenuIcon.setImageDrawable(item.getIcon());
                            boxHomeParentMenu.setVisibility(View.VISIBLE);
                            setMenuItems(subMenuItemSecond);
                        } else if (item.getItemId() == R.id.menu_container_third) {
                            txtHomeParentMenuTitle.setText(item.getTitle());
                            imgHomeParentMenuIcon.setImageDrawable(item.getIcon());
                            boxHomeParentMenu.setVisibility(View.VISIBLE);
                            setMenuItems(subMenuItemThird);
                        } else {
                            // -1 makes the next drawer close rebuild the top-level list.
                            currentNavigationGroup = -1;
                            openScreen(item);
                        }
                    } else {
                        // A child item stores its group, so the drawer comes back to the submenu
                        // it was chosen from.
                        currentNavigationGroup = item.getGroupId();
                        openScreen(item);
                    }
                }
            });
        } else {
            setMenuClickListener(null);
            homeDrawerLayout.removeDrawerListener(mDrawerToggle);
            boxHomeParentMenu.setOnClickListener(null);
            adapter.setOnItemClickListener(null);
        }
    }


    private void openScreen(MenuItem item) {
        currentItemID = item.getItemId();//This is for remeber selected tab
        // Each case starts its screen in home_drawer_frame and then closes the drawer, even when
        // callTDCloud only shows the offline toast.
        switch (currentItemID) {
            case R.id.menu_news:
                fragmentUtils.startFragment(FragmentNewsList.getInstance(), R.id.home_drawer_frame, false, null);
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_einstieg:
                callTDCloud("https://portal.example/index.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_csp_programm:
                callTDCloud("https://portal.example/app_csp_programm.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_promos:
                callTDCloud("https://portal.example/app_promos.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_produkte:
                callTDCloud("https://portal.example/app_produkte.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_cloud_solution:
                callTDCloud("https://portal.example/app_cloud_solution.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_ms_cloud:
                callTDCloud("https://portal.example/app_ms_cloud_deutschland.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_weiterbildung:
                callTDCloud("https://portal.example/app_weiterbildung.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_kampagnen:
                callTDCloud("https://portal.example/app_kampagnen.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_losung:
                callTDCloud("https://portal.example/app_Loesungsszenarien.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_pro_cloud:
                callTDCloud("https://portal.example/app_cloud_pro_programm.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_azure:
                callTDCloud("https://portal.example/app_kontakt.php");
                homeDrawerLayout.closeDrawers();
                break;
            case R.id.menu_alle: {
                Bundle args =new Bundle();
                // FragmentAnsprechpartnerList gets contact_type as a string: "0" here, "1" for
                // menu_microsoft_cloud and "2" for menu_microsoft_classic.
                args.putString("contact_type","0");
                fragmentUtils.startFragment(FragmentAnsprechpartnerList.getInstance(), R.id.home_drawer_frame, false, args);
                homeDrawerLayout.closeDrawers();
                break;
            }

            case R.id.menu_microsoft_cloud: {
                Bundle args =new Bundle();
                args.putString("contact_type","1");
                fragmentUtils.startFragment(FragmentAnsprechpartnerList.getInstance(), R.id.home_drawer_frame, false, args);
                homeDrawerLayout.closeDrawers();
                break;
            }

            case R.id.menu_microsoft_classic: {
                Bundle args =new Bundle();
                args.putString("contact_type","2");
                fragmentUtils.startFragment(FragmentAnsprechpartnerList.getInstance(), R.id.home_drawer_frame, false, args);
                homeDrawerLayout.closeDrawers();
                break;
            }

            case R.id.menu_impressum:
                fragmentUtils.startFragment(FragmentImpressum.getInstance(true), R.id.home_drawer_frame, false, null);
                homeDrawerLayout.closeDrawers();
                break;
            default:
                // Any item id without a case only shows this notice and closes the drawer.
                Toast.makeText(this, "In Progress, We'll be available soon.", Toast.LENGTH_LONG).show();
                homeDrawerLayout.closeDrawers();
                break;
        }
    }

    private void callTDCloud(String link) {
        // Without a connection nothing is started and the current screen stays in place.
        if (NetworkUtil.getInstance(activity).isConnectedToNetwork()) {
            Bundle args = new Bundle();
            args.putString("link",link);
            // The URL reaches the fragment only through the "link" argument.
            fragmentUtils.startFragment(FragmentTDCloudPortal.getInstance(true), R.id.home_drawer_frame, false, args);


        } else {
            Toast.makeText(activity, ResourceUtils.getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        switch (requestCode) {
            // Only request code 1003 is handled; results for any other code are ignored.
            case 1003:
                // An empty result array, which is what an interrupted request returns, counts as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.home_drawer_frame);

                    // The download resumes only if the details screen is still in the frame;
                    // otherwise the grant has no effect here.
                    if (mCurrentFragment instanceof FragmentNewsDetails) {
                        FragmentNewsDetails frag = (FragmentNewsDetails) mCurrentFragment;
                        frag.downloadVideo();
                    }

                } else {
                    Toast.makeText(activity, "You can not download this media file!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_home_logo:

                // Resets the group and the selection before rebuilding, so the list returns to top
                // level even if the drawer was already closed and no close callback runs.
                currentNavigationGroup = -1;
                currentItemID = R.id.menu_news;
                if (homeDrawerLayout.isDrawerOpen(Gravity.END)) {
                    homeDrawerLayout.closeDrawer(Gravity.END);
                }
                recreateNavigationDrawer();
                mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.home_drawer_frame);
                // Skips restarting when a news list is already shown, which keeps that list's
                // current state.
                if (!(mCurrentFragment instanceof FragmentNewsList)) {
                    fragmentUtils.startFragment(FragmentNewsList.getInstance(), R.id.home_drawer_frame, false, null);
                }

                break;
        }
    }
}
