/* Stand-in for PickerView's TimePickerView (small working replacement): show(v) opens a dialog with a
 * DatePicker; OK gives the chosen date (at midnight) and v to the OnTimeSelectListener, each turn of
 * the picker goes to the OnTimeSelectChangeListener, Cancel to the cancel listener. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show(final View v) {
        final DatePicker picker = new DatePicker(options.context);
        Calendar now = Calendar.getInstance();
        // The dialog always opens on today and offers only year, month and day. The real
        // TimePickerView shows the wheels that setType asks for, including hours and minutes.
        picker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if (options.timeSelectChangeListener != null) {
                            options.timeSelectChangeListener.onTimeSelectChanged(date(view));
                        }
                    }
                });
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options.timeSelectListener != null) {
                            options.timeSelectListener.onTimeSelect(date(picker), v);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options.cancelListener != null) {
                            options.cancelListener.onClick(v);
                        }
                    }
                })
                .create();
        dialog.show();
        if (options.submitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.submitColor);
        }
        if (options.cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
        }
    }

    private static Date date(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTime();
    }
}
