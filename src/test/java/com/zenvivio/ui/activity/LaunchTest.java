/*
 * Checks the app's launch under Robolectric. SplashActivity is built with an extra, and the main
 * looper is stepped past its timer. The Intent it starts must name HomeActivity and carry the same
 * extra. That Intent then starts HomeActivity, whose first fragment and four drawer rows are
 * checked.
 */
package com.zenvivio.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvivio.AppTestSupport;
import com.zenvivio.R;
import com.zenvivio.ui.fragment.FragmentNewsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeWithItsExtrasAfterThreeSeconds() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("campaign", "winter");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        android.widget.ProgressBar bar = splash.findViewById(R.id.progressBar_splash);
        // The bar's maximum matches the 3000 ms the looper steps below bracket.
        assertEquals(3000, bar.getMax());

        // 2900 ms is just under 3000 and must start nothing; the next 200 ms brings the total to
        // 3100 and crosses it, so the handoff falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("winter", next.getStringExtra("campaign"));
        // The splash finishes itself when it hands off, so it does not stay behind HomeActivity.
        assertTrue(splash.isFinishing());

        HomeActivity home = AppTestSupport.startHome(next);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_drawer_frame) instanceof FragmentNewsList);
        RecyclerView menu = home.findViewById(R.id.list_home_navigation);
        assertEquals(4, menu.getAdapter().getItemCount());
        String[] titles = {"News", "Cloud Portal", "Ansprechpartner", "Impressum"};
        for (int i = 0; i < titles.length; i++) {
            // Returns null for rows that are not laid out, so all four rows must fit on the test
            // screen.
            RecyclerView.ViewHolder row = menu.findViewHolderForAdapterPosition(i);
            assertEquals(titles[i], ((TextView) row.itemView.findViewById(R.id.txt_navigation_title)).getText().toString());
        }
    }
}
