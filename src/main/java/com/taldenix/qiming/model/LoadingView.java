/*
 * Switches a screen between content, a running loading animation, and a reload button by changing
 * the visibility of views looked up once by id. setLoadingVisible hides the content and starts the
 * animation. setLoadingGone stops it and shows the content again. setReloadBtnVisible replaces the
 * animation with the reload button.
 */
package com.taldenix.qiming.model;

import android.view.View;
import android.widget.Button;

import com.taldenix.qiming.R;
import com.victor.loading.newton.NewtonCradleLoading;

public class LoadingView {

    private NewtonCradleLoading mNewtonCradleLoading;
    private View contentView;
    private Button reloadBtn;
    private View errorRootView;

    /**
     * content_view may be absent, because every method null-checks it. qm_loading, qm_reload and
     * error_view are used without checks, so the root must contain them.
     */
    public LoadingView(View rootView) {
        this.mNewtonCradleLoading = rootView.findViewById(R.id.qm_loading);
        this.contentView = rootView.findViewById(R.id.content_view);
        this.reloadBtn = rootView.findViewById(R.id.qm_reload);
        this.errorRootView = rootView.findViewById(R.id.error_view);
    }

    public void setLoadingGone() {
        // stop is called only while the animation runs. Hiding errorRootView then removes the
        // loading state from view.
        if (mNewtonCradleLoading.isRunning()) {
            mNewtonCradleLoading.stop();
        }
        errorRootView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadingVisible() {
        // A running animation is stopped before start is called again at the end. This null check
        // does not protect the later calls, which use the loader directly.
        if (mNewtonCradleLoading != null && mNewtonCradleLoading.isRunning()) {
            mNewtonCradleLoading.stop();
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        // errorRootView is made visible here and is not changed by setReloadBtnVisible, so the
        // reload button appears while it stays shown.
        errorRootView.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.GONE);
        mNewtonCradleLoading.setVisibility(View.VISIBLE);
        mNewtonCradleLoading.start();
    }

    public void setReloadBtnVisible(View.OnClickListener onClickListener) {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        mNewtonCradleLoading.stop();
        mNewtonCradleLoading.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.VISIBLE);
        // Each call replaces the previous click listener.
        reloadBtn.setOnClickListener(onClickListener);
    }
}
