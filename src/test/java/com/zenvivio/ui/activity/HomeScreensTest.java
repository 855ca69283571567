/*
 * Drives HomeActivity under Robolectric through the drawer, the imprint, the cloud portal pages,
 * article links and media downloads. Network replies come from the test data that AppTestSupport
 * serves, and the looper is advanced by hand to let them arrive. Each test starts its own
 * HomeActivity in the home field, and the helper methods all read from that field. Data changed
 * through useData is put back after every test.
 */
package com.zenvivio.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenvivio.R;
import com.zenvivio.support.utils.FragmentUtils;
import com.zenvivio.ui.fragment.FragmentImpressum;
import com.zenvivio.ui.fragment.FragmentNewsDetails;
import com.zenvivio.ui.fragment.FragmentNewsList;
import com.zenvivio.ui.fragment.FragmentTDCloudPortal;
import com.zenvivio.ui.fragment.FragmentWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.zenvivio.AppTestSupport.clickMenu;
import static com.zenvivio.AppTestSupport.current;
import static com.zenvivio.AppTestSupport.loadedPage;
import static com.zenvivio.AppTestSupport.openNews;
import static com.zenvivio.AppTestSupport.reset;
import static com.zenvivio.AppTestSupport.runFor;
import static com.zenvivio.AppTestSupport.startHome;
import static com.zenvivio.AppTestSupport.text;
import static com.zenvivio.AppTestSupport.useData;
import static com.zenvivio.AppTestSupport.waitUntil;
import static com.zenvivio.AppTestSupport.newsRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * The eleven Cloud Portal submenu items in drawer order, each with the URL its page must load;
     * eleven is also the submenu size checked in the drawer test.
     */
    private static final String[][] PORTAL = {
            {"Einstieg", "https://portal.example/index.php"},
            {"CSP Programm", "https://portal.example/app_csp_programm.php"},
            {"Promos", "https://portal.example/app_promos.php"},
            {"Produkte", "https://portal.example/app_produkte.php"},
            {"Cloud Solution", "https://portal.example/app_cloud_solution.php"},
            {"MS Cloud Deutschland", "https://portal.example/app_ms_cloud_deutschland.php"},
            {"Weiterbildung", "https://portal.example/app_weiterbildung.php"},
            {"Kampagnen", "https://portal.example/app_kampagnen.php"},
            {"Lösungsszenarien", "https://portal.example/app_Loesungsszenarien.php"},
            {"Cloud Pro Programm", "https://portal.example/app_cloud_pro_programm.php"},
            {"Kontakt", "https://portal.example/app_kontakt.php"}};

    private HomeActivity home;

    /**
     * useData points the shared data source at a temporary copy, so it must be reset for the tests
     * that follow.
     */
    @After
    public void resetData() {
        reset();
    }

    private DrawerLayout drawer() {
        return home.findViewById(R.id.home_drawer_layout);
    }

    private int menuSize() {
        return ((RecyclerView) home.findViewById(R.id.list_home_navigation)).getAdapter().getItemCount();
    }

    /**
     * computeScroll moves the drawer's slide animation forward on each poll. When closing, the
     * drawer must also be off screen, so the wait covers the whole slide and not only the open
     * flag.
     */
    private void settleDrawer(boolean open) {
        waitUntil("drawer " + (open ? "open" : "closed"), () -> {
            drawer().computeScroll();
            return drawer().isDrawerOpen(Gravity.END) == open && (open || !drawer().isDrawerVisible(Gravity.END));
        });
    }

    private void pressBack() {
        // Only the key-down event is sent; the activity's back handling reacts to it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Gives fragment transactions and dialogs started by back time to run.
        runFor(100);
    }

    private WebView webView(int id) {
        return current(home).getView().findViewById(id);
    }

    private ShadowDownloadManager.ShadowRequest lastDownload(DownloadManager downloads) {
        // Robolectric's counter holds the id of the most recent enqueue, so this returns the
        // newest download request.
        long id = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
        return shadowOf(shadowOf(downloads).getRequest(id));
    }

    private void openFirstArticle() {
        home = startHome();
        // Three rows mean the first page has arrived; opening row 0 earlier would find no holder.
        waitUntil("rows", () -> newsRows(home).size() >= 3);
        openNews(home, 0);
    }

    private void setOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtil.isConnectedToNetwork answers false for the whole
        // app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void drawerOpensSubmenusAndComesBackToTheCurrentOne() {
        home = startHome();
        View box = home.findViewById(R.id.box_home_parent_menu);
        home.findViewById(R.id.btn_header_menu).performClick();
        settleDrawer(true);

        clickMenu(home, "Cloud Portal");
        // Opening Cloud Portal swaps the 4 top rows for its 11 items and shows the parent box with
        // its title.
        assertEquals(11, menuSize());
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("Cloud Portal", text(home.findViewById(R.id.home_navigation_view), R.id.txt_home_parent_menu_title));
        // Tapping the parent box returns to the top level: 4 rows again and the box hidden.
        box.performClick();
        assertEquals(4, menuSize());
        assertEquals(View.GONE, box.getVisibility());

        clickMenu(home, "Ansprechpartner");
        // Choosing a submenu entry closes the drawer but leaves that submenu, 3 rows, in place.
        clickMenu(home, "Alle");
        settleDrawer(false);
        assertEquals(3, menuSize());
        assertEquals(View.VISIBLE, box.getVisibility());

        // Opening and closing the drawer again must not reset the submenu.
        home.findViewById(R.id.btn_header_menu).performClick();
        settleDrawer(true);
        home.findViewById(R.id.btn_header_menu).performClick();
        settleDrawer(false);

        // The logo goes back to the news list and also resets the drawer to its top rows.
        home.findViewById(R.id.img_home_logo).performClick();
        runFor(100);
        assertTrue(current(home) instanceof FragmentNewsList);
        assertEquals(4, menuSize());
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void imprintShowsTheAboutUsContent() {
        home = startHome();
        clickMenu(home, "Impressum");
        assertTrue(current(home) instanceof FragmentImpressum);
        WebView webView = webView(R.id.webview_impressum);
        waitUntil("imprint", () -> shadowOf(webView).getLastLoadData() != null);
        assertTrue(loadedPage(webView).startsWith("<h1>Impressum</h1>"));
        // The page ends with a % sign and a #top link, which only survive because the WebView gets
        // base64 data.
        assertTrue(loadedPage(webView).endsWith("<p>100% of the content is ours. <a href=\"#top\">Top</a></p>"));

        // The web view fragment made for the imprint fetches the same page.
        FragmentUtils.get(home, null).startFragment(FragmentWebView.getInstance(true), R.id.home_drawer_frame, false, null);
        runFor(100);
        WebView page = webView(R.id.webview_web);
        waitUntil("imprint in the web view", () -> shadowOf(page).getLastLoadData() != null);
        // Both screens must show the identical page text.
        assertEquals(loadedPage(webView), loadedPage(page));

        // A reply without the page's content ends the loader with a message.
        useData("aboutus.json", "{}");
        clickMenu(home, "Impressum");
        waitUntil("error toast", () -> "The content could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, current(home).getView().findViewById(R.id.avi_impressum).getVisibility());
        // Nothing is loaded into the WebView when the content is missing.
        assertNull(shadowOf(webView(R.id.webview_impressum)).getLastLoadData());
    }

    @Test
    public void eachPortalItemLoadsItsOwnLink() {
        home = startHome();
        for (String[] item : PORTAL) {
            // Four rows mean the drawer is back at the top level, so the submenu has to be opened
            // again; otherwise it is still listed from the previous round.
            if (menuSize() == 4) {
                clickMenu(home, "Cloud Portal");
            }
            clickMenu(home, item[0]);
            assertTrue(current(home) instanceof FragmentTDCloudPortal);
            // Each title must load exactly its own URL, not the previous page or a shared one.
            assertEquals(item[1], shadowOf(webView(R.id.webview_impressum)).getLastLoadedUrl());
        }
    }

    @Test
    public void offlinePortalItemOnlyShowsTheToast() {
        home = startHome();
        setOffline();
        clickMenu(home, "Cloud Portal");
        clickMenu(home, "Promos");
        // Offline, the portal item only shows the toast and the news list stays the current
        // screen.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(current(home) instanceof FragmentNewsList);
    }

    @Test
    public void backGoesThroughWebHistoryThenAsksBeforeLeaving() {
        home = startHome();
        clickMenu(home, "Cloud Portal");
        clickMenu(home, "Einstieg");
        WebView webView = webView(R.id.webview_impressum);
        // A link tapped inside a portal page loads in the same WebView, not in a new screen.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://portal.example/app_promos.php");
        assertEquals("https://portal.example/app_promos.php", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView renders nothing: record the two pages as a browser would.
        shadowOf(webView).pushEntryToHistory("https://portal.example/index.php");
        shadowOf(webView).pushEntryToHistory("https://portal.example/app_promos.php");

        // The first back press steps back through the WebView's history: one goBack call and no
        // dialog.
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        // Now only the first page is left, so back reaches the activity and shows the exit dialog.
        pressBack();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No closes the dialog and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runFor(50);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        pressBack();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(50);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnDetailsReturnsToTheList() {
        openFirstArticle();
        pressBack();
        assertTrue(current(home) instanceof FragmentNewsList);
        // Back from an article goes to the list without asking about leaving.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void articleLinksDialMailOrOpenInTheAppWebView() {
        openFirstArticle();
        WebView article = webView(R.id.webView_news_details);
        ShadowActivity activity = shadowOf(home);

        // tel: links start a dial intent and mailto: links a view intent, each carrying the link
        // unchanged as its data.
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "tel:+49301234567");
        Intent dial = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49301234567", dial.getDataString());
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "mailto:info@example.com");
        Intent mail = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());
        // A device without a dialer or mail app: a toast instead of a crash.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "tel:+49301234567");
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
        // Turned back off so the starts that follow succeed again.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(false);

        // An ordinary web link leaves the article for the in-app web view screen.
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "https://www.example.com/story");
        waitUntil("web view", () -> current(home) instanceof FragmentWebView);
        WebView page = webView(R.id.webview_web);
        assertEquals("https://www.example.com/story", shadowOf(page).getLastLoadedUrl());
        // Links within that page stay in the same web view screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/more");
        assertEquals("https://www.example.com/more", shadowOf(page).getLastLoadedUrl());
        assertTrue(current(home) instanceof FragmentWebView);

        // Back leaves the web view screen and returns to the article.
        pressBack();
        assertTrue(current(home) instanceof FragmentNewsDetails);
    }

    @Test
    public void downloadAsksForStorageAndEnqueuesOnGrant() {
        openFirstArticle();
        WebView article = webView(R.id.webView_news_details);
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The arguments are URL, user agent, content disposition, MIME type and length. Without
        // the storage permission, the first download only requests it, with request code 1003.
        shadowOf(article).getDownloadListener().onDownloadStart("http://media.example/clip.mp4", "", "", "video/mp4", 10);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1003, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // A refusal shows a toast and enqueues nothing.
        home.onRequestPermissionsResult(1003, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You can not download this media file!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // Granting enqueues the pending file, which is titled by its type and saved under Download
        // with its own file name.
        home.onRequestPermissionsResult(1003, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest video = lastDownload(downloads);
        assertEquals("http://media.example/clip.mp4", video.getUri().toString());
        assertTrue(video.getTitle().toString().startsWith("Video_"));
        assertTrue(video.getDestination().toString().endsWith("/Download/clip.mp4"));

        // Once the permission is granted, later downloads are enqueued at once, with no request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(article).getDownloadListener().onDownloadStart("http://media.example/talk.mp3", "", "", "audio/mpeg", 10);
        assertTrue(lastDownload(downloads).getTitle().toString().startsWith("Audio_"));
        assertTrue(lastDownload(downloads).getDestination().toString().endsWith("/Download/talk.mp3"));
        shadowOf(article).getDownloadListener().onDownloadStart("http://media.example/paper.pdf", "", "", "application/pdf", 10);
        assertEquals(3, shadowOf(downloads).getRequestCount());
        // For a type that is neither audio nor video, the request gets no title, though it is
        // still the third one enqueued.
        assertNull(lastDownload(downloads).getTitle());
    }
}
