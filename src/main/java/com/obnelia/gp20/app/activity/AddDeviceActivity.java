/*
 * Form screen that saves a host through DeviceDao. On save, an empty field stops the save with a
 * toast. In edit mode, each of the three columns is updated on the host row with the matching _id.
 * Otherwise a new host row is inserted, and its id string is passed to createExe. That id is then
 * used as the suffix of the zone, voice, sms and timing tables that addDefaultRows fills. Save and
 * back both close the screen with the same back animation.
 */
package com.obnelia.gp20.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.bean.Sms;
import com.obnelia.gp20.app.bean.Timing;
import com.obnelia.gp20.app.bean.VPhone;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.ToastUtil;

/**
 * Adds a host ("Module" 0) or edits the one in the "Host" extra ("Module" 1): alias, number and
 * password. A new host gets its four tables and their default rows.
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    private int module;
    private Host host;
    private DeviceDao dao;
    private EditText et_alias, et_number, et_pw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // Marks this screen as sending no SMS, so BaseActivity.onResume skips registering the
        // sent-report receiver; it must be set before onResume runs.
        isMain = true;
        dao = new DeviceDao(this);
        // With no "Module" extra the default 0 selects add mode.
        module = getIntent().getIntExtra("Module", 0);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        et_alias = (EditText) findViewById(R.id.et_alias);
        et_number = (EditText) findViewById(R.id.et_number);
        et_pw = (EditText) findViewById(R.id.et_pw);
        if (module == 1) {
            // host is only read in edit mode and stays null in add mode; onClick touches it only
            // when module == 1.
            host = getIntent().getParcelableExtra("Host");
            et_alias.setText(host.getAlias());
            et_number.setText(host.getNumber());
            et_pw.setText(host.getPw());
        }
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_save:
                // Values are trimmed, so a field holding only spaces counts as empty below.
                String alias = et_alias.getText().toString().trim();
                String number = et_number.getText().toString().trim();
                String pw = et_pw.getText().toString().trim();
                if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(number) || TextUtils.isEmpty(pw)) {
                    ToastUtil.showToast(this, getString(R.string.empty_field));
                    // break keeps the screen open with the typed text so the user can complete it.
                    break;
                }
                if (module == 1) {
                    // Each call writes one column of the "host" table row whose _id equals the
                    // host's id.
                    dao.updateValue(host.getId(), "_id", alias, "alias", "host");
                    dao.updateValue(host.getId(), "_id", number, "number", "host");
                    dao.updateValue(host.getId(), "_id", pw, "pw", "host");
                } else {
                    // add returns the new row id, e.g. 5 becomes "5", so the rows below go to
                    // zone5, voice5, sms5 and timing5.
                    String id = String.valueOf(dao.add(alias, number, pw));
                    // Called before addDefaultRows, which writes into the tables named with this
                    // id.
                    dao.createExe(id);
                    addDefaultRows(id);
                }
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
        }
    }

    /**
     * Zone ranks 1..46 (the 36 ranks the ZONE message encodes get "1" flags, the other ten "0"),
     * then four voice, four sms and four timing rows, read and written by _id 1..4.
     */
    private void addDefaultRows(String id) {
        // The flag per rank: rank 17 gives "1", 18 gives "0", 21 and 22 give "1", 29 gives "0", 30
        // up to 46 gives "1".
        for (int rank = 1; rank <= 46; rank++) {
            String flag = (rank <= 17 || rank == 21 || rank == 22 || rank >= 30) ? "1" : "0";
            Zone zone = new Zone();
            zone.setRank(String.valueOf(rank));
            zone.setName("");
            zone.setType01(flag);
            zone.setType02(flag);
            zone.setType03(flag);
            zone.setLeixing("0");
            zone.setPgmSet("0");
            dao.addZone(zone, "zone" + id);
        }
        // Each pass adds one row to each of three tables, four rows each. The defaults are
        // fixed-width strings: three status characters, four for lock and unlock, seven for week.
        for (int i = 0; i < 4; i++) {
            VPhone vPhone = new VPhone();
            vPhone.setAlias("");
            vPhone.setPhone("");
            dao.addVPhone(vPhone, "voice" + id);
            Sms sms = new Sms();
            sms.setAlias("");
            sms.setPhone("");
            sms.setStatus("000");
            dao.addSms(sms, "sms" + id);
            Timing timing = new Timing();
            timing.setAlias("");
            timing.setIsOpen("0");
            timing.setLock("0000");
            timing.setUnlock("0000");
            timing.setWeek("0000000");
            dao.addTiming(timing, "timing" + id);
        }
    }
}
