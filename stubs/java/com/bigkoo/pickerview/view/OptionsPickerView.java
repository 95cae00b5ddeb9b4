/* Stand-in for PickerView's OptionsPickerView (small working replacement): one level of options
 * (setPicker, the only level our code fills); show() opens a dialog with a NumberPicker over the
 * options' texts (IPickerViewData.getPickerViewText() or toString()), and OK gives the chosen index to
 * the OnOptionsSelectListener. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder options;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
    }

    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems;
    }

    public void show() {
        if (items == null || items.isEmpty()) {
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        final NumberPicker picker = new NumberPicker(options.context);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
        new AlertDialog.Builder(options.context)
                .setTitle(options.title)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options.optionsSelectListener != null) {
                            options.optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0, null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
