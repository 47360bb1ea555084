package com.obnelia.gp20.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Timing;

/**
 * 选择星期界面
 */

public class ChooseWeekActivity extends BaseActivity {

    private CheckBox cb01;
    private CheckBox cb02;
    private CheckBox cb03;
    private CheckBox cb04;
    private CheckBox cb05;
    private CheckBox cb06;
    private CheckBox cb07;
    private Timing timing;
    private String week;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_week);
        // The intent must carry a "Timing" extra; the week string is read from it straight away.
        timing = getIntent().getParcelableExtra("Timing");
        week = timing.getWeek();
        initView();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        cb01 = (CheckBox) findViewById(R.id.cb01);
        cb02 = (CheckBox) findViewById(R.id.cb02);
        cb03 = (CheckBox) findViewById(R.id.cb03);
        cb04 = (CheckBox) findViewById(R.id.cb04);
        cb05 = (CheckBox) findViewById(R.id.cb05);
        cb06 = (CheckBox) findViewById(R.id.cb06);
        cb07 = (CheckBox) findViewById(R.id.cb07);

        // Character i of week maps to boxes in the order cb06, cb05, cb04, cb03, cb02, cb01, cb07,
        // so "1000001" checks cb06 and cb07. A non-empty week needs at least 7 characters or
        // charAt throws. A null or empty week leaves every box as the layout sets it.
        if (!TextUtils.isEmpty(week)) {
            if (week.charAt(0) == '1') {
                cb06.setChecked(true);
            } else cb06.setChecked(false);
            if (week.charAt(1) == '1') {
                cb05.setChecked(true);
            } else cb05.setChecked(false);
            if (week.charAt(2) == '1') {
                cb04.setChecked(true);
            } else cb04.setChecked(false);
            if (week.charAt(3) == '1') {
                cb03.setChecked(true);
            } else cb03.setChecked(false);
            if (week.charAt(4) == '1') {
                cb02.setChecked(true);
            } else cb02.setChecked(false);
            if (week.charAt(5) == '1') {
                cb01.setChecked(true);
            } else cb01.setChecked(false);
            if (week.charAt(6) == '1') {
                cb07.setChecked(true);
            } else cb07.setChecked(false);
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written in the same box order as the read above, so untouched boxes give back
                // the same string. Change both mappings together. The result is always exactly 7
                // characters.
                StringBuilder sb = new StringBuilder();
                if (cb06.isChecked()) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                if (cb05.isChecked()) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                if (cb04.isChecked()) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                if (cb03.isChecked()) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                if (cb02.isChecked()) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                if (cb01.isChecked()) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                if (cb07.isChecked()) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                String newWeek = sb.toString();
                // A result is set only when the string differs. Otherwise the caller gets
                // Android's default RESULT_CANCELED.
                if (!TextUtils.equals(week, newWeek)) {
                    timing.setWeek(newWeek);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Timing", timing);
                    intent.putExtras(bundle);
                    ChooseWeekActivity.this.setResult(RESULT_OK, intent);
                }
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
            }
        });

    }
}
