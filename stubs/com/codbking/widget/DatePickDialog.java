// Replacement for an unserved date-picker library: a date-and-time dialog built in code from the
// framework's pickers (Holo theme, so they show as spinners), needing no resources.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {

    private final Calendar chosen = Calendar.getInstance();
    private int years = 10;
    private String title = "";
    private DateType type = DateType.TYPE_YMDHM;
    private String pattern = "yyyy-MM-dd HH:mm";
    private OnSureListener listener;
    private TextView choiceLine;

    public DatePickDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    /** The date and time the dialog opens on. */
    public void setStartDate(Date date) {
        chosen.setTime(date);
    }

    /** How many years before and after the opening date can be picked. */
    public void setYearLimit(int years) {
        this.years = years;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    /** The pattern of the line showing the current choice. */
    public void setMessageFormat(String pattern) {
        this.pattern = pattern;
    }

    public void setOnSureListener(OnSureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        choiceLine = new TextView(context);
        root.addView(choiceLine);

        DatePicker datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        Calendar bound = Calendar.getInstance();
        bound.clear();
        bound.set(chosen.get(Calendar.YEAR) - years, Calendar.JANUARY, 1);
        datePicker.setMinDate(bound.getTimeInMillis());
        bound.set(chosen.get(Calendar.YEAR) + years, Calendar.DECEMBER, 31);
        datePicker.setMaxDate(bound.getTimeInMillis());
        datePicker.init(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH),
                chosen.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        chosen.set(year, month, day);
                        showChoice();
                    }
                });
        root.addView(datePicker);

        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(chosen.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(chosen.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                chosen.set(Calendar.HOUR_OF_DAY, hour);
                chosen.set(Calendar.MINUTE, minute);
                showChoice();
            }
        });
        timePicker.setVisibility(type == DateType.TYPE_YMDHM ? View.VISIBLE : View.GONE);
        root.addView(timePicker);

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSure(chosen.getTime());
                }
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
        showChoice();
    }

    private void showChoice() {
        choiceLine.setText(new SimpleDateFormat(pattern).format(chosen.getTime()));
    }
}
