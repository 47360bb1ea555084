/*
 * Stand-in for the picker library's com.bigkoo.pickerview.OptionsPickerView (not served by any
 * registry here), written from its callers in this app: a bottom dialog with a title, cancel and
 * submit, and one or two NumberPicker wheels. Submit reports the wheels' positions to
 * OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    protected final TextView btnSubmit;
    protected final TextView btnCancel;
    protected final TextView tvTitle;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final Dialog dialog;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        btnCancel = new TextView(context);
        btnCancel.setText("Cancel");
        btnCancel.setPadding(pad, pad, pad, pad);
        btnSubmit = new TextView(context);
        btnSubmit.setText("OK");
        btnSubmit.setPadding(pad, pad, pad, pad);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(btnCancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSubmit);

        // The wheels are Android NumberPickers, while the library draws its own WheelView.
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheel2.setVisibility(View.GONE);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(wheel1);
        wheels.addView(wheel2);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The third index is always reported as 0, because this stub has only two
                    // wheels; the library's picker can show a third wheel and reports its position
                    // there.
                    int second = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
                    listener.onOptionsSelect(wheel1.getValue(), second, 0);
                }
                dialog.dismiss();
            }
        });
    }

    public void setPicker(ArrayList<T> options1Items) {
        fill(wheel1, options1Items);
        wheel2.setVisibility(View.GONE);
    }

    /**
     * Without linkage the second wheel shows the first second-level list whatever the first wheel
     * shows.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        fill(wheel1, options1Items);
        fill(wheel2, options2Items.get(0));
        wheel2.setVisibility(View.VISIBLE);
        if (linkage) {
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(wheel2, options2Items.get(newVal));
                }
            });
        }
    }

    private void fill(NumberPicker wheel, ArrayList<T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
    }

    public void setCyclic(boolean cyclic) {
        wheel1.setWrapSelectorWheel(cyclic);
    }

    /**
     * cyclic3 is ignored here since there is no third wheel, whereas the library's picker applies
     * it to its third wheel.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setWrapSelectorWheel(cyclic1);
        wheel2.setWrapSelectorWheel(cyclic2);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
