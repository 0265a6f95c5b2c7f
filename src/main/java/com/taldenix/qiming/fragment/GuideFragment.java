/*
 * One page of the first-run guide. newInstance stores the page position and a version in the
 * arguments, and onCreate reads them back. The position picks one of four images, and only the
 * last page shows the button that ends the guide by finishing the activity. onViewCreated does not
 * call BaseFragment's version, so this page gets no loading view and no scroll or analysis wiring.
 */
package com.taldenix.qiming.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.model.InputDataModel;

public class GuideFragment extends BaseFragment {

    private int position;
    private int version;
    /**
     * The position must be from 0 to 3 to index this array. The last index, 3, is the page that
     * shows the commit button.
     */
    private int[] guideImages = new int[]{R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    public static GuideFragment newInstance(int position, int version) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("version", version);
        guideFragment.setArguments(bundle);
        return guideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // If there are no arguments, position and version stay 0, so the first image is shown.
        if (bundle != null) {
            position = bundle.getInt("position");
            version = bundle.getInt("version");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_guide, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView guideImg = view.findViewById(R.id.guide_img);
        Button commitBtn = view.findViewById(R.id.guide_btn_commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish guide
                AnalyticsEvents.trackGuideFinish(getActivity());
                // Ending the guide closes the whole hosting activity, not just this page.
                getActivity().finish();
            }
        });

        guideImg.setImageResource(guideImages[position]);
        // The commit button is shown only when the position equals guideImages.length - 1, so
        // adding images moves the button to the new last page.
        commitBtn.setVisibility((position == guideImages.length - 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * Analytics key of this page
     */
    @Override
    protected String getKey() {
        return "yinDaoYue";
    }

    @Override
    protected InputDataModel getInputData() {
        // Returns no input data. BaseFragment's analysis button returns early when this is null.
        return null;
    }
}
