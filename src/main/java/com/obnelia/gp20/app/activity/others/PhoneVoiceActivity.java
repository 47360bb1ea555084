/*
 * Lists the voice-call phone entries stored for one host, lets the user edit one in
 * SetVoiceActivity, and sends the list to the host as a TEL text command. onCreate loads the
 * entries for the Host extra through DeviceDao. A row click stores the position and opens the
 * editor, and a RESULT_OK reply replaces that entry and sets isChange. Save, or OK in the back
 * dialog, calls editSMS, which builds the command and passes it to sendSMS; updateDAO writes phone
 * and alias back to the host's voice table.
 */
package com.obnelia.gp20.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.bean.VPhone;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.ToastUtil;

import java.util.List;

public class PhoneVoiceActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    /**
     * Kept in database order; entry i maps to row _id i + 1 in updateDAO and to the i-th field of
     * the TEL command.
     */
    private List<VPhone> allVPhone;
    private MyAdapter adapter;
    private Host host;
    private DeviceDao dao;

    private static final int CHANGE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_voice);

        dao = new DeviceDao(this);

        // The Host extra is required, since its id selects the rows loaded here and the "voice"
        // table written later.
        host = getIntent().getParcelableExtra("Host");
        allVPhone = dao.findAllVPhone(host.getId());

        initView();
        initData();
    }

    private void initData() {
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
    }

    /**
     * Adapter over allVPhone that builds each row straight from the list by position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allVPhone.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated fresh each time instead of reusing convertView, so every row is
            // built from scratch.
            View view = View.inflate(PhoneVoiceActivity.this, R.layout.item_phone_voice, null);
            ImageView iv_num = (ImageView) view.findViewById(R.id.iv_num);//几号电话
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);//名字
            TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);//电话

            //根据数字设置添加所对应的图片
            switch (position) {
                // Only the first four positions get a number image; later positions keep the
                // layout's default.
                case 0:
                    iv_num.setImageResource(R.drawable.set_num01);
                    break;
                case 1:
                    iv_num.setImageResource(R.drawable.set_num02);
                    break;
                case 2:
                    iv_num.setImageResource(R.drawable.set_num03);
                    break;
                case 3:
                    iv_num.setImageResource(R.drawable.set_num04);
                    break;
            }
            VPhone vPhone = allVPhone.get(position);
            // Empty or null alias and phone leave the row's labels as laid out.
            if (!TextUtils.isEmpty(vPhone.getAlias())) {
                tv_name.setText(vPhone.getAlias());//电话号码对应的名字
            }
            if (!TextUtils.isEmpty(vPhone.getPhone())) {
                tv_phone.setText(vPhone.getPhone());//电话号码
            }
            return view;
        }
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        lv = (ListView) findViewById(R.id.lv);

        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so that onActivityResult puts the edited VPhone back at the same index.
                PhoneVoiceActivity.this.position = position;
                Intent intent = new Intent(PhoneVoiceActivity.this, SetVoiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("Phone",allVPhone.get(position));
                intent.putExtras(bundle);
                // The editor returns the changed entry under the same "Phone" key that
                // onActivityResult reads.
                startActivityForResult(intent,CHANGE);
            }
        });
    }
    private int position;

    /**
     * True after an edit comes back with RESULT_OK, false again after updateDAO; back and save
     * branch on it.
     */
    private boolean isChange = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries an edited entry; any other code leaves the list untouched.
        if (resultCode==RESULT_OK) {//如果更改了资料
            switch (requestCode) {
                case CHANGE:
                    isChange=true;
                    VPhone phone = data.getParcelableExtra("Phone");
                    // Replacing in place keeps entry order, which the _id mapping and the command
                    // order depend on.
                    allVPhone.set(position,phone);
                    Log.i("onActivityResult","onActivityResult:"+phone);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Each entry i updates phone and alias in table "voice" plus the host id at row _id i + 1;
        // for host id 2, entry 0 goes to row "1" of "voice2".
        for (int i = 0; i < allVPhone.size(); i++) {
            dao.updateValue(i + 1 + "", "_id", allVPhone.get(i).getPhone(), "phone", "voice" + host.getId());
            dao.updateValue(i + 1 + "", "_id", allVPhone.get(i).getAlias(), "alias", "voice" + host.getId());
        }
        // Resetting the flag lets the next back press close the screen without the dialog.
        isChange = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Unsent edits bring up the back dialog, whose buttons are routed here through
                // setDgClick.
                if (isChange) {
                    showBackDg();
                } else {
                    finish();
                    overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                }
                break;
            case R.id.tv_save:
                if (isChange) {
                    editSMS();
                } else {
                    ToastUtil.showToast(this, getString(R.string.no_change));
                }
                break;
            // Cancel closes the screen without sending or storing the edits.
            case R.id.tv_dg_cancel:
                backDg.dismiss();
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            // OK sends the command with the edited list, just as save does.
            case R.id.tv_dg_ok:
                backDg.dismiss();
                editSMS();
                break;
        }
    }

    private void editSMS() {
        StringBuilder tel = new StringBuilder();
        // The command is PW, the host password and TEL, then one 16-character field per entry,
        // each ending in #.
        tel.append("PW").append(host.getPw()).append("TEL");
        for (int i = 0; i < allVPhone.size(); i++) {
            StringBuilder sb = new StringBuilder();
            // The phone overwrites the start of sixteen F characters, so "12345" becomes
            // "12345FFFFFFFFFFF"; a phone of sixteen or more characters fills the field
            // completely.
            sb.append("FFFFFFFFFFFFFFFF");
            sb.replace(0, allVPhone.get(i).getPhone().length(), allVPhone.get(i).getPhone());
            tel.append(sb).append("#");
        }
        // the password is left out of the log
        String logged = tel.substring(("PW" + host.getPw()).length());
        Log.i("TEL",  "语音电话:" + logged);
        // The message sent keeps the password that was cut from the log line.
        sendSMS(host.getNumber(), tel.toString());
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }
}
