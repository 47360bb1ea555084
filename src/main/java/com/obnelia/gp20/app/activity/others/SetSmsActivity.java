/*
 * Edits one SMS entry handed over under the "SMS" extra: its phone, alias and three relay
 * switches. initView fills the views from the entry. The back button is the only exit handled; it
 * compares each field with the original, writes changes into the same Sms object, and returns that
 * object with RESULT_OK only when something differs. With no change no result is set, so the
 * caller receives RESULT_CANCELED.
 */
package com.obnelia.gp20.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Sms;
import com.obnelia.gp20.app.utils.SetTypeUtil;

public class SetSmsActivity extends BaseActivity implements View.OnClickListener {
    private TextView et_phone;
    private TextView et_name;
    private Switch sw01;
    private Switch sw02;
    private Switch sw03;
    /**
     * Status as received, kept so the switch states read on exit can be compared against it.
     */
    private String status;

    private Sms sms;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sms);

        sms = getIntent().getParcelableExtra("SMS");
        status = sms.getStatus();
        initView();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        et_phone = (TextView) findViewById(R.id.et_phone);
        et_name = (TextView) findViewById(R.id.et_name);
        sw01 = (Switch) findViewById(R.id.sw01);
        sw02 = (Switch) findViewById(R.id.sw02);
        sw03 = (Switch) findViewById(R.id.sw03);

        if (!TextUtils.isEmpty(sms.getAlias())) {
            et_name.setText(sms.getAlias());
        }
        if (!TextUtils.isEmpty(sms.getPhone())) {
            et_phone.setText(sms.getPhone());
        }
        // Only three switches exist here, so the last three slots are passed as null.
        SetTypeUtil.setSwitches(status,sw01,sw02,sw03,null,null,null,false);

        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Local flag, separate from any caller state; it only decides whether a result is
                // returned.
                boolean isChange = false;
                String phone = et_phone.getText().toString();
                String alias = et_name.getText().toString();
                // One digit per switch, 1 for checked and 0 for unchecked, in order sw01 to sw03;
                // for example "101".
                StringBuilder newStatus = new StringBuilder();
                //如果有数据更改 则发送
                if (!TextUtils.equals(phone, sms.getPhone())) {
                    sms.setPhone(phone);
                    isChange = true;
                }
                if (!TextUtils.equals(alias, sms.getAlias())) {
                    sms.setAlias(alias);
                    isChange = true;
                }
                //继电器状态
                if (sw01.isChecked()) {
                    newStatus.append("1");
                } else {
                    newStatus.append("0");
                }
                if (sw02.isChecked()) {
                    newStatus.append("1");
                } else {
                    newStatus.append("0");
                }
                if (sw03.isChecked()) {
                    newStatus.append("1");
                } else {
                    newStatus.append("0");
                }
                // TextUtils.equals compares characters, so the StringBuilder can be checked
                // directly against the String status.
                if (!TextUtils.equals(newStatus, status)) {
                    sms.setStatus(newStatus.toString());
                    isChange = true;
                }
                //如果有改变 则传输回上个页面
                if (isChange) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SMS", sms);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
                // finish runs in every case; when nothing changed, the caller's list stays as it
                // was.
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
        }
    }
}
