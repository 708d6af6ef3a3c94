// Stand-in for Android-PickerView (not served): a dialog with year/month/day/hour/minute/second wheels.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder builder;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] values = new int[6];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, null, builder.submitColor, builder.cancelColor);
        this.builder = builder;
    }

    private static int[] fields(Calendar c) {
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) f[i] = c.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        return f;
    }

    private static boolean samePrefix(int[] a, int[] b, int n) {
        for (int i = 0; i < n; i++) if (a[i] != b[i]) return false;
        return true;
    }

    /** Clamps every field to the range its higher fields and the builder's range dates allow. */
    private void refresh() {
        int[] start = builder.startDate == null ? null : fields(builder.startDate);
        int[] end = builder.endDate == null ? null : fields(builder.endDate);
        for (int i = 0; i < 6; i++) {
            int lo, hi;
            if (i == 0) {
                lo = start == null ? 1900 : start[0];
                hi = end == null ? 2100 : end[0];
            } else {
                lo = i <= 2 ? 1 : 0;
                hi = i == 1 ? 12 : i == 2 ? daysInMonth(values[0], values[1]) : i == 3 ? 23 : 59;
                if (start != null && samePrefix(values, start, i)) lo = Math.max(lo, start[i]);
                if (end != null && samePrefix(values, end, i)) hi = Math.min(hi, end[i]);
            }
            hi = Math.max(lo, hi);
            values[i] = builder.type[i] ? Math.min(hi, Math.max(lo, values[i])) : lo;
            if (wheels[i] != null) {
                wheels[i].setMinValue(lo);
                wheels[i].setMaxValue(hi);
                wheels[i].setValue(values[i]);
            }
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    void fill(LinearLayout row) {
        int[] now = fields(Calendar.getInstance());
        System.arraycopy(now, 0, values, 0, 6);
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (!builder.type[i]) continue;
            final int index = i;
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            wheels[i] = addWheel(row);
            // Every row carries its label; by default the library labels only the selected row.
            wheels[i].setFormatter(v -> v + label);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                values[index] = newVal;
                refresh();
            });
        }
        refresh();
    }

    @Override
    void onSubmit(LinearLayout row) {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < 6; i++) c.set(FIELDS[i], values[i] - (i == 1 ? 1 : 0));
        if (builder.listener != null) builder.listener.onTimeSelect(c.getTime(), row);
    }
}
