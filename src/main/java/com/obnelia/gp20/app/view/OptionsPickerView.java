package com.obnelia.gp20.app.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * The app's picker: the picker library's OptionsPickerView with setters for the button texts and
 * the text sizes (sp) of the title and the buttons.
 */
public class OptionsPickerView<T> extends com.bigkoo.pickerview.OptionsPickerView<T> {

    public OptionsPickerView(Context context) {
        super(context);
    }

    public void setSubmit(String text) {
        btnSubmit.setText(text);
    }

    public void setCancel(String text) {
        btnCancel.setText(text);
    }

    public void setTitlelSize(int size) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSubmitSize(int size) {
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setCancelSize(int size) {
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
