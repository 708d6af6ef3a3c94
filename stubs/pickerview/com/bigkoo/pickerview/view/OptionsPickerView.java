// Stand-in for Android-PickerView (not served): a dialog with one or two linked option wheels.
package com.bigkoo.pickerview.view;

import android.os.Build;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OptionsPickerBuilder builder;
    private List<T> options1;
    private List<List<T>> options2;
    private List<T> shown1;
    private List<List<T>> shown2;
    private NumberPicker wheel1, wheel2;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.title, builder.submitColor, builder.cancelColor);
        this.builder = builder;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    private static String text(Object o) {
        return o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
    }

    private void setItems(NumberPicker wheel, List<T> items) {
        String[] texts = new String[Math.max(1, items == null ? 0 : items.size())];
        for (int i = 0; i < texts.length; i++) texts[i] = items == null || items.isEmpty() ? "" : text(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
        if (builder.textColorCenter != 0 && Build.VERSION.SDK_INT >= 29) wheel.setTextColor(builder.textColorCenter);
    }

    private List<T> second(int index) {
        return shown2 != null && index < shown2.size() ? shown2.get(index) : null;
    }

    @Override
    void fill(LinearLayout row) {
        // the lists as they are at show time
        shown1 = options1 == null ? new ArrayList<>() : new ArrayList<>(options1);
        shown2 = options2 == null ? null : new ArrayList<>(options2);
        wheel1 = addWheel(row);
        setItems(wheel1, shown1);
        wheel2 = null;
        if (shown2 != null) {
            wheel2 = addWheel(row);
            setItems(wheel2, second(0));
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> setItems(wheel2, second(newVal)));
        }
    }

    @Override
    void onSubmit(LinearLayout row) {
        if (shown1.isEmpty() || builder.listener == null) return;
        // The third index is always 0, since at most two wheels are built; the library reports the
        // third wheel's choice from a three-level picker.
        builder.listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, row);
    }
}
