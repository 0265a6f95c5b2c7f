/*
 * Shared base for the app's activities: a toolbar with back, title and share buttons, a remark
 * button that flips between two states, full-screen and status-bar setup, an in-memory list of
 * favorite keys, and a rating guide. initToolbar must run after the layout is set, because it
 * looks up the toolbar views and keeps the share button for later calls. The favorites list is
 * read from BabyNameDatabase on first use, and the same list object is then read and changed by
 * isFavorite, addFavorite and removeFavorite, and by fragments through BaseFragment. onPause and
 * onResume report the page to the Umeng analytics agent and pass resume on to the rating guide
 * once it exists.
 */
package com.taldenix.qiming.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.base.CompatBaseActivity;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.LoadingView;
import com.taldenix.qiming.model.PingFen;
import com.taldenix.qiming.model.ZiModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends CompatBaseActivity {

    /**
     * Null until the first getFavorites or isFavorite call, then the list returned by the
     * database. BaseFragment keeps a reference to this same object, so edits from either side show
     * up in both.
     */
    private List<String> favorites;
    private Toolbar toolbar;
    /**
     * Caches the default title once it has been resolved; subclasses that override getPageTitle
     * never use it.
     */
    private String title;
    /**
     * Set only by initToolbar when the toolbar has a share_btn. Until then, or if it has none,
     * setShareVisible and setShareIcon do nothing.
     */
    private ImageButton shareButton;
    /**
     * Created by the first showPingFenGuide call; onResume forwards to it only after that.
     */
    private PingFen pingFen;
    /**
     * Replaced on every setContentView call, so it always matches the most recently set layout.
     */
    private LoadingView loadingView;

    /**
     * Share button action
     */
    public abstract void shareEvent(View view);

    /**
     * Get page title
     */
    public String getPageTitle() {
        // The app name is resolved once and reused. WebViewActivity overrides this method to take
        // its title from the intent instead.
        if (title == null)
            title = ResourceUtil.getString(this, R.string.app_name);

        return title;
    }

    /**
     * Set remark button
     */
    public void setRemarkButton(TextView btnRemark, boolean isRemark) {
        int iconRes = isRemark ? R.drawable.icon_collected : R.drawable.ic_remark;
        Drawable icon = this.getDrawable(iconRes);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its minimum size first; without bounds the icon would not show.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        btnRemark.setCompoundDrawables(null, icon, null, null);
        btnRemark.setText(isRemark ? R.string.zx_top_btn_remarked : R.string.zx_top_btn_remark);
    }

    /**
     * Set whether the share button is visible
     */
    public void setShareVisible(boolean visible) {
        if (shareButton != null) {
            shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set share button icon
     */
    public void setShareIcon(int resId) {
        if (shareButton != null) {
            shareButton.setImageResource(resId);
        }
    }

    /**
     * Initialize actionbar
     */
    public void initToolbar() {
        // Needs the content view to be set already. A layout with no toolbar id skips all toolbar
        // setup, which leaves the share button null.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(0);
            }

            setSupportActionBar(toolbar);

            // Back button
            toolbar.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView titleView = toolbar.findViewById(R.id.top_title);
            if (titleView != null) {
                // The title comes from getPageTitle, so a subclass override takes effect here.
                titleView.setText(getPageTitle());
            }

            // Share button
            shareButton = toolbar.findViewById(R.id.share_btn);
            if (shareButton != null) {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks go to the subclass's shareEvent.
                        shareEvent(view);
                    }
                });
            }
        }
    }

    /**
     * Set full screen
     */
    public void setFullscreen() {
        try {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // Hides the navigation bar in sticky immersive mode, dims the system bars and
                // keeps the layout stable as the bars show or hide. Any exception is printed and
                // ignored, so the screen simply stays as it was.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get favorites
     */
    public List<String> getFavorites() {
        // Loaded from the database only once. Later calls return the same list, so changes made
        // through addFavorite and removeFavorite are seen without another read.
        if (favorites == null)
            favorites = BabyNameDatabase.getInstance(this).getUniqueKeys();
        return favorites;
    }

    /**
     * Is favorite
     */
    public boolean isFavorite(String ziIds) {
        // Loads the list on the first query, so a check can be the first call.
        if (favorites == null)
            favorites = getFavorites();
        return favorites.contains(ziIds);
    }

    /**
     * Add favorite
     */
    public void addFavorite(String ziIds) {
        // Before the list has been loaded this does nothing; the later load reads the database,
        // which is the source for that data.
        if (favorites != null)
            favorites.add(ziIds);
    }

    /**
     * Remove favorite
     */
    public void removeFavorite(String ziIds) {
        // Removes only the first matching key. Like addFavorite, it does nothing before the list
        // has been loaded.
        if (favorites != null)
            favorites.remove(ziIds);
    }

    /**
     * Concatenates the zi ids of the surname and given-name characters
     */
    public String joinZiIds(List<ZiModel> surnameChars, List<ZiModel> nameChars) {
        // IDs are appended in order with no separator. For example, surname IDs "12" and "3" plus
        // given-name ID "45" give "12345". A null list throws from addAll.
        String ids = "";
        List<ZiModel> models = new ArrayList<>();
        models.addAll(surnameChars);
        models.addAll(nameChars);

        for (int i = 0; i < models.size(); i++) {
            ZiModel model = models.get(i);
            ids += model.getZiId();
        }
        return ids;
    }

    /**
     * Show pin fen guide
     */
    public void showPingFenGuide() {
        // The guide object is created once and reused for later calls.
        if (pingFen == null)
            pingFen = new PingFen(this);
        pingFen.showGuidePingFenDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        // Draw behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the layout extends under a transparent status bar. Views at
            // the top need their own padding so they are not covered.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics agent can measure the time spent on each page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Nothing is forwarded until showPingFenGuide has created the guide.
        if (pingFen != null)
            pingFen.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The loading view is rebuilt on every call, from the layout id that was just set.
        loadingView = new LoadingView(LayoutInflater.from(this).inflate(layoutResID, null));
    }
}
