/*
 * Moves GuideActivity's ViewPager with setCurrentItem and with synthetic swipes, to check which
 * page lets the guide close.
 */
package com.taldenix.qiming;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.taldenix.qiming.activity.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1's guide: four pages, closed by the last page's button or by swiping past the last page. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static ViewPager pager(GuideActivity guide, int page) {
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        // Idling the main looper after setCurrentItem lets the pager settle and make the page's
        // fragment before anyone looks it up.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    /**
     * Uses the same android:switcher tag the pager adapter gives its fragments, so the page must
     * already exist.
     */
    private static View button(GuideActivity guide, ViewPager pager, int page) {
        return guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page)
                .getView().findViewById(R.id.guide_btn_commit);
    }

    /**
     * A down at x 300 and an up at x 10, 100 ms apart with no move between them, makes a quick
     * leftward swipe.
     */
    private static void swipeLeft(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void guideClosesFromTheLastPageOnly() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = pager(guide, 0);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, button(guide, pager, 0).getVisibility());
        // From page 0 the swipe only turns the page, and the activity keeps running.
        swipeLeft(pager);
        assertFalse(guide.isFinishing());
        pager(guide, 3);
        // From page 3, the last of the four, the same swipe finishes the guide.
        swipeLeft(pager);
        assertTrue(guide.isFinishing());

        // A fresh guide checks the other way out: the button is visible on the last page and
        // clicking it finishes the activity.
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        pager = pager(guide, 3);
        View commit = button(guide, pager, 3);
        assertEquals(View.VISIBLE, commit.getVisibility());
        commit.performClick();
        assertTrue(guide.isFinishing());
    }
}
