/*
 * Lets the user choose which zones are in the group marked by a zone's type01 flag: "2" puts a
 * zone in the grid, "1" in the add list. It sends that choice to the host by SMS. initData splits
 * allZones into selectZones and zones. The add dialog, EventBus events and SetZoneActivity results
 * move zones between the lists, setting isChange and passing each moved zone to listAddZone with
 * changeZones. editSMS turns changeZones into one slot for each of the first 36 zones. updateDAO
 * stores the changes and resets the flag and the list. Tapping the title logs every pending
 * changed zone.
 */
package com.obnelia.gp20.app.activity.zone.imp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

/**
 * 类说明：防区旁路
 */
public class ZoneBypassActivity extends BaseChooseZoneActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so onEvent gets posts only while this screen exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public void initData() {
        super.initData();
        tv_tittle.setText(getString(R.string.pager02_strings01));
        // The title is made clickable only so the tv_tittle case in onClick can log changeZones.
        tv_tittle.setOnClickListener(this);
        addIV();
        zones = new ArrayList<>();
        //提取出选中项
        for (int i = 0; i < allZones.size(); i++) {
            Zone zone = allZones.get(i);
            // A containment test on type01 decides grid membership; the second loop tests "1"
            // separately for the add list.
            if (zone.getType01().contains("2")) {
                selectZones.add(zone);
            }
        }
        // Filled before the adapter is made; 1 is passed here, where the other two screens pass 2
        // and 3.
        mRvGridAdapter = new RvGridAdapter(this, selectZones, dao, false,
                host.getId(), 1);
        rlv_grid.setAdapter(mRvGridAdapter);
        //提取出未选中项
        for (int i = 0; i < allZones.size(); i++) {
            Zone zone = allZones.get(i);
            if (zone.getType01().contains("1")) {
                zones.add(zone);
            }
        }
        // The add dialog's list reads zones, which the ok case empties of checked entries.
        adapter = new AddZoneLvAdapter(this, zones);
    }

    @Override
    public void updateDAO() {
        // After updataDB stores changeZones, the flag and the list are cleared. A following back
        // press then finishes directly, and save answers with the no-change toast.
        super.updateDAO();
        updataDB(changeZones);
        isChange = false;
        changeZones.clear();
    }

    @Override
    public void setDgTittle() {
        dg_tittle.setText(getString(R.string.add_zone_bypass));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                // Unsaved edits route back through showBackDg; its buttons are handled by the
                // tv_dg_cancel and tv_dg_ok cases below.
                if (isChange) {
                    showBackDg();
                } else {
                    finish();
                    overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                }
                break;
            case R.id.tv_tittle:
                // Writes each pending changed zone to the log; nothing is modified.
                for (Zone zone : changeZones) {
                    Log.i("test", "onClick:" + zone);
                }
                break;
            case R.id.tv_save:
                // Nothing is sent unless some move or edit set isChange after the last updateDAO.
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
                // Removal goes through the iterator because changing zones directly during
                // iteration would throw ConcurrentModificationException.
                Iterator<Zone> iter = zones.iterator();
                while (iter.hasNext()) {
                    Zone zone = iter.next();
                    if (zone.isSelect()) {
                        isChange = true;
                        // Marking type01 as "2" keeps the moved zone in the grid when
                        // onActivityResult later tests it.
                        zone.setType01("2");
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
     * Builds "PW" plus the host password plus "ZONE", then one slot for each of allZones[0..35],
     * then editSb's addition, the host mTime and "#". A slot is leixing+1 of the changed zone
     * whose rank has the same integer value, else "0". Example: changed ranks 1 (leixing "0") and
     * 4 (leixing "2") give "1" and "3" in those slots and "0" elsewhere. Fewer than 36 zones, or a
     * non-numeric rank or leixing, makes this throw.
     */
    public void editSMS() {
        StringBuilder sms = new StringBuilder();
        sms.append("PW").append(host.getPw()).append("ZONE");
        for (int i = 0; i < 36; i++) {
            Zone zone = allZones.get(i);
            for (Zone z : changeZones) {
                if (Integer.parseInt(zone.getRank()) == Integer.parseInt(z.getRank())) {
                    changeNum = true;
                    // An int append: a leixing of 9 or more yields a slot wider than one
                    // character.
                    sms.append(Integer.parseInt(z.getLeixing()) + 1);
                    break;
                }
            }
            if (!changeNum) {
                sms.append("0");
            }
            // Cleared per slot; otherwise a match would keep later unmatched zones from getting
            // their "0".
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
        // An Integer names a grid index. It goes into position, which onActivityResult reads to
        // update or remove that entry, and the chosen zone is passed to SetZoneActivity with the
        // host id.
        if (event instanceof Integer) {
            position = (int) event;
            Intent zone_set = new Intent(this, SetZoneActivity.class);
            Bundle bundle = new Bundle();
            // Throws if the posted index is outside selectZones.
            bundle.putParcelable("Zone", selectZones.get(position));
            zone_set.putExtras(bundle);
            zone_set.putExtra("hostID", host.getId());
            startActivityForResult(zone_set, SET);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        // A Zone event returns the zone to the add list and counts as a pending change;
        // selectZones is not touched here.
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
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET:
                    Zone zone = data.getParcelableExtra("Zone");
                    boolean isChangeName = data.getBooleanExtra("isChangeName", false);
                    // Still containing "2" in type01 means the zone keeps its grid slot; otherwise
                    // it moves to the add list.
                    if (zone.getType01().contains("2")) {
                        selectZones.set(position, zone);
                    } else {
                        selectZones.remove(position);
                        zones.add(zone);
                        listCollections(zones);
                        adapter.notifyDataSetChanged();
                    }
                    mRvGridAdapter.notifyDataSetChanged();
                    //判断是否有修改
                    if (!isChangeName) {
                        isChange = true;
                        listAddZone(changeZones, zone);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
