/*
 * Edits the timing plans stored for one Host and sends them all to the device in one SMS. onCreate
 * loads the rows from DeviceDao by host id, then builds the list adapter and the hour/minute
 * picker. Each row's handlers record their row in the shared position field, and for times set
 * isLock, before opening the picker, the weekday screen or the alias dialog. Those callbacks write
 * into allTiming and set isChange. Save, or the OK button of the back dialog, builds the command
 * in editSMS, while updateDAO writes every row back to the host's table and clears isChange.
 */
package com.obnelia.gp20.app.activity.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.bean.Timing;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.FastBlurUtil;
import com.obnelia.gp20.app.utils.StringUtil;
import com.obnelia.gp20.app.utils.ToastUtil;
import com.obnelia.gp20.app.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class TimingPlanActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    private List<Timing> allTiming;
    private Host host;
    private TextView tv01, tv02;
    private DeviceDao dao;
    /**
     * Set by every edit path and cleared only in updateDAO; while true, back asks for
     * confirmation, and while false, save only shows a toast.
     */
    private boolean isChange;
    private AlertDialog dialog;
    /**
     * Request code for ChooseWeekActivity; onActivityResult handles only this code.
     */
    private static final int CHANGE = 1;
    /**
     * Index of the row being edited, read later by the picker listener and onActivityResult, so it
     * must be set before the picker is shown or the week screen is started.
     */
    private int position;
    private MyAdapter adapter;
    /**
     * Chooses where a picker result goes: true (from rl_time) writes the lock time, false (from
     * rl_untime) writes the unlock time.
     */
    private boolean isLock;
    private ArrayList<String> options1Items;
    /**
     * Holds options2Items_01, the minute list, as its only entry.
     */
    private ArrayList<ArrayList> options2Items;
    private ArrayList<String> options2Items_01;


    private com.obnelia.gp20.app.view.OptionsPickerView pvOptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_plan);
        dao = new DeviceDao(this);
        host = getIntent().getParcelableExtra("Host");
        // The "Host" extra must be present because its id is used here and in every later save.
        // List index i maps to table row _id i+1 in updateDAO.
        allTiming = dao.findAllTiming(host.getId());
        // initView must assign lv before initData attaches the adapter to it.
        initView();
        initData();
        initPickView();
    }

    private void initData() {
        adapter = new MyAdapter();
        lv.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, and the returned intent is then expected to carry a
        // "Timing" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE:
                    isChange = true;
                    Timing timing = data.getParcelableExtra("Timing");
                    // The Timing returned by the week screen replaces the whole object at position
                    // rather than being merged into it.
                    allTiming.set(position, timing);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void initPickView() {
        pvOptions = new com.obnelia.gp20.app.view.OptionsPickerView(this);
        pvOptions.setSubmit(getString(R.string.OK));
        pvOptions.setCancel(getString(R.string.CANCEL));
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();

        // Every hour label is two characters: values up to 9 get a leading zero, so 7 becomes
        // "07", giving "00" to "23".
        for (int i = 0; i <= 23; i++) {
            if (i <= 9) {
                options1Items.add("0" + i);
            } else {
                options1Items.add("" + i);
            }
        }

        options2Items_01 = new ArrayList<>();
        // Minute labels "00" to "59" use the same zero padding.
        for (int i = 0; i <= 59; i++) {
            if (i <= 9) {
                options2Items_01.add("0" + i);
            } else {
                options2Items_01.add("" + i);
            }
        }
        options2Items.add(options2Items_01);

        pvOptions.setPicker(options1Items, options2Items, false);
        pvOptions.setCyclic(false, false, false);
        pvOptions.setTitlelSize(16);
        pvOptions.setSubmitSize(14);
        pvOptions.setCancelSize(14);

        pvOptions.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                Timing timing = allTiming.get(position);
                if (isLock) {
                    timing.setLock(options1Items.get(options1) + options2Items_01.get(option2));
                    Log.i("test", "小时:"+options1Items.get(options1));
                    Log.i("test", "分:"+options2Items_01.get(option2));
                    Log.i("test", "分:"+timing.getLock());
                } else {
                    timing.setUnlock(options1Items.get(options1) + options2Items_01.get(option2));
                }
                isChange = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        lv = (ListView) findViewById(R.id.lv);
        FrameLayout fl_back = (FrameLayout) findViewById(R.id.fl_back);

        Bitmap blur = FastBlurUtil.toBlur(BitmapFactory
                .decodeResource(getResources(), R.drawable.zone_back), 20);
        fl_back.setBackground(new BitmapDrawable(blur));


        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }


    @Override
    public void updateDAO() {
        super.updateDAO();
        // Each row is written to the table "timing" + host id at _id i+1; e.g. with host id 3, the
        // third row goes to _id "3" of table "timing3". All five editable fields are written for
        // every row, changed or not.
        for (int i = 0; i < allTiming.size(); i++) {
            dao.updateValue("" + (i + 1), "_id", allTiming.get(i).getAlias(), "alias", "timing" + host.getId());
            dao.updateValue("" + (i + 1), "_id", allTiming.get(i).getIsOpen(), "isOpen", "timing" + host.getId());
            dao.updateValue("" + (i + 1), "_id", allTiming.get(i).getLock(), "lock", "timing" + host.getId());
            dao.updateValue("" + (i + 1), "_id", allTiming.get(i).getUnlock(), "unlock", "timing" + host.getId());
            dao.updateValue("" + (i + 1), "_id", allTiming.get(i).getWeek(), "week", "timing" + host.getId());
        }
        // Clearing the flag lets back leave without the confirmation dialog.
        isChange = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // showBackDg comes from BaseActivity; its two buttons reach this method through
                // setDgClick and are handled in the tv_dg_cancel and tv_dg_ok cases.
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
            // Discards the edits and leaves without saving or sending.
            case R.id.tv_dg_cancel:
                backDg.dismiss();
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            // Sends the command and stays on this screen.
            case R.id.tv_dg_ok:
                backDg.dismiss();
                editSMS();
                break;
        }
    }

    /**
     * The command is "PW" + password + "AUTOARM/DIS", then per row one digit (1 if enabled), lock
     * HHMM, unlock HHMM and the week bits as hex, then "#". E.g. one enabled row with lock "0800"
     * and unlock "1800" gives "PW<pw>AUTOARM/DIS108001800<week hex>#". Rows are appended in list
     * order.
     */
    private void editSMS() {
        StringBuilder sms = new StringBuilder();
        sms.append("PW").append(host.getPw()).append("AUTOARM/DIS");
        for (int i = 0; i < allTiming.size(); i++) {
            // Any isOpen value containing "1" counts as enabled, the same test getView uses for
            // the switch.
            if (allTiming.get(i).getIsOpen().contains("1")) {
                sms.append("1");
            } else {
                sms.append("0");
            }
            sms.append(allTiming.get(i).getLock());
            sms.append(allTiming.get(i).getUnlock());
            sms.append(StringUtil.binaryStringToHex(allTiming.get(i).getWeek()));
        }
        sms.append("#");
        // Sent to the host's number through BaseActivity.sendSMS.
        sendSMS(host.getNumber(), sms.toString());
        Log.i("TEST", "onClick:" + sms.toString());
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }

    /**
     * The current alias is shown only as a hint, so the field starts empty. OK stores the typed
     * text even when it is empty, and cancel changes nothing. The row object is captured here, so
     * the edit lands on that row whatever position holds.
     */
    public void initDialog(int position) {
        final Timing timing = allTiming.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.layout_dialog_edit, (ViewGroup) findViewById(R.id.layout_dialog_phone));
        final EditText et_add_phone = (EditText) layout.findViewById(R.id.et_add_phone);
        et_add_phone.setHint(timing.getAlias());
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isChange = true;
                timing.setAlias(et_add_phone.getText().toString());
                adapter.notifyDataSetChanged();
            }
        }).setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.show();
    }


    /**
     * Reads allTiming directly, so any edit to the list followed by notifyDataSetChanged redraws
     * the rows.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allTiming.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int index, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, so the listeners set below are bound only to
            // this index.
            view = View.inflate(TimingPlanActivity.this, R.layout.item_timing_plan, null);
            TextView tv_alias = (TextView) view.findViewById(R.id.tv_alias);
            TextView tv_hours = (TextView) view.findViewById(R.id.tv_hours);
            TextView tv_min = (TextView) view.findViewById(R.id.tv_min);
            TextView tv_unhours = (TextView) view.findViewById(R.id.tv_unhours);
            TextView tv_unmin = (TextView) view.findViewById(R.id.tv_unmin);
            RelativeLayout rl_untime = (RelativeLayout) view.findViewById(R.id.rl_untime);
            RelativeLayout rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
            LinearLayout ll_set_week = (LinearLayout) view.findViewById(R.id.ll_set_week);
            ImageView xingqi01 = (ImageView) view.findViewById(R.id.xingqi01);
           ImageView xingqi02 = (ImageView) view.findViewById(R.id.xingqi02);
           ImageView xingqi03 = (ImageView) view.findViewById(R.id.xingqi03);
           ImageView xingqi04 = (ImageView) view.findViewById(R.id.xingqi04);
            ImageView xingqi05 = (ImageView) view.findViewById(R.id.xingqi05);
            ImageView xingqi06 = (ImageView) view.findViewById(R.id.xingqi06);
            ImageView xingqi07 = (ImageView) view.findViewById(R.id.xingqi07);

            Switch sw = (Switch) view.findViewById(R.id.sw);
            final Timing timing = allTiming.get(index);
            String week = timing.getWeek();
            if (!TextUtils.isEmpty(timing.getAlias())) {
                tv_alias.setText(timing.getAlias());
            }
            // Lock and unlock are expected as HHMM strings of at least four characters, with the
            // hour in the first two and the minutes in the next two.
            if (!TextUtils.isEmpty(timing.getLock())) {
                tv_hours.setText(timing.getLock().substring(0, 2));
                tv_min.setText(timing.getLock().substring(2, 4));
            }
            if (!TextUtils.isEmpty(timing.getUnlock())) {
                tv_unhours.setText(timing.getUnlock().substring(0, 2));
                tv_unmin.setText(timing.getUnlock().substring(2, 4));
            }
            // getIsOpen must not be null here or in editSMS.
            if (timing.getIsOpen().contains("1")) {
                sw.setChecked(true);
            } else {
                sw.setChecked(false);
            }
            // The week string needs at least seven characters, and '1' selects the highlighted
            // drawable. Characters 0 to 5 drive xingqi06 down to xingqi01 in that reverse order,
            // and character 6 drives xingqi07.
            if (!TextUtils.isEmpty(week)) {
                if(week.charAt(0)=='1'){
                    xingqi06.setImageResource(R.drawable.xingqi06_02);
                }else {
                    xingqi06.setImageResource(R.drawable.xingqi06);
                }
                if (week.charAt(1) == '1') {
                    xingqi05.setImageResource(R.drawable.xingqi05_02);
                } else {
                    xingqi05.setImageResource(R.drawable.xingqi05);
                }
                if (week.charAt(2) == '1') {
                    xingqi04.setImageResource(R.drawable.xingqi04_02);
                } else {
                    xingqi04.setImageResource(R.drawable.xingqi04);
                }
                if (week.charAt(3) == '1') {
                    xingqi03.setImageResource(R.drawable.xingqi03_02);
                } else {
                    xingqi03.setImageResource(R.drawable.xingqi03);
                }
                if (week.charAt(4) == '1') {
                    xingqi02.setImageResource(R.drawable.xingqi02_02);
                } else {
                    xingqi02.setImageResource(R.drawable.xingqi02);
                }
                if (week.charAt(5) == '1') {
                    xingqi01.setImageResource(R.drawable.xingqi01_02);
                } else {
                    xingqi01.setImageResource(R.drawable.xingqi01);
                }
                if (week.charAt(6) == '1') {
                    xingqi07.setImageResource(R.drawable.xingqi07_02);
                } else {
                    xingqi07.setImageResource(R.drawable.xingqi07);
                }
            }


            ll_set_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recording the row first lets onActivityResult replace the right entry.
                    position = index;
                    Intent intent = new Intent(TimingPlanActivity.this, ChooseWeekActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Timing", allTiming.get(index));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CHANGE);
                }
            });
            // Unlock-time cell: clears isLock so the picker result goes to setUnlock.
            rl_untime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = index;
                    isLock = false;
                    pvOptions.show();
                }
            });
            // Lock-time cell: sets isLock so the picker result goes to setLock.
            rl_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = index;
                    isLock = true;
                    pvOptions.show();
                }
            });

            // The listener is attached after setChecked above, so restoring the saved state does
            // not mark the plan as changed.
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    isChange = true;
                    if (sw.isChecked()) {
                        allTiming.get(index).setIsOpen("1");
                    } else {
                        allTiming.get(index).setIsOpen("0");
                    }
                }
            });
            // Tapping the alias opens the rename dialog for this row.
            tv_alias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initDialog(index);
                }
            });
            return view;
        }
    }
}
