/*
 * Runs a four-page intro that the user leaves by swiping left past the last page. onCreate builds
 * the fragments, then one indicator dot per fragment, then attaches the pager. The page-change
 * listener records the selected page and recolors the dots. The touch listener reads that recorded
 * page to decide when to finish. Each fragment gets the int stored under "v1.0.0" as it was before
 * this launch, and the stored value is then replaced with the app's version code.
 */
package com.taldenix.qiming.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.ChineseChecker;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.fragment.GuideFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;

    private LinearLayout pointContainer;

    private List<Fragment> fragments;

    /**
     * Last page reported by onPageSelected; it starts at 0, the page shown first.
     */
    private int currentPosition;

    private boolean isScrolling;

    /**
     * 创建引导页，并记录当前版本号
     */
    @SuppressLint("ApplySharedPref")
    private void initFragments() {
        // Reading before the write below matters: the fragments receive the previous value (1 if
        // nothing was stored), not the version code written afterwards.
        SharedPreferences prefs = PrefsHelper.getPrefs(this);
        int version = prefs.getInt("v1.0.0", 1);
        fragments.add(GuideFragment.newInstance(0, version));
        fragments.add(GuideFragment.newInstance(1, version));
        fragments.add(GuideFragment.newInstance(2, version));
        fragments.add(GuideFragment.newInstance(3, version));
        // commit writes synchronously, so the new value is stored before the pages are shown.
        prefs.edit().putInt("v1.0.0", ChineseChecker.getVersionCode(this)).commit();
    }

    private void initPoints() {
        // Clears any old dots so a repeated call doesn't add a second set.
        pointContainer.removeAllViews();

        for (int i = 0; i < fragments.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setId(View.generateViewId());
            // Dot 0 starts red to match the first page; the rest stay gray until onPageSelected
            // recolors them.
            dot.setImageDrawable(getDrawable(i == 0 ? R.drawable.point_red : R.drawable.point_gray));
            // 设置点与点之间的距离
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 40, 0);
            pointContainer.addView(dot, lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_guide);

        viewPager = findViewById(R.id.guide_view_pager);
        pointContainer = findViewById(R.id.guide_point_ll);
        fragments = new ArrayList<>();
        initFragments();
        initPoints();

        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                isScrolling = false;
            }

            @Override
            public void onPageSelected(int position) {
                isScrolling = true;
                currentPosition = position;
                // Dot i is red only when i equals the new page, so exactly one dot stays
                // highlighted.
                for (int i = 0; i < pointContainer.getChildCount(); i++) {
                    ImageView child = (ImageView) pointContainer.getChildAt(i);
                    if (null != child) {
                        int icon = i == position ? R.drawable.point_red : R.drawable.point_gray;
                        child.setImageDrawable(getDrawable(icon));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isScrolling = true;
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {

            float downX;

            float downY;

            float upX;

            float upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX(); //按下的坐标
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();  //松开的坐标
                        upY = event.getY();

                        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE); //获取屏幕的宽度和高度
                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);
                        int width = size.x;
                        // Example: a 1080-pixel-wide screen gives an offset of 270. Pressing at
                        // x=900 and lifting at x=600 moves 300 to the left, which finishes the
                        // guide on the last page; lifting at x=700 moves only 200 and does not.
                        int offset = width / 4; // 最后一页的偏移量这次如果为1/4屏幕的宽度,才触发ACTION，否则可能是误碰

                        // 如果是最后一页,并且是滑动的;
                        if (currentPosition == fragments.size() - 1
                                && downX - upX > 0
                                && (downX - upX) >= offset) {
                            AnalyticsEvents.trackGuideFinish(GuideActivity.this);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so normal page swiping keeps
                // working.
                return false;
            }
        });
    }

    @Override
    public void shareEvent(View view) {

    }


    /**
     * Serves the prebuilt fragment list by position, so the list must be filled before this
     * adapter is set.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
