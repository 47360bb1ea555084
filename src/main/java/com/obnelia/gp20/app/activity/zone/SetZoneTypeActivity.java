/*
 * Lets the user pick one of eight zone types. The incoming "type" extra, a code from "0" to "7",
 * checks the matching radio button. Pressing back returns the code of whichever button is checked
 * as the "type" result, always with RESULT_OK.
 */
package com.obnelia.gp20.app.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;

public class SetZoneTypeActivity extends BaseActivity implements View.OnClickListener {

    private String type;
    private RadioButton type01, type02, type03, type04, type05, type06, type07, type08;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_zone_type);
        type = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        type01 = (RadioButton) findViewById(R.id.type01);
        type02 = (RadioButton) findViewById(R.id.type02);
        type03 = (RadioButton) findViewById(R.id.type03);
        type04 = (RadioButton) findViewById(R.id.type04);
        type05 = (RadioButton) findViewById(R.id.type05);
        type06 = (RadioButton) findViewById(R.id.type06);
        type07 = (RadioButton) findViewById(R.id.type07);
        type08 = (RadioButton) findViewById(R.id.type08);

        // The extra must be a decimal integer string; null or any other text makes parseInt throw.
        // A number outside 0 to 7 leaves every button unchecked.
        switch (Integer.parseInt(type)) {
            case 0:
                type01.setChecked(true);
                break;
            case 1:
                type02.setChecked(true);
                break;
            case 2:
                type03.setChecked(true);
                break;
            case 3:
                type04.setChecked(true);
                break;
            case 4:
                type05.setChecked(true);
                break;
            case 5:
                type06.setChecked(true);
                break;
            case 6:
                type07.setChecked(true);
                break;
            case 7:
                type08.setChecked(true);
                break;
        }

        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                back();
                break;
        }
    }

    /**
     * Buttons are tested in order, and the first checked one decides the code. If none is checked,
     * type keeps the value received in onCreate, so the caller gets back exactly what it sent.
     */
    private void back() {
        if (type01.isChecked()) {
            type = "0";
        } else if (type02.isChecked()) {
            type = "1";
        } else if (type03.isChecked()) {
            type = "2";
        } else if (type04.isChecked()) {
            type = "3";
        } else if (type05.isChecked()) {
            type = "4";
        } else if (type06.isChecked()) {
            type = "5";
        } else if (type07.isChecked()) {
            type = "6";
        } else if (type08.isChecked()) {
            type = "7";
        }
        Intent intent = new Intent();
        intent.putExtra("type", type);
        // Back always reports RESULT_OK, so the caller applies the type even when the user changed
        // nothing; SetZoneActivity handles that by comparing against the type it had at open.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }
}
