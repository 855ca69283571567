/*
 * Checks the contacts list, reached from the drawer's Ansprechpartner items and from a news
 * article's contact button. Each test starts HomeActivity through the shared support helpers and
 * opens a menu item. It then waits, or steps the looper, until the adapter's contact IDs match the
 * expected list, with loader rows counted as -1. The default data holds eight contacts, and reset
 * after each test undoes any useData override.
 */
package com.zenvivio.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivio.R;
import com.zenvivio.support.retrofit.model.ContactListResponse;
import com.zenvivio.ui.activity.HomeActivity;
import com.zenvivio.ui.adapter.AnsprechpartnerListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.zenvivio.AppTestSupport.clickMenu;
import static com.zenvivio.AppTestSupport.current;
import static com.zenvivio.AppTestSupport.loadAllNews;
import static com.zenvivio.AppTestSupport.openNews;
import static com.zenvivio.AppTestSupport.reset;
import static com.zenvivio.AppTestSupport.runFor;
import static com.zenvivio.AppTestSupport.startHome;
import static com.zenvivio.AppTestSupport.text;
import static com.zenvivio.AppTestSupport.useData;
import static com.zenvivio.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Set by openContacts or by a test's own startHome call; every helper reads the current
     * fragment through it, so none may run before it is assigned.
     */
    private HomeActivity home;

    @After
    public void resetData() {
        // Restores shared data changed by useData, so an empty or broken file does not leak into
        // the next test.
        reset();
    }

    private RecyclerView recycler() {
        // Looked up on every call, because picking another menu item replaces the current fragment
        // and with it the RecyclerView.
        return current(home).getView().findViewById(R.id.ansprechpartner_recycler_view);
    }

    private List<Integer> contactIds() {
        List<Integer> ids = new ArrayList<>();
        for (ContactListResponse.ValueBean row : ((AnsprechpartnerListAdapter) recycler().getAdapter()).getContactListItems()) {
            // Loader rows map to -1, so while a page is still pending the ID list ends in -1 and
            // the equality check in assertAllPagesLoad keeps waiting.
            ids.add(row.isLoader() ? -1 : row.getID());
        }
        return ids;
    }

    private void openContacts(String item) {
        home = startHome();
        clickMenu(home, "Ansprechpartner");
        // The first click picks the Ansprechpartner entry and the second the named item under it;
        // only then is the contacts fragment current.
        clickMenu(home, item);
        assertTrue(current(home) instanceof FragmentAnsprechpartnerList);
    }

    /**
     * Scrolls to the end until the list holds all expected contacts, in order.
     */
    private void assertAllPagesLoad(List<Integer> expected) {
        waitUntil("contacts " + expected, () -> {
            // The last position is the loader row while more pages exist, and scrolling to it asks
            // for the next page. For eight contacts in pages of three, the rows grow 3, 6, 8, and
            // the loop stops only when no loader is left.
            recycler().scrollToPosition(recycler().getAdapter().getItemCount() - 1);
            return contactIds().equals(expected);
        });
    }

    private String link(View row, int id) {
        CharSequence text = ((TextView) row.findViewById(id)).getText();
        // Takes the first URLSpan; a field that is not a Spanned text, or has no link, throws here
        // and fails the test.
        return ((Spanned) text).getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }

    private int background(int position) {
        recycler().scrollToPosition(position);
        // Gives the layout time to bind the row scrolled to; without it the view holder can still
        // be null.
        runFor(100);
        // The row background must be a plain ColorDrawable so its colour can be compared with the
        // resource colours.
        return ((ColorDrawable) recycler().findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    @Test
    public void allContactsShowTheirFieldsAndLoadEveryPage() {
        openContacts("Alle");
        // All eight contacts in ID order, with no loader row left at the end.
        assertAllPagesLoad(List.of(1, 2, 3, 4, 5, 6, 7, 8));
        recycler().scrollToPosition(0);
        runFor(200);
        View first = recycler().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Contact 1", text(first, R.id.textView_contact_name));
        assertEquals("Cloud Consultant", text(first, R.id.textView_contact_designation));
        assertEquals("mailto:contact1@example.com", link(first, R.id.textView_contact_email));
        // Only the scheme of the phone link is checked, not the number.
        assertTrue(link(first, R.id.textView_contact_phone_number).startsWith("tel:"));

        // Contact 8 has no picture: bound into the row that showed contact 1's, it drops that one.
        AnsprechpartnerListAdapter adapter = (AnsprechpartnerListAdapter) recycler().getAdapter();
        // After the scroll to 0 this holder shows contact 1; the red drawable marks it so a rebind
        // can be seen to replace it.
        RecyclerView.ViewHolder row = recycler().findViewHolderForAdapterPosition(0);
        ColorDrawable picture = new ColorDrawable(Color.RED);
        ((ImageView) row.itemView.findViewById(R.id.imageView_contact_profile_picture)).setImageDrawable(picture);
        // The adapter is called directly rather than by scrolling, so this exact holder is reused.
        adapter.onBindViewHolder(row, 7);
        assertNotSame(picture, ((ImageView) row.itemView.findViewById(R.id.imageView_contact_profile_picture)).getDrawable());

        // addItem inserts at the index without removing anything, so contact 8 then appears twice,
        // first and still last.
        adapter.addItem(adapter.getContactListItems().get(7), 0);
        assertEquals(List.of(8, 1, 2, 3, 4, 5, 6, 7, 8), contactIds());
    }

    @Test
    public void eachTypeListsOnlyItsContacts() {
        openContacts("Microsoft Cloud");
        // Five contacts of this type take two pages of three.
        assertAllPagesLoad(List.of(1, 2, 3, 4, 5));
        // Switching type while the list is shown must replace the rows, not append to them, so
        // only 6, 7 and 8 remain.
        clickMenu(home, "Microsoft Classic");
        assertAllPagesLoad(List.of(6, 7, 8));
    }

    @Test
    public void emptyReplyShowsNoContactFound() {
        // An empty JSON array gives a contacts reply with no rows.
        useData("contacts.json", "[]");
        openContacts("Alle");
        View root = current(home).getView();
        // Waits on visibility because the empty text appears only after the reply arrives.
        waitUntil("empty text", () -> root.findViewById(R.id.textView_ansprechpartner_text).getVisibility() == View.VISIBLE);
        assertEquals("No contact found", text(root, R.id.textView_ansprechpartner_text));
        assertEquals(View.GONE, recycler().getVisibility());
    }

    @Test
    public void offlineShowsTheToast() {
        home = startHome();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clickMenu(home, "Ansprechpartner");
        clickMenu(home, "Microsoft Cloud");
        // Steps the looper long enough for the toast to be posted.
        runFor(300);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // No rows at all, not even a loader row.
        assertEquals(0, recycler().getAdapter().getItemCount());
    }

    @Test
    public void contactButtonHighlightsTheContactOfTheShownArticle() {
        home = startHome();
        loadAllNews(home);
        // Position 0 is News 7, the newest.
        openNews(home, 0);
        // News 7 is MicrosoftClassic with contact person 7.
        current(home).getView().findViewById(R.id.btn_contact).performClick();
        runFor(100);
        assertTrue(current(home) instanceof FragmentAnsprechpartnerList);
        // The button opens the list of the article's contact type: contacts 6 to 8.
        assertAllPagesLoad(List.of(6, 7, 8));
        int highlight = home.getResources().getColor(R.color.highlight_contact);
        // Only contact 7 at position 1 gets the highlight; positions 0 and 2 keep the gray that
        // even rows have.
        assertEquals(home.getResources().getColor(R.color.gray_list_background), background(0));
        assertEquals(highlight, background(1));
        assertEquals(home.getResources().getColor(R.color.gray_list_background), background(2));

        // Back on the list goes through HomeActivity, which asks before leaving.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The dialog shows that the key went to HomeActivity's own handling instead of popping the
        // back stack.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // After stepping to the previous article (News 5, MicrosoftCloud, contact 1) the button follows it.
        home.getSupportFragmentManager().popBackStackImmediate();
        View details = current(home).getView();
        // News 7 is first in the list, so previous wraps round to the last item, News 5.
        details.findViewById(R.id.textView_previous_article).performClick();
        assertEquals("News 5: Workshop", text(details, R.id.textView_news_details_title_two));
        details.findViewById(R.id.btn_contact).performClick();
        runFor(100);
        assertAllPagesLoad(List.of(1, 2, 3, 4, 5));
        // Contact 1 is now at position 0 and highlighted; position 1 shows the white of odd rows.
        assertEquals(highlight, background(0));
        assertEquals(home.getResources().getColor(R.color.white), background(1));
    }
}
