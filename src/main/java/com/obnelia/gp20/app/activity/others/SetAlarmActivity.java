/*
 * Edits one host's alarm settings, a number chosen on a seek bar plus six on/off switches, and
 * sends them as an ALARM text command. onCreate reads the Host extra, and initView loads the
 * stored tTimes and switch string into the views. A finished drag on the seek bar goes through the
 * Handler to update tv_num. Back and save call getContent first, which snapshots the number and
 * switches into num and sb and sets isChange by comparing them with the stored values. editSMS
 * sends the snapshot, and updateDAO stores it and makes it the new baseline.
 */
package com.obnelia.gp20.app.activity.others;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.SetTypeUtil;
import com.obnelia.gp20.app.utils.ToastUtil;
import com.xw.repo.BubbleSeekBar;

public class SetAlarmActivity extends BaseActivity implements View.OnClickListener {

    private Host host;
    private BubbleSeekBar bsb;
    private TextView tv_num;
    /**
     * Stored alarm number as text; getContent compares against it, and updateDAO replaces it after
     * a save.
     */
    private String tTimes;
    /**
     * Switch string from the host as it was at launch; an empty string leaves the switches at
     * their layout defaults.
     */
    private String switches;
    private Switch sw01;
    private Switch sw02;
    private Switch sw03;
    private Switch sw04;
    private Switch sw05;
    private Switch sw06;
    private DeviceDao dao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_set);

        dao = new DeviceDao(this);
        host = getIntent().getParcelableExtra("Host");
        switches = host.getSwitches();
        initView();
        setData();
    }

    private void setData() {
        bsb.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                // Only the release of the bar is forwarded, so tv_num changes when the drag ends,
                // not on every step.
                Message msg = new Message();
                msg.obj = progress;
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
            }
        });
    }

    /**
     * Posts the released progress into tv_num; getContent later reads this text back as the number
     * to send.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_num.setText(msg.obj.toString());
                    break;
            }
        }
    };

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_num_back);

        tv_num = (TextView) findViewById(R.id.tv_num);
        bsb = (BubbleSeekBar) findViewById(R.id.bsb);

        sw01 = (Switch) findViewById(R.id.sw01);
        sw02 = (Switch) findViewById(R.id.sw02);
        sw03 = (Switch) findViewById(R.id.sw03);
        sw04 = (Switch) findViewById(R.id.sw04);
        sw05 = (Switch) findViewById(R.id.sw05);
        sw06 = (Switch) findViewById(R.id.sw06);

        // tTimes must hold an integer string, or Integer.parseInt throws NumberFormatException
        // before the screen is built.
        tTimes = host.gettTimes();
        tv_num.setText(tTimes);
        bsb.setProgress(Integer.parseInt(tTimes));
        if (switches.length() != 0) {
            SetTypeUtil.setSwitches(switches, sw01, sw02, sw03, sw04, sw05, sw06, true);
        }

        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Writes the number and switch string captured by getContent into the host row matched by
        // _id.
        dao.updateValue(host.getId(), "_id", num, "tTimes", "host");
        dao.updateValue(host.getId(), "_id", sb.toString(), "switch", "host");
        isChange = false;//非改变状态
        // Moving the baseline to the saved values makes the next getContent compare against what
        // was just stored.
        tTimes = num;
        host.setSwitches(sb.toString());
        sb.setLength(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // getContent must run before the isChange check, since it is what sets the flag
                // and fills num and sb.
                getContent();
                if (isChange) {
                    showBackDg();
                } else {
                    finish();
                    overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                }
                break;
            case R.id.tv_save:
                getContent();
                if (!isChange) {
                    ToastUtil.showToast(this, getString(R.string.no_change));

                } else {
                    editSMS();
                }
                break;
            case R.id.tv_dg_cancel:
                backDg.dismiss();
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_dg_ok:
                // Reached only after a back press, which already ran getContent, so num and sb
                // hold the values to send.
                backDg.dismiss();
                editSMS();
                break;
        }
    }

    /**
     * Snapshot from getContent that editSMS and updateDAO read.
     */
    private StringBuilder sb;
    private String num;

    /**
     * Reads the number and builds one character per switch, 1 for checked and 0 for unchecked, in
     * order sw01 to sw06; for example "101100".
     */
    private void getContent() {
        num = "" + tv_num.getText().toString();
        sb = new StringBuilder();
        if (sw01.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw02.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw03.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw04.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw05.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw06.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        // The screen counts as changed only if the number or any switch differs from the stored
        // values.
        if (TextUtils.equals(tTimes, num) && TextUtils.equals(host.getSwitches(), sb.toString())) {
            isChange = false;
        } else {
            isChange = true;
        }
    }

    private void editSMS() {
        StringBuilder sms = new StringBuilder();
        // The command is PW, the host password and ALARM, then the two-digit number, the six
        // switch digits and a closing #.
        sms.append("PW").append(host.getPw()).append("ALARM");
        // A one-digit number gets a leading zero, so "5" with switches "101100" gives
        // "ALARM05101100#" after the password.
        if (num.length() == 1) {
            sms.append(0).append(num);
        } else {
            sms.append(num);
        }
        sms.append(sb);
        sms.append("#");
        // the password is left out of the log
        String logged = sms.substring(("PW" + host.getPw()).length());
        Log.i("TEST", "onClick:" + logged);
        // The full message, password included, goes to the host's number.
        sendSMS(host.getNumber(), sms.toString());
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }
}
