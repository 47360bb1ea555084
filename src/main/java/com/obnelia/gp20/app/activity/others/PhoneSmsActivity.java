/*
 * Shows the SMS contact entries stored for one host, lets the user edit one entry in
 * SetSmsActivity, and sends the whole list to the host as a single text command. onCreate reads
 * the Host extra and loads that host's entries from DeviceDao. A row click records its position
 * and starts the editor, and onActivityResult puts the returned Sms back into allSms and marks the
 * screen as changed. Save, or OK in the back dialog, builds the command in editSMS and hands it to
 * sendSMS; updateDAO writes every entry to the host's sms table and clears the changed flag.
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
import com.obnelia.gp20.app.bean.Sms;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.SetTypeUtil;
import com.obnelia.gp20.app.utils.StringUtil;
import com.obnelia.gp20.app.utils.ToastUtil;

import java.util.List;

public class PhoneSmsActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    /**
     * Entries in database order. Index i is written back to the row whose _id is i + 1, so an edit
     * replaces its item in place and never reorders the list.
     */
    private List<Sms> allSms;
    private MyAdapter adapter;
    private Host host;
    private DeviceDao dao;

    private static final int CHANGE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_sms);

        dao = new DeviceDao(this);

        // The caller must pass a Host extra; its id picks both the rows loaded here and the table
        // name that updateDAO writes to.
        host = getIntent().getParcelableExtra("Host");
        allSms = dao.findAllSms(host.getId());

        initView();
        initData();
    }

    private void initData() {
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so that onActivityResult knows which list item the returned Sms
                // replaces.
                PhoneSmsActivity.this.position = position;
                Intent intent = new Intent(PhoneSmsActivity.this, SetSmsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("SMS",allSms.get(position));
                intent.putExtras(bundle);
                // CHANGE is checked again in onActivityResult to send the edited entry back into
                // the list.
                startActivityForResult(intent,CHANGE);
            }
        });
    }

    /**
     * Set when an edit comes back with RESULT_OK and cleared by updateDAO; both the back button
     * and save branch on it.
     */
    private boolean isChange = false;
    private int position;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the editor closing without setting a result, leaves the
        // list and the flag as they were.
        if (resultCode==RESULT_OK) {//如果更改了资料
            switch (requestCode) {
                case CHANGE:
                    isChange=true;
                    Sms sms = data.getParcelableExtra("SMS");
                    // Replacing in place keeps each entry at its slot, which updateDAO and editSMS
                    // both rely on for ordering.
                    allSms.set(position,sms);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Adapter over allSms. The click listener reads allSms by position directly, so getItem and
     * getItemId are not relied on.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allSms.size();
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
            // A new row is inflated on every call and convertView is not reused, so nothing
            // carries over from a recycled row.
            View view = View.inflate(PhoneSmsActivity.this, R.layout.item_phone_sms, null);
            ImageView iv_num = (ImageView) view.findViewById(R.id.iv_num);//几号电话
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);//名字
            TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);//电话
            TextView tv01 = (TextView) view.findViewById(R.id.tv01);
            TextView tv02 = (TextView) view.findViewById(R.id.tv02);
            TextView tv03 = (TextView) view.findViewById(R.id.tv03);

            //根据数字设置添加所对应的图片
            switch (position) {
                // Only positions 0 to 3 get a number badge; for any later position no case matches
                // and the layout's default image stays.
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
            Sms sms = allSms.get(position);
            if (!TextUtils.isEmpty(sms.getAlias())) {
                tv_name.setText(sms.getAlias());//电话号码对应的名字
            }
            if (!TextUtils.isEmpty(sms.getPhone())) {
                tv_phone.setText(sms.getPhone());//电话号码
            }
            String status = sms.getStatus();
            // SetTypeUtil.setSmsStatus fills the three status labels from the status string; a
            // null status leaves them as laid out.
            if(status!=null){
                SetTypeUtil.setSmsStatus(status, tv01, tv02, tv03);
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
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Writes the phone, alias and status of each entry to the table named "sms" plus the host
        // id, matching rows by _id i + 1. For host id 7, the first entry updates row "1" of table
        // "sms7".
        for (int i = 0; i < allSms.size(); i++) {
            dao.updateValue(""+(i + 1), "_id", allSms.get(i).getPhone(), "phone", "sms" + host.getId());
            dao.updateValue(""+(i + 1), "_id", allSms.get(i).getAlias(), "alias", "sms" + host.getId());
            dao.updateValue(""+(i + 1), "_id", allSms.get(i).getStatus(), "status", "sms" + host.getId());
        }
        // Clearing the flag lets a later back press finish at once instead of showing the dialog.
        isChange=false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                // With unsent edits the back dialog is shown. Its buttons reach this listener
                // through setDgClick as tv_dg_cancel and tv_dg_ok.
                if(isChange){
                    showBackDg();
                }else {
                    finish();
                    overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                }
                break;
            case R.id.tv_save:
                if (isChange) {
                    editSMS();
                }else{
                    ToastUtil.showToast(this,getString(R.string.no_change));
                }
                break;
            // Cancel drops the edits: nothing is sent or written to the database, and the screen
            // closes.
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

    private void editSMS() {
        StringBuilder sms = new StringBuilder();
        // The command is PW, the host password and SMS, then one padded phone field per entry,
        // each ending in #, then the status codes of all entries with a single # at the end.
        sms.append("PW").append(host.getPw()).append("SMS");
        for (int i = 0; i < allSms.size(); i++) {
            StringBuilder sb = new StringBuilder();
            // Sixteen F characters make a fixed-width field, and replace overwrites its start with
            // the phone, so "12345" becomes "12345FFFFFFFFFFF". A phone longer than sixteen
            // characters replaces the whole field, because replace clamps its end to the current
            // length.
            sb.append("FFFFFFFFFFFFFFFF");
            sb.replace(0,allSms.get(i).getPhone().length(),allSms.get(i).getPhone());
            sms.append(sb).append("#");
        }
        // Status codes are appended back to back without separators. The # is added only after the
        // last one, so an empty list adds none.
        for (int i = 0; i < allSms.size(); i++) {
            sms.append(StringUtil.binaryToAlgorism02(allSms.get(i).getStatus()));
            if(i==allSms.size()-1)
                sms.append("#");
        }
        // the password is left out of the log
        String logged = sms.substring(("PW" + host.getPw()).length());
        Log.i("TEST","短信:"+logged);
        // The full message, password included, goes to the host's number; only the log line has
        // the password stripped.
        sendSMS(host.getNumber(),sms.toString());
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }
}
