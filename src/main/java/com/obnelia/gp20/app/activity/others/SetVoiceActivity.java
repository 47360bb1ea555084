/*
 * Lets the user view and edit a phone number and an alias carried in a VPhone under the "Phone"
 * extra, then hands the edited object back to the caller. onCreate reads the extra before initView
 * fills the two text fields from it. The back button compares the field text with the object and,
 * only when either value differs, writes both values into it and returns it under "Phone" with
 * RESULT_OK before finishing.
 */
package com.obnelia.gp20.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.VPhone;

public class SetVoiceActivity extends BaseActivity implements View.OnClickListener{
    private TextView et_phone, et_name;
    private VPhone vPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_voice);
        // initView dereferences vPhone straight away, so the caller must supply this extra.
        vPhone = getIntent().getParcelableExtra("Phone");
        initView();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        et_phone = (TextView) findViewById(R.id.et_phone);
        et_name = (TextView) findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(vPhone.getAlias())) {
            et_name.setText(vPhone.getAlias());
        }
        if (!TextUtils.isEmpty(vPhone.getPhone())) {
            et_phone.setText(vPhone.getPhone());
        }
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                String phone = et_phone.getText().toString();
                String alias = et_name.getText().toString();
                Log.i("SetVoiceActivity", "phone:" + phone + "..getPhone:" + vPhone.getPhone() + "..alias:" + alias + "..getAlias:" + vPhone.getAlias());
                // TextUtils.equals treats two nulls as equal but a null stored value and "" field
                // text as different. When neither value changed, setResult is never called, so the
                // caller gets the default cancelled result and no data.
                if (!TextUtils.equals(phone, vPhone.getPhone()) || !TextUtils.equals(alias, vPhone.getAlias())) {
                    vPhone.setPhone(phone);
                    vPhone.setAlias(alias);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Phone", vPhone);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
        }
    }
}
