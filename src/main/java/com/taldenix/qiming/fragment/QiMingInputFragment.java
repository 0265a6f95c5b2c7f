package com.taldenix.qiming.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.codbking.widget.OnSureListener;
import com.taldenix.qiming.MainActivity;
import com.taldenix.qiming.R;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.service.AlarmService;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.ChineseChecker;
import com.taldenix.qiming.common.DateUtil;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.common.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Form for naming from surname, gender, single or double name type, and birth time. The last
 * submission is restored from prefs under "qm_input_data".
 */
public class QiMingInputFragment extends Fragment {
    private EditText surNameEdit;
    private Button birthdayButton;
    private String gender;
    private String birthday;
    /**
     * The tag of the checked type button. restoreInput treats "single" as single and any other
     * value, null included, as double.
     */
    private String type;
    private View rootView;

    /**
     * Refills the form from the JSON that submit saved; does nothing when nothing is stored.
     */
    private void restoreInput() {
        String cached = PrefsHelper.getString(getActivity(), inputCacheKey);
        LogUtils.log("QiMing", cached);
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        InputDataModel item = GsonUtil.fromJson(cached, InputDataModel.class);
        surNameEdit.setText(item.getSurName().trim());
        birthday = item.getBirthday();

        Date dt = DateUtil.parse("yyyyMMddHHmm", item.getBirthday());
        birthdayButton.setText(DateUtil.format("yyyy年MM月dd HH:mm", dt));
        gender = item.getGender();
        type = item.getType();
        if ("male".equals(item.getGender())) {
            ((RadioButton) rootView.findViewById(R.id.qm_main_rb_male)).setChecked(true);
        } else {
            ((RadioButton) rootView.findViewById(R.id.qm_main_rb_female)).setChecked(true);
        }

        // Any type other than "single" checks the double button.
        if ("single".equals(item.getType())) {
            ((RadioButton) rootView.findViewById(R.id.qm_main_radio_single)).setChecked(true);
        } else {
            ((RadioButton) rootView.findViewById(R.id.qm_main_radio_double)).setChecked(true);
        }
    }

    private void bindViews() {
        surNameEdit = rootView.findViewById(R.id.qm_main_edit_surname);
        birthdayButton = rootView.findViewById(R.id.qm_main_btn_picker);
        rootView.findViewById(R.id.qm_main_btn_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackUnlockBaziClick(getActivity());
                final DatePickDialog picker = new DatePickDialog(getActivity());
                picker.setYearLimit(10);
                picker.setTitle("选择时间");
                picker.setType(DateType.TYPE_YMDHM);
                picker.setMessageFormat("yyyy-MM-dd HH:mm");

                picker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Assumes the host is MainActivity. The refresh runs on every dismiss,
                        // whether or not a date was chosen.
                        ((MainActivity) getActivity()).refreshView();
                    }
                });

                picker.setOnSureListener(new OnSureListener() {


                    public void onSure(Date date) {
                        // Same 12-digit "yyyyMMddHHmm" form that restoreInput parses back.
                        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyyMMddHHmm");
                        birthday = storedFormat.format(date);
                        SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy年MM月dd HH:mm");
                        birthdayButton.setText(shownFormat.format(date));
                    }

                });

                picker.show();

            }

        });

        rootView.findViewById(R.id.qm_main_btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permissions only the dialog is shown; nothing is submitted, so the user
                // has to tap again.
                MainActivity activity = (MainActivity) getActivity();
                if (!activity.hasPermissions()) {
                    activity.showPermissionDialog();
                } else {
                    // The service starts before validation, so it runs even when submit rejects
                    // the input.
                    startAlarmService();

                    submit();
                }
            }
        });
    }

    private void startAlarmService() {
        Intent intent = new Intent(getActivity(), AlarmService.class);
        getActivity().startService(intent);
    }

    /**
     * Kept separate from JieMingInputFragment's "jm_input_data".
     */
    private static String inputCacheKey = "qm_input_data";

    private void submit() {
        AnalyticsEvents.trackMashangNaming(getActivity());
        RadioGroup genderGroup = rootView.findViewById(R.id.qm_main_radio_group);
        RadioButton genderButton;
        // If no button is checked, the earlier gender (restored or null) is kept.
        for (int i = 0; i < genderGroup.getChildCount(); i++) {
            genderButton = (RadioButton) genderGroup.getChildAt(i);
            if (genderButton.isChecked()) {
                gender = (String) genderButton.getTag();
            }
        }

        // Same rule for the name type: the checked button's tag, or else the earlier value.
        RadioGroup typeGroup = rootView.findViewById(R.id.qm_main_radio_name_count);
        RadioButton typeButton;
        for (int i = 0; i < typeGroup.getChildCount(); i++) {
            typeButton = (RadioButton) typeGroup.getChildAt(i);
            if (typeButton.isChecked()) {
                type = (String) typeButton.getTag();
            }
        }

        String surName = surNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(surName)) {
            ToastUtil.show(getActivity(), R.string.surname_not_null);
            return;
        }

        if (!ChineseChecker.isChinese(surName)) {
            ToastUtil.show(getActivity(), R.string.input_chinese_tips);
            return;
        }
        Log.i("Main", surName);
        if (birthday == null || birthday == "") {
            ToastUtil.show(getActivity(), R.string.input_date_tips);
        } else {
            InputDataModel inputData = new InputDataModel();
            inputData.setSurName(surName);
            inputData.setBirthday(birthday);
            inputData.setGender(gender);
            inputData.setType(type);
            // Saved before navigating. restoreInput parses this string as JSON, so toString must
            // produce JSON that GsonUtil accepts.
            PrefsHelper.putString(getActivity(), inputCacheKey, inputData.toString());


            IntentNavigator.startQiming(getActivity(), inputData, 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_qm, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        restoreInput();
    }
}
