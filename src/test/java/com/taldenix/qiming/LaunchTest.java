/*
 * Checks MainActivity's first launch: it has three tabs, adds the QiMingInputFragment under its
 * class name as tag, and starts the guide. A second launch in the same test starts nothing.
 */
package com.taldenix.qiming;

import android.content.Intent;
import android.widget.RadioGroup;

import com.taldenix.qiming.activity.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void firstLaunchShowsTabsAndTheGuideOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.main_tab_group);
        assertEquals(3, tabs.getChildCount());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(
                "com.taldenix.qiming.fragment.QiMingInputFragment"));
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        // The second MainActivity sees the state stored by the first, so the guide does not start
        // again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
