/*
 * Shows a dialog with an optional title, a positive button and a wheel picker over a
 * caller-supplied int array. The constructor inflates the layout and caches its views. setValues
 * then loads the array, records each value's index and configures the picker. After that, getValue
 * and setValue translate between picker positions and array values. The array, the index map and
 * the min/max indexes are shared state set by setValues, so it has to run before setValue or
 * getValue gives a meaningful result. Each method first offers its call to PatchProxy and runs its
 * own body only when no redirect handles it.
 */
package com.dianping.luna.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.app.utils.TextUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class NumberPickerDialog extends Dialog {

    /**
     * Static redirect shared by every instance; while it is null, every method skips PatchProxy
     * and runs its own body.
     */
    public static ChangeQuickRedirect meituanCQ;
    private View titleLayout;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private LinearLayout buttonLayout;
    private NumberPicker picker;

    /**
     * Backing values for the wheel; a picker position is an index into this array.
     */
    private int[] values;
    /**
     * Maps each value's decimal string to its picker position, which setValue uses to turn a value
     * back into a position.
     */
    private final HashMap<String, Integer> valueIndexes = new HashMap<String, Integer>();
    private int minIndex, maxIndex;

    public NumberPickerDialog(Context context) {
        super(context);
        // The title feature has to be dropped before setContentView adds content, and initViews
        // must run afterwards because findViewById needs the inflated layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.num_picker_dialog);
        initViews();
    }

    private void initViews() {
        if (meituanCQ != null && PatchProxy.isSupport(new Object[0], this, meituanCQ, false, 165)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, meituanCQ, false, 165);
        } else {
            // Caches the layout's views once so the setters below can reach them without further
            // lookups.
            titleLayout = findViewById(R.id.title_layout);
            titleView = (TextView) findViewById(R.id.title);
            positiveButton = (Button) findViewById(R.id.button1);
            negativeButton = (Button) findViewById(R.id.button2);
            buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
            picker = (NumberPicker) findViewById(R.id.numberPicker);
        }
    }

    public void setTitleText(String title) {
        if (meituanCQ != null && PatchProxy.isSupport(new Object[] { title }, this, meituanCQ, false, 166)) {
            PatchProxy.accessDispatchVoid(new Object[] { title }, this, meituanCQ, false, 166);
        } else {
            // A null or empty title hides the whole title row rather than showing a blank one.
            if (TextUtils.isEmpty(title)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
    }

    public void setPositiveButton(String text, final android.view.View.OnClickListener listener) {
        if (meituanCQ != null && PatchProxy.isSupport(new Object[] { text, listener }, this, meituanCQ, false, 167)) {
            PatchProxy.accessDispatchVoid(new Object[] { text, listener }, this, meituanCQ, false, 167);
        } else {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(listener);
            // Both the button and its surrounding row are made visible, so the button shows
            // whatever its starting visibility in the layout.
            positiveButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setValues(int[] values) {
        if (meituanCQ != null && PatchProxy.isSupport(new Object[] { values }, this, meituanCQ, false, 169)) {
            PatchProxy.accessDispatchVoid(new Object[] { values }, this, meituanCQ, false, 169);
        } else {
            this.values = values;
            this.minIndex = 0;
            // The picker spans positions 0 to length - 1, so {5, 10, 15} gives the range 0..2.
            this.maxIndex = values.length - 1;
            if (null != picker) {
                ArrayList<String> contents = new ArrayList<String>();
                // The range is set before initPicker supplies the labels, whose count matches it.
                picker.setMinValue(minIndex);
                picker.setMaxValue(maxIndex);
                // Each value becomes its displayed label and is keyed by that label, so {5, 10,
                // 15} yields "5"->0, "10"->1, "15"->2; a repeated value keeps its later index.
                for (int i = 0; i < values.length; i++) {
                    contents.add(String.valueOf(values[i]));
                    valueIndexes.put(String.valueOf(values[i]), i);
                }
                initPicker(contents);
            }
        }
    }

    private void initPicker(ArrayList<String> contents) {
        if (meituanCQ != null && PatchProxy.isSupport(new Object[] { contents }, this, meituanCQ, false, 170)) {
            PatchProxy.accessDispatchVoid(new Object[] { contents }, this, meituanCQ, false, 170);
        } else {
            picker.requestFocus();
            // Typing is disabled and wrap-around is off, so the user can only scroll between the
            // first and last label.
            picker.setInputEnabled(false);
            picker.setDisplayedValues(contents.toArray(new String[contents.size()]));
            picker.setWrapSelectorWheel(false);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public static ChangeQuickRedirect listenerCQ;

                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (listenerCQ != null && PatchProxy.isSupport(new Object[] { picker, oldVal, newVal }, this, listenerCQ, false, 176)) {
                        PatchProxy.accessDispatchVoid(new Object[] { picker, oldVal, newVal }, this, listenerCQ, false, 176);
                    } else if (minIndex > 1 && newVal == minIndex - 1) {
                        picker.setValue(minIndex);
                    }
                }
            });
        }
    }

    public int getValue() {
        if (meituanCQ != null && PatchProxy.isSupport(new Object[0], this, meituanCQ, false, 171)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, meituanCQ, false, 171));
        } else {
            // Returns the array value at the wheel's position, so position 1 over {5, 10, 15}
            // yields 10; with no values or no picker it returns 0, which looks the same as a
            // stored 0.
            if (values != null && values.length > 0 && picker != null) {
                return values[picker.getValue()];
            }
            return 0;
        }
    }

    public void setValue(int value) {
        if (meituanCQ != null && PatchProxy.isSupport(new Object[] { value }, this, meituanCQ, false, 172)) {
            PatchProxy.accessDispatchVoid(new Object[] { value }, this, meituanCQ, false, 172);
        } else {
            if (null != picker) {
                String key = String.valueOf(value);
                if (!TextUtils.isEmpty(key)) {
                    // Looks up the position by the value's decimal string, so the value must be
                    // one of those given to setValues; setValue(15) over {5, 10, 15} selects
                    // position 2.
                    picker.setValue(valueIndexes.get(key));
                }
            }
        }
    }

}
