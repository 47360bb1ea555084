/*
 * Settings screen that switches the gesture lock on or off, starts a pattern reset and shows the
 * app version. The switch listener writes "isOpenPw" into sph only when a pattern is already
 * saved. With no pattern, it opens a dialog: OK leads to SetPwActivity, and Cancel, Back or a tap
 * outside turn the switch off. onResume reloads the pattern and the flag on each return, so the
 * switch shows what the other screens saved. The dialog buttons use the pwDialog that showDialog
 * stores.
 */
package com.obnelia.gp20.app.activity.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;

public class PassWordActivity extends BaseActivity implements View.OnClickListener{

    private Switch sw01;
    private String pwd;
    /**
     * Holds the dialog shown most recently; the tv_dg_cancel and tv_dg_ok branches of onClick
     * dismiss it.
     */
    private AlertDialog pwDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        //版本信息
        TextView version = (TextView) findViewById(R.id.version);


        sw01 = (Switch) findViewById(R.id.sw01);
        LinearLayout ll_reset = (LinearLayout) findViewById(R.id.ll_reset);
        tv_back.setOnClickListener(this);
        ll_reset.setOnClickListener(this);
        sw01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning off stores only false and keeps the saved pattern, so turning on again
                // later needs no dialog.
                if (sw01.isChecked()) {
                    // 看是否已经设置密码
                    if (TextUtils.isEmpty(pwd)) {
                        // Switching on without a saved pattern stores nothing here. Cancel, Back
                        // or a tap outside turns the switch back off, and OK opens SetPwActivity,
                        // which saves both the pattern and the flag.
                        showDialog();
                    } else {
                        sph.putBoolean("isOpenPw", true);
                    }
                } else {
                    sph.putBoolean("isOpenPw", false);
                }
            }
        });
        version.setText(getVersion());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be read before the switch is set below. setChecked(true) fires the listener, which
        // would otherwise see an old pattern, or null on the first resume, and open the dialog.
        pwd = sph.getString("password", "");
        // 必须确定是否开启
        boolean isOpenPw = sph.getBoolean("isOpenPw", false);
        Log.i("test", "onResume:" + isOpenPw);
        // setChecked calls the listener only on a change. For example, the user switches on,
        // leaves SetPwActivity without saving, and on return the flag is still false. The switch
        // goes off and false is stored again.
        if (isOpenPw) {
            sw01.setChecked(true);
            } else {
                sw01.setChecked(false);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.ll_reset:
                if (TextUtils.isEmpty(pwd)) {
                    // 只有没有设置手势密码的，才会提示，否则先验证原密码
                    showDialog();
                } else {
                    Intent intent1 = new Intent(PassWordActivity.this, EnterPwActivity.class);
                    // Module 0 makes EnterPwActivity forward to SetPwActivity once the old pattern
                    // checks out.
                    intent1.putExtra("Module", 0);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.anim_y_in, R.anim.anim_y_back_in);
                }
                break;
            case R.id.tv_dg_cancel:
                // dismiss does not call the cancel listener, so the switch is reset here by hand.
                pwDialog.dismiss();
                sw01.setChecked(false);
                break;
            case R.id.tv_dg_ok:
                // The switch stays on while SetPwActivity runs; onResume turns it off if nothing
                // was saved.
                pwDialog.dismiss();
                Intent intent = new Intent(PassWordActivity.this, SetPwActivity.class);
                intent.putExtra("Module", 0);
                startActivity(intent);
                break;

        }
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.layout_tip_create_pw, null);
        TextView tv_dg_cancel = (TextView) dialogView.findViewById(R.id.tv_dg_cancel);
        TextView tv_dg_ok = (TextView) dialogView.findViewById(R.id.tv_dg_ok);
        tv_dg_cancel.setOnClickListener(this);
        tv_dg_ok.setOnClickListener(this);
        builder.setView(dialogView);
        // Closing with Back or a tap outside resets the switch, as tv_dg_cancel does.
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sw01.setChecked(false);
            }
        });
        pwDialog = builder.show();
        WindowManager.LayoutParams lp = pwDialog.getWindow().getAttributes();
        // The dialog width is two thirds of screenWidth, so 1080 px gives 720. The attributes are
        // changed after show() created the window.
        lp.width = screenWidth * 2 /3;
        pwDialog.getWindow().setAttributes(lp);
    }
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Concatenating with "" turns a null versionName into the text "null".
            String version = "" + info.versionName;
            return getString(R.string.version) + version;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.version) + "unknown";
        }
    }
}
