package com.zenvivio;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvivio.standin.NewsApiStandIn;
import com.zenvivio.support.retrofit.model.NewsListResponse;
import com.zenvivio.ui.activity.HomeActivity;
import com.zenvivio.ui.adapter.NavigationAdapter;
import com.zenvivio.ui.adapter.NewsListAdapter;
import com.zenvivio.ui.fragment.FragmentNewsDetails;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the news API stand-in once and points the JVM's HTTP proxy at it, so the app's
 * http://news-api.example/... requests reach it; helpers to start screens and wait for replies.
 */
public final class AppTestSupport {

    private static final Path DATA = Paths.get("stubs/data");
    private static final NewsApiStandIn STAND_IN = startStandIn();

    private AppTestSupport() {
    }

    private static NewsApiStandIn startStandIn() {
        try {
            NewsApiStandIn standIn = new NewsApiStandIn(0, DATA);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Points the stand-in at a copy of stubs/data in which file holds json; reset() goes back.
     */
    public static void useData(String file, String json) {
        try {
            Path dir = Files.createTempDirectory("news-data");
            for (String name : new String[]{"news.json", "contacts.json", "aboutus.json"}) {
                Files.copy(DATA.resolve(name), dir.resolve(name));
            }
            Files.writeString(dir.resolve(file), json);
            STAND_IN.setDataDir(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void reset() {
        STAND_IN.setDataDir(DATA);
    }

    public static HomeActivity startHome(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    public static HomeActivity startHome() {
        return startHome(new Intent());
    }

    public static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_drawer_frame);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The page's HTML as the WebView got it, which is base64 so that its % and # stay as they are.
     */
    public static String loadedPage(WebView webView) {
        assertEquals("base64", shadowOf(webView).getLastLoadData().encoding);
        return new String(Base64.getDecoder().decode(shadowOf(webView).getLastLoadData().data), StandardCharsets.UTF_8);
    }

    /**
     * Clicks the drawer row with this title in the list the drawer shows now.
     */
    public static void clickMenu(HomeActivity home, String title) {
        RecyclerView menu = home.findViewById(R.id.list_home_navigation);
        NavigationAdapter adapter = (NavigationAdapter) menu.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getTitle().toString().equals(title)) {
                menu.scrollToPosition(i);
                runFor(100);
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
                runFor(100);
                return;
            }
        }
        fail("no menu row " + title);
    }

    public static RecyclerView newsRecycler(HomeActivity home) {
        return current(home).getView().findViewById(R.id.news_recycler_view);
    }

    public static List<NewsListResponse.ValueBean> newsRows(HomeActivity home) {
        return ((NewsListAdapter) newsRecycler(home).getAdapter()).getNewsListItems();
    }

    /**
     * Scrolls the news list to its end until all seven news of stubs/data are in it.
     */
    public static void loadAllNews(HomeActivity home) {
        waitUntil("first page", () -> newsRows(home).size() >= 3);
        waitUntil("all pages", () -> {
            newsRecycler(home).scrollToPosition(newsRows(home).size() - 1);
            return newsRows(home).size() == 7 && !newsRows(home).get(6).isLoader();
        });
        runFor(300);
    }

    public static void openNews(HomeActivity home, int position) {
        newsRecycler(home).scrollToPosition(position);
        runFor(100);
        newsRecycler(home).findViewHolderForAdapterPosition(position).itemView.performClick();
        waitUntil("details", () -> current(home) instanceof FragmentNewsDetails);
    }

    /**
     * Runs the main looper for about millis of real and looper time, letting replies arrive.
     */
    public static void runFor(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /**
     * Runs the main looper in 50 ms steps until the condition holds, for up to 10 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
