/* Stand-in for PickerView's OnTimeSelectChangeListener (small working replacement): the date as the
 * user turns the picker. */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
