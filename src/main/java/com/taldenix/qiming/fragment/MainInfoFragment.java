/*
 * Shows a settings page with four entries. Each entry records its own analytics event and then
 * opens something: the collection screen, the order list, a web page at ApiClient.defaultUrl
 * titled with the feedback string, or the account action in ChineseChecker.
 */
package com.taldenix.qiming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.WebViewActivity;
import com.taldenix.qiming.network.ApiClient;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.ChineseChecker;
import com.taldenix.qiming.common.IntentNavigator;

public class MainInfoFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded once per fragment creation, not each time the view is rebuilt.
        AnalyticsEvents.trackDataOpen(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // No view is cached here, so each onCreateView builds a new layout and onViewCreated binds
        // its listeners again.
        return inflater.inflate(R.layout.fragment_main_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.setting_remark_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackDataCandidate(getActivity());
                IntentNavigator.startCollect(getActivity());
            }
        });

        view.findViewById(R.id.setting_my_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackDataOrder(getActivity());
                IntentNavigator.startMyOrder(getActivity());
            }
        });

        view.findViewById(R.id.setting_feedback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackDataSupport(getActivity());
                // The page title comes from the same string resource as the feedback entry.
                WebViewActivity.start(getActivity(), ApiClient.defaultUrl, getString(R.string.setting_feedback));
            }
        });

        view.findViewById(R.id.setting_focus_account_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackDataRating(getActivity());
                ChineseChecker.openFocusAccount(getActivity());
            }
        });
    }
}
