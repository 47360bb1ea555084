/*
 * Lets the user set a host's programmable output: a master switch, six mutually exclusive event
 * switches, a delay in seconds, and, for the sixth event, per-zone and per-alarm toggles shown in
 * a list. onCreate reads the starting values from the "Host" extra and loads the zone rows through
 * DeviceDao. initView copies those values onto the switches and wires listeners that set isChange
 * and edit the in-memory Zone objects and the pgmAlarm builder. Save, or confirming the back
 * dialog, calls editSMS, which builds a "PW…PGM…#delay#" text for sendSMS. updateDAO writes the
 * host fields and recorded zones back and clears the change flags.
 */
package com.obnelia.gp20.app.activity.others;

import android.app.Activity;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.StringUtil;
import com.obnelia.gp20.app.utils.ToastUtil;
import com.obnelia.gp20.app.view.ScrollViewWithListView;
import com.obnelia.gp20.app.view.SwitchView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PGMSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_second;
    private SwitchView sw, sw01, sw02, sw03, sw04, sw05, sw06;
    private ScrollView sv;
    private ScrollViewWithListView lv;
    /**
     * Labels for the alarm rows listed after the zone rows; label k pairs with character k of
     * pgmAlarm, so pgmAlarm needs at least eight characters or binding an alarm row throws.
     */
    private int[] strings = {R.string.pgm_alarm01, R.string.pgm_alarm02, R.string.pgm_alarm03,
            R.string.pgm_alarm04, R.string.pgm_alarm05, R.string.pgm_alarm06, R.string.pgm_alarm07, R.string.pgm_alarm08};
    private Host host;
    private List<Zone> allZones;
    private DeviceDao dao;
    /**
     * oldSecond is the last saved delay and the value put back when the typed one is out of range;
     * newSecond is parsed again on every back or save click and is the value sent and stored.
     */
    private int oldSecond, newSecond;
    private String pgmSet, pgmEvent;
    /**
     * Holds one '0' or '1' character per alarm label; the alarm rows change it in place and
     * updateDAO writes the whole string back.
     */
    private StringBuilder pgmAlarm;
    private MyScrollViewWithListViewAdapter adapter;
    /**
     * The six event switches in order; each listener turns all of them off before turning itself
     * on, which keeps at most one event open.
     */
    private ArrayList<SwitchView> svList;
    //存放修改过的专区的集合
    private List<Zone> changeZones;
    /**
     * Set when a zone switch changes or an edited Zone returns; it gates both the copying of
     * recorded zones in editSMS and the zone writes in updateDAO.
     */
    private boolean isChangeZones;
    //记录修改到那一项
    private int position;
    /**
     * Request code that onActivityResult treats as an edited Zone coming back.
     */
    public static final int SET = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgm_set);
        dao = new DeviceDao(this);
        // The activity needs the "Host" extra; every later step reads from it.
        host = getIntent().getParcelableExtra("Host");
        allZones = dao.findAllZone02(host.getId());
        String pgmTime = host.getPgmTime();
        pgmSet = host.getPgmSet();
        pgmEvent = host.getPgmEvent();
        // pgmAlarm is copied into a StringBuilder so the alarm rows can flip single characters
        // without touching the Host until a save.
        pgmAlarm = new StringBuilder(host.getPgmAlarm());
        // pgmTime must be a numeric string here, or parseInt throws before the view is built.
        oldSecond = Integer.parseInt(pgmTime);
        // record must exist before the adapter binds any row, because the zone switch listeners
        // add to it.
        record = new HashSet<>();
        changeZones = new ArrayList<>();
        Log.i("test", "onCreate:pgmSet:" + pgmSet + "...pgmEvent:" + pgmEvent);
        initView();
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        TextView tv_save = findViewById(R.id.tv_save);
        tv_second = findViewById(R.id.tv_second);
        sw = findViewById(R.id.sw);
        sw01 = findViewById(R.id.sw01);
        sw02 = findViewById(R.id.sw02);
        sw03 = findViewById(R.id.sw03);
        sw04 = findViewById(R.id.sw04);
        sw05 = findViewById(R.id.sw05);
        sw06 = findViewById(R.id.sw06);
        sv = findViewById(R.id.sv);
        lv = findViewById(R.id.lv);
        tv_second.setText("" + oldSecond);
        svList = new ArrayList<>();
        svList.add(sw01);
        svList.add(sw02);
        svList.add(sw03);
        svList.add(sw04);
        svList.add(sw05);
        svList.add(sw06);
        // "0" means the output is off; any other value opens the master switch.
        if (pgmSet.equals("0")) {
            sw.toggleSwitch(false);
        } else {
            sw.toggleSwitch(true);
        }
        if (sw.isOpened()) {
            sv.setVisibility(View.VISIBLE);
        } else {
            sv.setVisibility(View.GONE);
        }
        // Only "0" through "6" are matched: "0" closes every event switch, "1"–"6" open the
        // matching one, and any other value leaves them as laid out.
        switch (pgmEvent) {
            case "0":
                for (int i = 0; i < svList.size(); i++) {
                    svList.get(i).toggleSwitch(false);
                }
                break;
            case "1":
                sw01.toggleSwitch(true);
                break;
            case "2":
                sw02.toggleSwitch(true);
                break;
            case "3":
                sw03.toggleSwitch(true);
                break;
            case "4":
                sw04.toggleSwitch(true);
                break;
            case "5":
                sw05.toggleSwitch(true);
                break;
            case "6":
                sw06.toggleSwitch(true);
                break;
        }
        // the zone/alarm list belongs to event 6
        if (sw06.isOpened()) {
            lv.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.GONE);
        }

        // The listener sets the switch state itself. Turning the master off also closes all six
        // event switches, so editSMS later sees no event chosen. The pgmSet written to host here
        // is set again by editSMS from the switch state.
        sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                isChange = true;
                sw.toggleSwitch(true);
                sv.setVisibility(View.VISIBLE);
                host.setPgmSet("1");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                isChange = true;
                for (int i = 0; i < svList.size(); i++) {
                    svList.get(i).toggleSwitch(false);
                }
                sw.toggleSwitch(false);
                sv.setVisibility(View.GONE);
                host.setPgmSet("0");
            }
        });

        // Turning an event switch on closes all six and reopens this one, hiding the zone list.
        // Turning it off closes only this one, so all six can end up closed; editSMS then sends
        // the "no event" code with pgmEvent "0".
        sw01.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                for (int i = 0; i < svList.size(); i++) {
                    svList.get(i).toggleSwitch(false);
                }
                sw01.toggleSwitch(true);
                lv.setVisibility(View.GONE);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw01.toggleSwitch(false);
                isChange = true;
            }
        });

        sw02.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                for (int i = 0; i < svList.size(); i++) {
                    svList.get(i).toggleSwitch(false);
                }
                sw02.toggleSwitch(true);
                lv.setVisibility(View.GONE);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw02.toggleSwitch(false);
                isChange = true;
            }
        });

        sw03.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                for (int i = 0; i < svList.size(); i++) {
                    svList.get(i).toggleSwitch(false);
                }
                sw03.toggleSwitch(true);
                lv.setVisibility(View.GONE);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw03.toggleSwitch(false);
                isChange = true;
            }
        });

        sw04.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                for (int i = 0; i < svList.size(); i++) {
                    svList.get(i).toggleSwitch(false);
                }
                lv.setVisibility(View.GONE);
                sw04.toggleSwitch(true);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw04.toggleSwitch(false);
                isChange = true;
            }
        });

        sw05.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                for (int i = 0; i < svList.size(); i++) {
                    svList.get(i).toggleSwitch(false);
                }
                sw05.toggleSwitch(true);
                lv.setVisibility(View.GONE);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw05.toggleSwitch(false);
                isChange = true;
            }
        });

        // Unlike the other five, this switch also shows the zone/alarm list when turned on and
        // hides it when turned off.
        sw06.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                for (int i = 0; i < svList.size(); i++) {
                    svList.get(i).toggleSwitch(false);
                }
                sw06.toggleSwitch(true);
                lv.setVisibility(View.VISIBLE);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw06.toggleSwitch(false);
                lv.setVisibility(View.GONE);
                isChange = true;
            }
        });
        adapter = new MyScrollViewWithListViewAdapter();
        lv.setAdapter(adapter);
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < allZones.size()) {
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request SET changes anything: the returned Zone replaces the entry
        // at position, and that index goes into record so editSMS copies it into changeZones.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SET:
                    isChange = true;
                    isChangeZones = true;
                    // The result Intent must carry a "Zone" extra.
                    Zone zone = data.getParcelableExtra("Zone");
                    allZones.set(position, zone);
                    adapter.notifyDataSetChanged();
                    record.add(position);
                    break;
            }
        }
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        if (isChangeZones) {
            updataDB(changeZones);
        }
        dao.updateValue(host.getId(), "_id", "" + newSecond, "pgmTime", "host");
        dao.updateValue(host.getId(), "_id", pgmAlarm.toString(), "pgmAlarm", "host");
        dao.updateValue(host.getId(), "_id", host.getPgmSet(), "pgmSet", "host");
        dao.updateValue(host.getId(), "_id", host.getPgmEvent(), "pgmEvent", "host");
        oldSecond = newSecond;
        isChangeZones = false;
        isChange = false;
        changeZones.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Empty or non-numeric text counts as -1, so it gets the range warning below.
                try {
                    newSecond = Integer.parseInt(tv_second.getText().toString());
                } catch (NumberFormatException e) {
                    newSecond = -1;
                }
                if (newSecond < 0 || newSecond > 300) {
                    ToastUtil.showToast(this, getString(R.string.pgmtime_limit));
                    tv_second.setText("" + oldSecond);
                } else {
                    // With pending changes, back asks through the dialog whether to send; with
                    // none it leaves straight away.
                    if (isChange) {
                        showBackDg();
                    } else {
                        finish();
                        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                    }
                }
                break;
            case R.id.tv_save:
                try {
                    newSecond = Integer.parseInt(tv_second.getText().toString());
                } catch (NumberFormatException e) {
                    newSecond = -1;
                }
                if (newSecond < 0 || newSecond > 300) {
                    ToastUtil.showToast(this, getString(R.string.pgmtime_limit));
                    tv_second.setText("" + oldSecond);
                } else {
                    // A changed delay alone counts as a change. For example, oldSecond 30 and
                    // typed 60, with no switch touched, sets isChange and still sends.
                    if (!isChange) {
                        if (newSecond == oldSecond) {
                            isChange = false;
                        } else {
                            isChange = true;
                        }
                    }
                    if (!isChange) {
                        ToastUtil.showToast(this, getString(R.string.no_change));
                    } else {
                        Log.i("test", "onClick:pgmAlarm:PGM防区报警" + pgmAlarm);
                        // The host takes the new delay before sending; updateDAO stores newSecond
                        // as pgmTime.
                        host.setPgmTime("" + newSecond);
                        editSMS();
                    }
                }
                break;
            // Cancel drops every unsent edit and leaves. OK sends the current state like save
            // does, but skips the no-change check; newSecond was already range-checked in the back
            // branch.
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
     * Builds "PW" + password + "PGM" + event code + "#" + four-digit delay + "#", and sets host
     * pgmSet and pgmEvent to match the switches so updateDAO stores what was sent. With the master
     * off, a fixed code is sent whatever the event switches show. Otherwise sw01 to sw06 are
     * checked in order and the first open one decides the code.
     */
    private void editSMS() {
        StringBuilder sms = new StringBuilder();
        sms.append("PW").append(host.getPw()).append("PGM");
        if (!sw.isOpened()) {
            sms.append("01000000000000");
            host.setPgmSet("0");
        } else {
            host.setPgmSet("1");
            if (sw01.isOpened()) {
                host.setPgmEvent("1");
                sms.append("00000000800000");
            } else if (sw02.isOpened()) {
                host.setPgmEvent("2");
                sms.append("00000000000100");
            } else if (sw03.isOpened()) {
                host.setPgmEvent("3");
                sms.append("00000000000200");
            } else if (sw04.isOpened()) {
                host.setPgmEvent("4");
                sms.append("00000000000400");
            } else if (sw05.isOpened()) {
                host.setPgmEvent("5");
                sms.append("00000000001000");
            } else if (sw06.isOpened()) {
                host.setPgmEvent("6");
                // Only when event 6 is chosen and zones changed are the recorded indexes copied
                // into changeZones for updateDAO; record is a set, so each index is added once per
                // call.
                if (isChangeZones) {
                    for (Integer i : record) {
                        Log.i("test", "onClick:" + allZones.get(i).getRank());
                        changeZones.add(allZones.get(i));
                    }
                }
                // Seven 8-character bit strings, each passed through binaryStringToHex02 and
                // joined: sb01–sb05 carry zone flags, sb06 and sb07 carry alarm flags.
                StringBuilder sb01 = new StringBuilder("00000000");
                StringBuilder sb02 = new StringBuilder("00000000");
                StringBuilder sb03 = new StringBuilder("00000000");
                StringBuilder sb04 = new StringBuilder("00000000");
                StringBuilder sb05 = new StringBuilder("00000000");
                StringBuilder sb06 = new StringBuilder("00000000");
                StringBuilder sb07 = new StringBuilder("00000000");
                for (int i = 0; i < allZones.size(); i++) {
                    Zone zone = allZones.get(i);
                    // Zones 0–6 fill sb01 leftward from its second-to-last character (index 6 -
                    // i), so the last character stays '0'; for example, zones 0 and 6 on give
                    // "10000010". Zones 7–14 fill sb02 leftward from its last character: zone 7
                    // gives "00000001" and zone 14 gives "10000000". sb03–sb05 follow the same
                    // rule for zones 15–22, 23–30 and 31–38. Zones from index 39 on set no bit.
                    if (i >= 0 && i < 7 && "1".equals(zone.getPgmSet())) {
                        sb01.setCharAt(sb01.length() - 2 - i, '1');
                    }
                    if (i >= 7 && i < 15 && "1".equals(zone.getPgmSet())) {
                        sb02.setCharAt(sb02.length() - 1 - (i - 7), '1');
                    }
                    if (i >= 15 && i < 23 && "1".equals(zone.getPgmSet())) {
                        sb03.setCharAt(sb03.length() - 1 - (i - 15), '1');
                    }
                    if (i >= 23 && i < 31 && "1".equals(zone.getPgmSet())) {
                        sb04.setCharAt(sb04.length() - 1 - (i - 23), '1');
                    }
                    if (i >= 31 && i < 39 && "1".equals(zone.getPgmSet())) {
                        sb05.setCharAt(sb05.length() - 1 - (i - 31), '1');
                    }
                }
                // Alarm flags 0–3 go into sb06 at index 3 - i, and flags 4–7 go into sb07 at index
                // 7 - (i - 4). For example, pgmAlarm "10000001" gives sb06 "00010000" and sb07
                // "00001000".
                for (int i = 0; i < pgmAlarm.length(); i++) {
                    if (i <= 3) {
                        if (pgmAlarm.charAt(i) == '1') {
                            sb06.setCharAt(3 - i, '1');
                        }
                    } else {
                        if (pgmAlarm.charAt(i) == '1') {
                            sb07.setCharAt(7 - (i - 4), '1');
                        }
                    }
                }
                Log.i("TEST", "onClick:sb06:" + sb06.toString());
                Log.i("TEST", "onClick:sb07:" + sb07.toString());
                sms.append(StringUtil.binaryStringToHex02(sb01.toString()) +
                        StringUtil.binaryStringToHex02(sb02.toString()) +
                        StringUtil.binaryStringToHex02(sb03.toString()) +
                        StringUtil.binaryStringToHex02(sb04.toString()) +
                        StringUtil.binaryStringToHex02(sb05.toString()) +
                        StringUtil.binaryStringToHex02(sb06.toString()) +
                        StringUtil.binaryStringToHex02(sb07.toString()));
            } else {
                // Master on but no event switch open: event "0" and an all-zero code.
                sms.append("00000000000000");
                host.setPgmEvent("0");
            }
        }
        sms.append("#");
        // From 0 to 300 this gives four digits, e.g. 5 -> "0005", 45 -> "0045", 150 -> "0150".
        if (newSecond < 10) {
            sms.append("0");
        }
        if (newSecond < 100) {
            sms.append("00");
        }
        if (newSecond >= 100) {
            sms.append("0");
        }
        sms.append(String.valueOf(newSecond));
        sms.append("#");
        Log.i("TEST", "onClick发送的短信:" + sms.toString());
        // Only sends; persistence is left to updateDAO.
        sendSMS(host.getNumber(), sms.toString());
    }

    /**
     * For each zone, six separate updates to the "zone" + host id table, keyed by rank: name into
     * alias, then leixing, type01–type03 and pgmSet. An empty list writes nothing.
     */
    public void updataDB(List<Zone> list) {
        for (int i = 0; i < list.size(); i++) {
            dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getName(), "alias", "zone" + host.getId());
            dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getLeixing(), "leixing", "zone" + host.getId());
            dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getType01(), "type01", "zone" + host.getId());
            dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getType02(), "type02", "zone" + host.getId());
            dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getType03(), "type03", "zone" + host.getId());
            dao.updateValue(list.get(i).getRank(), "rank", list.get(i).getPgmSet(), "pgmSet", "zone" + host.getId());
        }
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }

    /**
     * List positions, not ranks, of zones edited through a row switch or a returned Zone; they
     * stay valid only while allZones keeps its order.
     */
    public HashSet<Integer> record;

    /**
     * Rows for zones come first, then one row per alarm label. For example, 10 zones give 18 rows,
     * and row 12 is alarm label 2 reading pgmAlarm character 2.
     */
    private class MyScrollViewWithListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allZones.size() + strings.length;
        }

        @Override
        public Object getItem(int position) {
            return position < allZones.size() ? allZones.get(position) : getString(strings[position - allZones.size()]);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a row and caches its views in a Holder only when no recycled view is
            // offered.
            if (convertView == null) {
                convertView = View.inflate(PGMSetActivity.this, R.layout.item_pgm01, null);
                holder = new Holder();
                holder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);
                holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
                holder.tv02 = (TextView) convertView.findViewById(R.id.tv02);
                holder.item_sw = (SwitchView) convertView.findViewById(R.id.item_sw);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A new listener is attached on every bind, so a recycled row acts on the zone and
            // position it currently shows. A toggle sets that Zone's pgmSet, records the position
            // and sets isChangeZones.
            if (getItem(position) instanceof Zone) {
                Zone zone = allZones.get(position);
                holder.item_iv.setImageResource(R.drawable.item_zone);
                holder.tv01.setText(getString(R.string.zone) + zone.getRank());
                holder.tv02.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(zone.getName())) {
                    holder.tv02.setText(zone.getName());
                } else {
                    holder.tv02.setText("--");
                }
                if (zone.getPgmSet().equals("1")) {
                    holder.item_sw.toggleSwitch(true);
                } else {
                    holder.item_sw.toggleSwitch(false);
                }
                final Holder holder1 = holder;
                holder.item_sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView view) {
                        holder1.item_sw.toggleSwitch(true);
                        zone.setPgmSet("1");
                        record.add(position);
                        isChange = true;
                        isChangeZones = true;
                    }

                    @Override
                    public void toggleToOff(SwitchView view) {
                        holder1.item_sw.toggleSwitch(false);
                        zone.setPgmSet("0");
                        record.add(position);
                        isChange = true;
                        isChangeZones = true;
                    }
                });
            } else if (getItem(position) instanceof String) {
                holder.tv01.setText(getString(strings[position - allZones.size()]));
                holder.tv02.setVisibility(View.GONE);
                int at = position - allZones.size();
                if (pgmAlarm.charAt(at) == '1') {
                    holder.item_sw.toggleSwitch(true);
                } else {
                    holder.item_sw.toggleSwitch(false);
                }

                final Holder holder1 = holder;
                holder.item_sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView view) {
                        holder1.item_sw.toggleSwitch(true);
                        pgmAlarm.setCharAt(at, '1');
                        isChange = true;
                    }

                    @Override
                    public void toggleToOff(SwitchView view) {
                        holder1.item_sw.toggleSwitch(false);
                        pgmAlarm.setCharAt(at, '0');
                        isChange = true;
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * The views of one list row, cached on the row's tag so getView does not look them up again
     * when reusing it.
     */
    private class Holder {
        ImageView item_iv;
        TextView tv01;
        TextView tv02;
        SwitchView item_sw;
    }
}
