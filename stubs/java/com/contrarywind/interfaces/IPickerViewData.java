/* Stand-in for PickerView's IPickerViewData (small working replacement): the text an option shows. */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
