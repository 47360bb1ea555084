/*
 * Creates a gesture pattern by asking for it twice and saving it only when both drawings match.
 * The completion listener moves through two steps tracked by isCheck. The first drawing is checked
 * for length and kept in firstPw, and the second is compared with it. On a match, the pattern and
 * an enabled "isOpenPw" flag go into sph and the screen closes. Errors post delayed messages that
 * handler uses to restore the prompt, and a mismatch also restarts from the first step. The
 * "Module" extra only picks the title texts.
 */
package com.obnelia.gp20.app.activity.password;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;

public class SetPwActivity extends BaseActivity implements View.OnClickListener{

    private String firstPw;
    private String checkPw;
    private int module;
    private String pwd;
    private LocusPassWordView mPassWordView;

    /**
     * False while the first drawing is awaited, true while the confirmation is awaited.
     */
    private boolean isCheck = false;
    private TextView tv_desc;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent 1000 ms after a mismatched confirmation. Clearing both drawings and isCheck
                // makes the next drawing a fresh first attempt.
                case 0:
                    tv_desc.setText(getString(R.string.create_pw_des));
                    tv_desc.setTextColor(getResources().getColor(R.color.light_blue));
                    isCheck = false;
                    // 这里表示清空操作
                    firstPw = "";
                    checkPw = "";
                    break;
                // 长度
                case 1:
                    // A valid first drawing within the delay keeps its confirm prompt.
                    if (!isCheck) {
                        tv_desc.setText(getString(R.string.create_pw_des));
                    }
                    tv_desc.setTextColor(getResources().getColor(R.color.light_blue));
                    break;

            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pw);
        pwd = sph.getString("password", "");
        module = getIntent().getIntExtra("Module", -1);
        initView();
        setData();
    }

    private void setData() {
        mPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                // Length is checked only on the first drawing: a 3-character pattern is rejected
                // and a 4-character one becomes firstPw. The confirmation has no length check, but
                // it must still equal firstPw.
                if (!isCheck && mPassword.length() < 4) {
                    tv_desc.setText(getString(R.string.pw_limit));
                    tv_desc.setTextColor(getResources().getColor(R.color.red));
                    mPassWordView.markError();
                    handler.sendEmptyMessageDelayed(1, 1000);
                }else if (!isCheck) {
                    firstPw = mPassword;
                    // 清除输入痕迹
                    mPassWordView.clearPassword();
                    tv_desc.setText(getString(R.string.pw_confirm));
                    isCheck = true;
                } else {
                    checkPw = mPassword;
                    // A match saves the pattern and also enables the lock, which PassWordActivity
                    // reads in onResume to set its switch.
                    if (TextUtils.equals(checkPw, firstPw)) {
                        // 两次输入一致，保存密码并开启
                        tv_desc.setText(getString(R.string.create_success));
                        sph.putString("password", checkPw);
                        sph.putBoolean("isOpenPw", true);
                        Log.i("test", "onComplete:" + sph.getBoolean("isOpenPw", false));
                        finish();
                        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                    } else {
                        tv_desc.setText(getString(R.string.pw_error));
                        tv_desc.setTextColor(getResources().getColor(R.color.red));
                        mPassWordView.markError();
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        });
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        mPassWordView = (LocusPassWordView) findViewById(R.id.mPassWordView);
        // Module 0 sets the creation title and prompt. Module 1 sets only the reset title and
        // keeps the layout's description. A missing extra (-1) sets neither.
        switch (module) {
            case 0:
                tv_tittle.setText(getString(R.string.create_pw));
                tv_desc.setText(getString(R.string.create_pw_des));
                break;
            case 1:
                tv_tittle.setText(getString(R.string.repw));
                break;
            default:
                break;
        }
        tv_back.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;

        }
    }
}
