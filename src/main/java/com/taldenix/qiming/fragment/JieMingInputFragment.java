/*
 * Collects a family name, given name, gender and birth date-time, checks them and opens the
 * name-interpretation screen with source "jieming". bindViews wires the date picker, the submit
 * button and focus tracking. restoreInput then refills the form from the string saved in
 * preferences under inputCacheKey, so both need the view and must run in that order. A valid
 * submit writes InputDataModel.toString to that key, and restoreInput parses it back with Gson, so
 * the two formats must agree.
 */
package com.taldenix.qiming.fragment;

import android.content.DialogInterface;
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
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.ChineseChecker;
import com.taldenix.qiming.common.DateUtil;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.common.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JieMingInputFragment extends Fragment {

    private EditText familyNameEdit;
    private EditText givenNameEdit;
    private Button birthdayButton;

    /**
     * Tag of the checked gender button, read in submit or taken from the cache.
     */
    private String gender;
    /**
     * Birth date-time as yyyyMMddHHmm, e.g. 5 March 1990 14:30 is 199003051430; null until it is
     * picked or restored.
     */
    private String birthday;
    /**
     * Only restoreInput assigns this, and submit passes it on unchanged.
     */
    private String type;
    private View rootView;

    /**
     * Expects the cached entry to hold a surname, name and birthday, which submit always writes
     * after validating them.
     */
    private void restoreInput() {
        String cached = PrefsHelper.getString(getActivity(), inputCacheKey);
        LogUtils.log("JieMing", cached);
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        InputDataModel item = GsonUtil.fromJson(cached, InputDataModel.class);
        familyNameEdit.setText(item.getSurName().trim());
        givenNameEdit.setText(item.getName().trim());
        birthday = item.getBirthday();
        if (!TextUtils.isEmpty(item.getSurName())) {
            givenNameEdit.clearFocus();
            familyNameEdit.clearFocus();
        }
        // Converts the stored form to the display form, e.g. 199003051430 becomes 1990年03月05
        // 14:30.
        Date dt = DateUtil.parse("yyyyMMddHHmm", item.getBirthday());
        birthdayButton.setText(DateUtil.format("yyyy年MM月dd HH:mm", dt));
        gender = item.getGender();
        type = item.getType();
        // Any gender other than "male", including null, checks the female button.
        if ("male".equals(item.getGender())) {
            ((RadioButton) rootView.findViewById(R.id.jm_main_rb_male)).setChecked(true);
        } else {
            ((RadioButton) rootView.findViewById(R.id.jm_main_rb_female)).setChecked(true);
        }
    }

    private void bindViews() {
        familyNameEdit = rootView.findViewById(R.id.jm_main_edit_family);
        givenNameEdit = rootView.findViewById(R.id.jm_main_edit_surname);
        birthdayButton = rootView.findViewById(R.id.jm_main_btn_picker);
        rootView.findViewById(R.id.jm_main_btn_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackUnlockBaziClick(getActivity());
                // Each click builds a new picker that starts at 1970-01-01 with a 45-year limit
                // and year, month, day, hour and minute fields.
                final DatePickDialog picker = new DatePickDialog(getActivity());
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The fixed string always parses, so the catch only exists to satisfy the checked
                // exception.
                try {
                    picker.setStartDate(dayFormat.parse("1970-01-01"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                picker.setYearLimit(45);
                picker.setTitle("选择时间");
                picker.setType(DateType.TYPE_YMDHM);
                picker.setMessageFormat("yyyy-MM-dd HH:mm");

                // Closing the picker, whether confirmed or not, asks the host to refresh, so the
                // host activity must be a MainActivity.
                picker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((MainActivity) getActivity()).refreshView();
                    }
                });

                // Only a confirmed choice updates birthday, so dismissing the picker keeps the
                // earlier value. The same instant is stored in the compact form and shown in the
                // display form.
                picker.setOnSureListener(new OnSureListener() {
                    public void onSure(Date date) {
                        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyyMMddHHmm");
                        birthday = storedFormat.format(date);
                        SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy年MM月dd HH:mm");
                        birthdayButton.setText(shownFormat.format(date));
                    }

                });

                picker.show();

            }

        });

        rootView.findViewById(R.id.jm_main_btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });

        // Losing focus with non-empty text records a form-input event, and empty text records
        // nothing.
        familyNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(familyNameEdit.getText().toString())) {
                        return;
                    }

                    AnalyticsEvents.trackUnlockInputForm(getActivity());
                }
            }
        });

        // Same rule as the family-name field.
        givenNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(givenNameEdit.getText().toString())) {
                        return;
                    }

                    AnalyticsEvents.trackUnlockInputForm(getActivity());
                }
            }
        });
    }

    /**
     * Shared by restoreInput and submit, so both read and write the same entry.
     */
    private static String inputCacheKey = "jm_input_data";

    /**
     * Checks in order: family name, given name, that both are Chinese, then birthday. At the first
     * failure it shows a toast and stops, and nothing is saved.
     */
    private void submit() {
        // Clearing focus lets the given-name focus listener record its event before validation.
        givenNameEdit.clearFocus();
        AnalyticsEvents.trackUnlockJieming(getActivity());
        RadioGroup genderGroup = rootView.findViewById(R.id.jm_main_radio_group);
        RadioButton genderButton;
        // Gender comes from the tag of the checked child. If none is checked, the earlier value
        // stays. Every child must be a RadioButton for the cast to hold.
        for (int i = 0; i < genderGroup.getChildCount(); i++) {
            genderButton = (RadioButton) genderGroup.getChildAt(i);
            if (genderButton.isChecked()) {
                gender = (String) genderButton.getTag();
            }
        }

        // Both names are trimmed, so input made only of spaces counts as empty.
        String familyName = familyNameEdit.getText().toString().trim();
        String givenName = givenNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(familyName)) {
            ToastUtil.show(getActivity(), R.string.surname_not_null);
            return;
        }

        if (TextUtils.isEmpty(givenName)) {
            ToastUtil.show(getActivity(), R.string.name_not_null);
            return;
        }

        if (!ChineseChecker.isChinese(familyName) || !ChineseChecker.isChinese(givenName)) {
            ToastUtil.show(getActivity(), R.string.input_chinese_tips);
            return;
        }
        Log.i("Main", familyName);
        if (birthday == null || birthday == "") {
            ToastUtil.show(getActivity(), R.string.input_date_tips);
        } else {
            InputDataModel inputData = new InputDataModel();
            inputData.setSurName(familyName);
            inputData.setName(givenName);
            inputData.setBirthday(birthday);
            inputData.setGender(gender);
            inputData.setType(type);
            // Saved before navigating, so this screen restores the entries when its view is next
            // created.
            PrefsHelper.putString(getActivity(), inputCacheKey, inputData.toString());


            IntentNavigator.startJieMingFromSource(getActivity(), inputData, "jieming");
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
        // The layout is inflated only once, so typed text lives on in the reused view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_jm, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before restoreInput writes into them.
        bindViews();

        restoreInput();

    }
}
