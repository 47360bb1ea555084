/*
 * Edits which zones are in the group marked by a zone's type03 flag, and the host's hours value,
 * then sends both to the host by SMS. initView shows the hours row with the stored value. initData
 * splits allZones into grid zones (type03 contains "2") and add-list zones (contains "1"). Zone
 * moves from the add dialog, EventBus events and SetZoneActivity results set isChange and pass the
 * zone to listAddZone with changeZones. Save first validates and pads the hours into host.mTime,
 * then sends editSMS. updateDAO stores zones and hours and refreshes the comparison value.
 */
package com.obnelia.gp20.app.activity.zone.imp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.zone.BaseChooseZoneActivity;
import com.obnelia.gp20.app.activity.zone.SetZoneActivity;
import com.obnelia.gp20.app.adapter.AddZoneLvAdapter;
import com.obnelia.gp20.app.adapter.RvGridAdapter;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class ZoneMonitoringActivity extends BaseChooseZoneActivity {
    private String time;
    /**
     * Hours parsed by the last save; the range check reads it.
     */
    private int nh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until onDestroy, so posts reach onEvent only while the screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
        tv_tittle.setText(getString(R.string.pager02_strings03));
        ll_time.setVisibility(View.VISIBLE);
        // time keeps the stored hours: those shown when the screen opens, then those updateDAO
        // stores. The save compares the edited text with it, as text.
        time = host.getmTime();
        tv_hours.setText(time);
    }

    @Override
    public void initData() {
        super.initData();
        addIV();
        zones = new ArrayList<>();
        //提取出选中项
        for (int i = 0; i < allZones.size(); i++) {
            Zone zone = allZones.get(i);
            // Only a containment test on type03 decides membership in each list.
            if (zone.getType03().contains("2")) {
                selectZones.add(zone);
            }
        }
        // The grid adapter gets 3 here, where the other two screens pass 1 and 2.
        mRvGridAdapter = new RvGridAdapter(this, selectZones, dao, false,
                host.getId(), 3);
        rlv_grid.setAdapter(mRvGridAdapter);
        //提取出未选中项
        for (int i = 0; i < allZones.size(); i++) {
            Zone zone = allZones.get(i);
            if (zone.getType03().contains("1") ) {
                zones.add(zone);
            }
        }
        adapter = new AddZoneLvAdapter(this, zones);
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        updataDB(changeZones);
        // Also writes host mTime to the mTime column of the host table row whose _id is the host
        // id. time is then refreshed, so the next save compares against the stored value.
        dao.updateValue(host.getId(), "_id", host.getmTime(), "mTime", "host");
        time = host.getmTime();
        isChange = false;
        changeZones.clear();
    }

    @Override
    public void setDgTittle() {
        dg_tittle.setText(getString(R.string.add_zone_monitor));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                // Pending edits route back to the confirmation dialog handled by tv_dg_cancel and
                // tv_dg_ok.
                if (isChange) {
                    showBackDg();
                } else {
                    finish();
                    overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                }
                break;
            case R.id.tv_save:
                String newHours = tv_hours.getText().toString();
                // An empty or non-numeric field counts as 0, so it gets the limit message below.
                try {
                    nh = Integer.parseInt(newHours);
                } catch (NumberFormatException e) {
                    nh = 0;
                }
                Log.i("test", "onClick:" + nh);
                // Accepted hours are 2 to 99 inclusive. For example "1", "100" or an empty field
                // restore the stored text, show the limit message and send nothing, even if zones
                // changed.
                if (nh < 2 || nh > 99) {
                    tv_hours.setText(time);
                    ToastUtil.showToast(this, getString(R.string.limit));
                    break;
                }
                // Compared as text, so typing "5" when time is "05" counts as a change: host mTime
                // becomes "05" and isChange is set though the value is equal. A single digit is
                // padded, "7" becoming "07".
                if (!TextUtils.equals(time, newHours)) {
                    if (newHours.length() == 1) {
                        host.setmTime("0" + newHours);
                    } else {
                        host.setmTime(newHours);
                    }
                    isChange = true;
                }
                // isChange may already be true from zone moves, so valid unchanged hours still
                // send when zones changed.
                if (!isChange) {
                    ToastUtil.showToast(this, getString(R.string.no_change));
                } else {
                    editSMS();
                }
                break;
            case R.id.add_more:
                showDg();
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ok:
                dialog.dismiss();
                // Checked zones are removed through the iterator to avoid
                // ConcurrentModificationException on zones.
                Iterator<Zone> iter = zones.iterator();
                while (iter.hasNext()) {
                    Zone zone = iter.next();
                    if (zone.isSelect()) {
                        isChange = true;
                        // type03 becomes "2" so the zone passes the grid test in onActivityResult.
                        zone.setType03("2");
                        selectZones.add(zone);
                        listAddZone(changeZones, zone);
                        iter.remove();
                    }
                }
                listCollections(selectZones);
                mRvGridAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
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
            default:
                break;
        }
    }

    /**
     * Same layout as the other screens: "PW", password, "ZONE", one slot for each of
     * allZones[0..35] (leixing+1 of the changed zone with the same integer rank, else "0"),
     * editSb's addition, then the hours. Because those hours are host.getmTime(), a value set in
     * the save case is what gets sent.
     */
    private void editSMS() {
        StringBuilder sms = new StringBuilder();
        sms.append("PW").append(host.getPw()).append("ZONE");
        for (int i = 0; i < 36; i++) {
            Zone zone = allZones.get(i);
            for (Zone z : changeZones) {
                if (Integer.parseInt(zone.getRank()) == Integer.parseInt(z.getRank())) {
                    changeNum = true;
                    sms.append(Integer.parseInt(z.getLeixing()) + 1);
                    break;
                }
            }
            if (!changeNum) {
                sms.append("0");
            }
            // Reset per slot so a match does not carry into the next zone.
            changeNum = false;
        }
        editSb(sms);
        sms.append(host.getmTime());
        sms.append("#");
        sendSMS(host.getNumber(), sms.toString());
        Log.i("test", "onClick:" + sms);
    }

    // This method will be called when a EventBusEvent is posted
    public void onEvent(Object event) {
        // The Integer is stored in position, so onActivityResult can find the grid entry sent to
        // SetZoneActivity.
        if (event instanceof Integer) {
            position = (int) event;
            Intent zone_set = new Intent(this, SetZoneActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("Zone", selectZones.get(position));
            zone_set.putExtras(bundle);
            zone_set.putExtra("hostID", host.getId());
            startActivityForResult(zone_set, SET);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        // Returns the zone to the add list and records a pending change without touching
        // selectZones.
        if (event instanceof Zone) {
            isChange = true;
            listAddZone(changeZones, (Zone) event);
            zones.add((Zone) event);
            listCollections(zones);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET:
                    // Every OK result counts as a change here and is recorded below; there is no
                    // isChangeName check as in the other two screens.
                    isChange = true;
                    Zone zone = data.getParcelableExtra("Zone");
                    // The zone keeps its grid slot while type03 contains "2"; otherwise it leaves
                    // the grid for the add list.
                    if (zone.getType03().contains("2")) {
                        selectZones.set(position, zone);
                    } else {
                        selectZones.remove(position);
                        zones.add(zone);
                        listCollections(zones);
                        adapter.notifyDataSetChanged();
                    }
                    listAddZone(changeZones, zone);
                    mRvGridAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
