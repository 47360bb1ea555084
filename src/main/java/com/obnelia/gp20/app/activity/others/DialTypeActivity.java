package com.obnelia.gp20.app.activity.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.ToastUtil;
import com.obnelia.gp20.app.view.OptionsPickerView;

import java.util.ArrayList;

/**
 * 拨号方式界面
 */

public class DialTypeActivity extends BaseActivity implements View.OnClickListener {
    private OptionsPickerView pvOptions01;
    private OptionsPickerView pvOptions02;
    private TextView tv_num01;
    private TextView tv_num02;
    private TextView tv_id;
    private ArrayList<String> optionsItems;
    private ArrayList<String> optionsItems2;
    /**
     * The old* values hold what was loaded or last persisted. The new* values hold what getContent
     * last read from the screen.
     */
    private String olddTimes;
    private String oldvNumber;
    private String oldHostID;
    private String newdTimes;
    private String newvNumber;
    private String newHostID;
    private Host host;
    private DeviceDao dao;
    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_type);
        dao = new DeviceDao(this);
        host = getIntent().getParcelableExtra("Host");
        initView();
        initData();
        initPickView01();
        initPickView02();
    }

    /**
     * Offers "1" to "30". The selected index maps straight into optionsItems.
     */
    private void initPickView01() {
        pvOptions01 = new OptionsPickerView<>(this);
        optionsItems = new ArrayList<>();
        for (int i = 1; i <= 30 ; i++) {
            optionsItems.add(i+"");
        }
        //选项1

        pvOptions01.setSubmit(getString(R.string.OK));
        pvOptions01.setCancel(getString(R.string.CANCEL));
        pvOptions01.setPicker(optionsItems);//一级选择器
        pvOptions01.setCyclic(false);
        pvOptions01.setTitle(getString(R.string.dial_num));
        pvOptions01.setTitlelSize(16);
        pvOptions01.setSubmitSize(14);
        pvOptions01.setCancelSize(14);
        pvOptions01.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tv_num01.setText(optionsItems.get(options1));
            }
        });
    }

    /**
     * Offers "1" to "9", so a picked vNumber is always a single digit.
     */
    private void initPickView02() {
        pvOptions02 = new OptionsPickerView<>(this);
        optionsItems2 = new ArrayList<>();
        for (int i = 1; i <= 9 ; i++) {
            optionsItems2.add(i+"");
        }
        //选项1

        pvOptions02.setSubmit(getString(R.string.OK));
        pvOptions02.setCancel(getString(R.string.CANCEL));
        pvOptions02.setPicker(optionsItems2);//一级选择器
        pvOptions02.setCyclic(false);
        pvOptions02.setTitle(getString(R.string.ringing_num));
        pvOptions02.setTitlelSize(16);
        pvOptions02.setSubmitSize(14);
        pvOptions02.setCancelSize(14);
        pvOptions02.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tv_num02.setText(optionsItems2.get(options1));
            }
        });
    }

    private void initData() {
        tv_num01.setText(host.getdTimes());
        tv_num02.setText(host.getvNumber());
        tv_id.setText(host.getHostID());
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        LinearLayout ll_edit01 = (LinearLayout) findViewById(R.id.ll_edit01);
        tv_num01 = (TextView) findViewById(R.id.tv_num01);
        LinearLayout ll_edit02 = (LinearLayout) findViewById(R.id.ll_edit02);
        LinearLayout ll_id = (LinearLayout) findViewById(R.id.ll_id);

        tv_num02 = (TextView) findViewById(R.id.tv_num02);
        tv_id = (TextView) findViewById(R.id.tv_id);
        olddTimes = host.getdTimes();
        oldvNumber = host.getvNumber();
        oldHostID = host.getHostID();
        tv_num01.setText(olddTimes);
        tv_num02.setText(oldvNumber);
        tv_id.setText(oldHostID);

        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        ll_edit01.setOnClickListener(this);
        ll_edit02.setOnClickListener(this);
        ll_id.setOnClickListener(this);
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Persists only the fields that changed, then moves old* to the new values so later
        // comparisons are against what was saved.
        if (!TextUtils.equals(olddTimes, newdTimes)) {
            olddTimes = newdTimes;
            dao.updateValue(host.getId(), "_id", newdTimes, "dTimes", "host");
        }
        if (!TextUtils.equals(oldvNumber, newvNumber)) {
            oldvNumber = newvNumber;
            dao.updateValue(host.getId(), "_id", newvNumber, "vNumber", "host");
        }
        if (!TextUtils.equals(oldHostID, newHostID)) {
            oldHostID = newHostID;
            dao.updateValue(host.getId(), "_id", newHostID, "hostID", "host");
        }
        isChange = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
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
                if (isChange) {
                    editSMS();
                } else {
                    ToastUtil.showToast(this, getString(R.string.no_change));
                }
                break;
            case R.id.ll_edit01:
                pvOptions01.show();
                break;
            case R.id.ll_edit02:
                pvOptions02.show();
                break;
            case R.id.ll_id:
                initDialog(getString(R.string.set_id));
                break;
            case R.id.tv_dg_cancel:
                backDg.dismiss();
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_dg_ok:
                backDg.dismiss();
                editSMS();
                break;
        }
    }

    /**
     * Must run before isChange is checked and before editSMS, which reads the new* fields.
     */
    private void getContent() {
          newdTimes = tv_num01.getText().toString();
          newvNumber = tv_num02.getText().toString();
          newHostID = tv_id.getText().toString();
        if (!TextUtils.equals(olddTimes, newdTimes) || !TextUtils.equals(oldvNumber, newvNumber) || !TextUtils.equals(oldHostID, newHostID)) {
            isChange = true;
        } else isChange = false;
    }

    /**
     * Builds "PW" + pw + "DIAL" + two-digit dial count + "0" + vNumber + hostID + "#". For
     * example, pw "1234", dTimes "5", vNumber "3" and hostID "0A1F" give "PW1234DIAL05030A1F#".
     */
    private void editSMS() {
        StringBuilder sms = new StringBuilder();
        sms.append("PW").append(host.getPw()).append("DIAL");
        // Picked dial counts are 1 to 30, so one leading zero is enough to make two digits.
        if (newdTimes.length() == 1) {
            sms.append(0).append(newdTimes);
        } else sms.append(newdTimes);
        // The "0" pads the single-digit picked vNumber to two digits.
        sms.append(0).append(newvNumber).append(newHostID).append("#");
        sendSMS(host.getNumber(), sms.toString());
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }

    public void initDialog(String tittle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DialTypeActivity.this);
        LayoutInflater inflater = DialTypeActivity.this.getLayoutInflater();

        final View layout = inflater.inflate(R.layout.layout_dialog_edit, (ViewGroup) findViewById(R.id.layout_dialog_phone));


        final TextView tv_tittle = (TextView) layout.findViewById(R.id.tv_tittle);
        final EditText et_add_phone = (EditText) layout.findViewById(R.id.et_add_phone);
        et_add_phone.setHint(R.string.set_id_des);
        // Only hex characters are accepted, up to 4 of them.
        String digits = "0123456789abcdefABCDEF";
        et_add_phone.setKeyListener(DigitsKeyListener.getInstance(digits));
        et_add_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        tv_tittle.setText(tittle);
        et_add_phone.setText(tv_id.getText().toString());
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String hostID = et_add_phone.getText().toString();
                // Only a full 4-character ID replaces the shown one. Shorter input shows the hint
                // as a toast and keeps the previous ID.
                if (hostID.length() == 4) {
                    tv_id.setText(hostID);
                } else {
                    ToastUtil.showToast(DialTypeActivity.this, getString(R.string.set_id_des));
                }

            }
        });
        builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.show();
    }
}
