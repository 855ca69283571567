/*
 * Checks the home screen's news list and the article details opened from a row or from a launch
 * extra. Each test starts HomeActivity, then waits, or steps the looper, until rows or views reach
 * the expected state. Row IDs are compared with loader rows counted as -1. The default data holds
 * seven articles in pages of three. useData swaps a data file for one test and reset restores it
 * afterwards; ONE_NEWS and an empty array are the two replacements used here.
 */
package com.zenvivio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvivio.R;
import com.zenvivio.support.retrofit.model.NewsListResponse;
import com.zenvivio.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.zenvivio.AppTestSupport.current;
import static com.zenvivio.AppTestSupport.loadedPage;
import static com.zenvivio.AppTestSupport.loadAllNews;
import static com.zenvivio.AppTestSupport.newsRecycler;
import static com.zenvivio.AppTestSupport.newsRows;
import static com.zenvivio.AppTestSupport.openNews;
import static com.zenvivio.AppTestSupport.reset;
import static com.zenvivio.AppTestSupport.runFor;
import static com.zenvivio.AppTestSupport.startHome;
import static com.zenvivio.AppTestSupport.text;
import static com.zenvivio.AppTestSupport.useData;
import static com.zenvivio.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * A reply with the single article 42. The refresh test uses it to show that old rows are
     * replaced, and the footer test to show that a lone article hides next and previous.
     */
    private static final String ONE_NEWS = "[{\"ID\": 42, \"Title\": \"Only news\", \"NewsIcon\": \"\", \"EventName\": \"Solo\","
            + " \"EventIcon\": \"http://news-api.example/images/solo.png\", \"EventDate\": \"2027-03-04T10:00:00Z\","
            + " \"Content\": \"<p>Only article</p>\", \"ContactType\": \"MicrosoftCloud\", \"ContactPersonID\": \"1\","
            + " \"Description\": \"Alone\", \"LastUpdateDate\": \"2026-12-01T00:00:00Z\"}]";

    /**
     * Assigned by each test's startHome call before any helper reads the current fragment through
     * it.
     */
    private HomeActivity home;

    @After
    public void resetData() {
        reset();
    }

    /**
     * Loader rows become -1, so a page still in flight shows as a trailing -1 and equality checks
     * keep waiting.
     */
    private List<Integer> rowIds() {
        List<Integer> ids = new ArrayList<>();
        for (NewsListResponse.ValueBean row : newsRows(home)) {
            ids.add(row.isLoader() ? -1 : row.getID());
        }
        return ids;
    }

    @Test
    public void newsListShowsTheNewestFirstWithItsFields() {
        home = startHome();
        // Three rows mean the first page has arrived; the 200 ms after it let the RecyclerView
        // bind the visible holders.
        waitUntil("rows", () -> newsRows(home).size() >= 3);
        runFor(200);

        // The order comes from the reply, not from the IDs, so 7, 4, 2 lead.
        assertEquals(List.of(7, 4, 2), rowIds().subList(0, 3));
        View first = newsRecycler(home).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("News 7: Training", text(first, R.id.textView_news_list_title));
        assertEquals("Training", text(first, R.id.textView_news_details_type));
        // The date is shown as day.month.year with two-digit day and month.
        assertEquals("17.07.2027", text(first, R.id.textView_news_details_date));
        assertEquals("Short description of news 7.", text(first, R.id.textView_news_list_content));
        View second = newsRecycler(home).findViewHolderForAdapterPosition(1).itemView;
        // Row backgrounds alternate: even positions gray, odd positions white.
        assertEquals(home.getResources().getColor(R.color.gray_list_background), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(home.getResources().getColor(R.color.white), ((ColorDrawable) second.getBackground()).getColor());
    }

    @Test
    public void emptyReplyShowsNoNewsFound() {
        useData("news.json", "[]");
        home = startHome();
        View root = current(home).getView();
        // The text view is visible from the layout on; only the empty reply shows its parent box.
        waitUntil("empty text", () -> root.findViewById(R.id.relativeLayout_no_internet_connection).getVisibility() == View.VISIBLE);
        // The text is checked only after its box became visible, since the view itself is visible
        // from the start.
        assertEquals("No news found", text(root, R.id.textView_text_news_list));
        // The list is hidden, not just left empty.
        assertEquals(View.GONE, newsRecycler(home).getVisibility());
    }

    @Test
    public void offlineShowsTheToastAndNoRows() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is set before startHome, so the very first load already finds no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home = startHome();
        runFor(500);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Neither data rows nor a loader row are added.
        assertEquals(0, newsRows(home).size());
        assertEquals(View.GONE, newsRecycler(home).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsEveryPageAndRefreshReloads() {
        home = startHome();
        loadAllNews(home);
        // Seven articles in pages of 3, 3 and 1, with no loader left once the last page has
        // arrived.
        assertEquals(List.of(7, 4, 2, 1, 6, 3, 5), rowIds());

        // The refresh must request from the start again, so the seven rows are replaced by article
        // 42 alone, not appended to.
        useData("news.json", ONE_NEWS);
        SwipeRefreshLayout swipe = current(home).getView().findViewById(R.id.swipeRefreshLayout_news_list);
        // SwipeRefreshLayout offers no public call that fires its listener, so the private field
        // is read by reflection and called as a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil("refreshed list", () -> rowIds().equals(List.of(42)));
        // The spinner must be switched off once the new rows are shown.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFailedPageStopsPagingUntilARefresh() {
        home = startHome();
        // The first page fills the screen, so its layout already asks for the second.
        waitUntil("two pages", () -> newsRows(home).size() == 6 && !newsRows(home).get(5).isLoader());
        runFor(200);
        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read.
        boolean[] loaderRemoved = {false};
        // Removal of the loader row marks that the third page's request has ended, here in
        // failure.
        newsRecycler(home).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                loaderRemoved[0] = true;
            }
        });
        // The stand-in answers 500 while its news file is broken.
        useData("news.json", "broken");
        // Reaching the last row asks for the third page, which now fails.
        newsRecycler(home).scrollToPosition(5);
        waitUntil("the failed page", () -> loaderRemoved[0]);
        // Restores good data, so any further page request would now succeed; the unchanged list
        // below shows that none is sent.
        reset();
        newsRecycler(home).scrollToPosition(0);
        runFor(100);
        // Scrolling back to the end must not ask for the page again after the failure.
        newsRecycler(home).scrollToPosition(5);
        runFor(500);
        // Still six rows and no loader: paging stays stopped.
        assertEquals(List.of(7, 4, 2, 1, 6, 3), rowIds());

        SwipeRefreshLayout swipe = current(home).getView().findViewById(R.id.swipeRefreshLayout_news_list);
        // The refresh clears the stopped state and starts over from the first page, so all seven
        // rows come back.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        loadAllNews(home);
        assertEquals(List.of(7, 4, 2, 1, 6, 3, 5), rowIds());
    }

    @Test
    public void rowOpensDetailsAndNextAndPreviousWrapRoundTheList() {
        home = startHome();
        loadAllNews(home);
        // Opens position 0, News 7.
        openNews(home, 0);
        View root = current(home).getView();
        WebView webView = root.findViewById(R.id.webView_news_details);
        // Reports the page as fully loaded; the details box is expected to be visible after this.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, root.findViewById(R.id.constraintLayout_news_details).getVisibility());

        assertEquals("17.07.2027", text(root, R.id.textView_news_details_date));
        assertEquals("Training", text(root, R.id.textView_news_details_type));
        assertEquals("Overline 7", text(root, R.id.textView_news_details_overline));
        assertEquals("News 7: Training", text(root, R.id.textView_news_details_title_two));
        assertEquals("Author 7", text(root, R.id.textView_news_details_full_name));
        CharSequence email = ((TextView) root.findViewById(R.id.textView_news_details_email)).getText();
        assertEquals("mailto:author7@example.com", ((Spanned) email).getSpans(0, email.length(), URLSpan.class)[0].getURL());
        // The body reaches the WebView asynchronously, so the test waits until the loaded HTML
        // holds the article text.
        waitUntil("body", () -> shadowOf(webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Article 7 about the training."));

        // First item: previous is the last one of the list.
        assertEquals("News 4: Roadshow", text(root, R.id.textView_next_article));
        assertEquals("News 5: Workshop", text(root, R.id.textView_previous_article));
        // Previous from the first item goes to the last one, News 5.
        root.findViewById(R.id.textView_previous_article).performClick();
        assertEquals("News 5: Workshop", text(root, R.id.textView_news_details_title_two));
        // Last item: next is the first one again.
        assertEquals("News 7: Training", text(root, R.id.textView_next_article));
        // The item before News 5 is News 3, the second to last.
        assertEquals("News 3: Webinar", text(root, R.id.textView_previous_article));
        // The body follows the article change, so it is awaited again.
        waitUntil("body of the previous article", () -> shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Article 5"));
        // The arrow image steps like the text link, and from the last item it wraps to the first.
        root.findViewById(R.id.imageView_next_article).performClick();
        assertEquals("News 7: Training", text(root, R.id.textView_news_details_title_two));
        assertEquals("News 4: Roadshow", text(root, R.id.textView_next_article));
    }

    @Test
    public void withOneItemTheFooterIsHidden() {
        useData("news.json", ONE_NEWS);
        home = startHome();
        // Exactly one row and no loader, since that single page has no follow-up.
        waitUntil("row", () -> newsRows(home).size() == 1);
        runFor(200);
        openNews(home, 0);
        View root = current(home).getView();
        assertEquals("Only news", text(root, R.id.textView_news_details_title_two));
        // With one item there is no other article to step to, so the footer and its gray box are
        // hidden.
        for (int id : new int[]{R.id.textView_next_article, R.id.textView_previous_article, R.id.imageView_next_article,
                R.id.imageView_previous_article, R.id.linearLayout_news_details_gray}) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
    }

    @Test
    public void newsIdFromTheLaunchOpensThatArticle() {
        // The newsid extra makes HomeActivity open that article's details directly instead of the
        // list.
        home = startHome(new Intent().putExtra("newsid", 3));
        waitUntil("details", () -> current(home) instanceof FragmentNewsDetails);
        View root = current(home).getView();
        // The title is filled only when the single-article reply arrives, so it is awaited.
        waitUntil("title", () -> text(root, R.id.textView_news_details_title_two).equals("News 3: Webinar"));
        assertEquals("13.03.2027", text(root, R.id.textView_news_details_date));
        assertEquals("Webinar", text(root, R.id.textView_news_details_type));
        assertEquals("Author 3", text(root, R.id.textView_news_details_full_name));
        WebView webView = root.findViewById(R.id.webView_news_details);
        // The paragraph must reach the page unchanged, including the % and # signs.
        assertTrue(loadedPage(webView).contains("<p>Article 3 about the webinar, 100% online: see #agenda.</p>"));
        // The gray box is hidden here even though other articles exist.
        assertEquals(View.GONE, root.findViewById(R.id.linearLayout_news_details_gray).getVisibility());
        // The reply names no contact person, so there is no contact to open.
        assertEquals(View.GONE, root.findViewById(R.id.btn_contact).getVisibility());
    }

    @Test
    public void unknownNewsIdShowsTheErrorAndLeavesTheDetailsEmpty() {
        // 99 matches no article, so the request for it fails.
        home = startHome(new Intent().putExtra("newsid", 99));
        waitUntil("details", () -> current(home) instanceof FragmentNewsDetails);
        waitUntil("error toast", () -> "The content could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        View root = current(home).getView();
        // The loading indicator is hidden again after the failure.
        assertEquals(View.GONE, root.findViewById(R.id.avi_news_details).getVisibility());
        assertEquals("", text(root, R.id.textView_news_details_title_two));
        // No body was ever loaded into the WebView.
        assertEquals(null, shadowOf((WebView) root.findViewById(R.id.webView_news_details)).getLastLoadData());
        // The error leaves the activity open with empty details rather than closing it.
        assertFalse(home.isFinishing());
    }
}
