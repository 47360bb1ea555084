/*
 * Shows every zone of a host in a grid and sends the user's edits to the host as one SMS command.
 * An Integer arriving on the EventBus is taken as a grid position, and that zone is opened in
 * SetZoneActivity. Its returned copy replaces the list entry and, unless only the alias changed,
 * is queued in changeZones. Save, or confirming the unsaved-changes dialog, runs editSMS, which
 * encodes the queued zones and sends the text to the host's number. updateDAO then writes the
 * queued zones to the database and clears the queue. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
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
import com.obnelia.gp20.app.adapter.RvGridAdapter;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.utils.StringUtil;
import com.obnelia.gp20.app.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class AllZoneActivity extends BaseChooseZoneActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
        // The add button from the shared base layout is hidden on this screen.
        add_more.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        tv_tittle.setText(getString(R.string.pager02_strings04));
        mRvGridAdapter = new RvGridAdapter(this, allZones, dao, true, host.getId(), 4);
        rlv_grid.setAdapter(mRvGridAdapter);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases below add this screen's back, save and
        // dialog handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_back:
                // With unsaved changes, back shows a dialog instead of leaving. Its cancel button
                // discards the changes and finishes, and its ok button sends them.
                if (isChange) {
                    showBackDg();
                } else {
                    finish();
                    overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                }
                break;
            case R.id.tv_save:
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
                backDg.dismiss();
                editSMS();
                break;
        }

    }

    /**
     * Builds the command as "PW" + password + "ZONE", then 36 type digits and "#", then three
     * groups of six bitmask fields each followed by "#", then the host time and a final "#".
     * Indices in record are added to changeZones first, so those zones are encoded too.
     */
    private void editSMS() {
        StringBuilder sms = new StringBuilder();
        sms.append("PW").append(host.getPw()).append("ZONE");
        for (Integer i : record) {
            Log.i("test", "onClick:" + allZones.get(i).getRank());
            changeZones.add(allZones.get(i));
        }
        listCollections(changeZones);
        // One digit per zone: type + 1 for changed zones, 0 for untouched ones
        for (int i = 0; i < 36; i++) {
            Zone zone = allZones.get(i);
            for (Zone zone1 : changeZones) {
                if (Integer.parseInt(zone.getRank()) == Integer.parseInt(zone1.getRank())) {
                    changeNum = true;
                    break;
                }
            }
            if (changeNum) {
                sms.append(Integer.parseInt(allZones.get(i).getLeixing()) + 1);
            } else {
                sms.append("0");
            }
            // Reset for every zone, since a match found for one index must not mark the next one.
            changeNum = false;
        }
        sms.append("#");

        //=====================第一组
        StringBuilder sb01 = new StringBuilder("00000000");
        StringBuilder sb02 = new StringBuilder("00000000");
        StringBuilder sb03 = new StringBuilder("00000000");
        StringBuilder sb04 = new StringBuilder("00000000");
        StringBuilder sb05 = new StringBuilder("00000000");
        StringBuilder sb06 = new StringBuilder("00000000");
        // The first group holds option 1. Each builder is an 8-character bit string whose leftmost
        // character is bit 7. Ranks 1 to 8 go in sb01, with rank r at index 8 - r, so rank 3 sets
        // index 5 and gives "00000100". Ranks 9 to 16 go in sb02, 31 to 38 in sb03 and 39 to 46 in
        // sb04 with the same offset. In sb05, rank 21 takes index 7 and rank 22 index 6; in sb06,
        // rank 17 takes index 3 and rank 30 index 0. Only queued zones with "2" set bits; other
        // ranks and unchanged zones leave 0.
        for (int i = 0; i < changeZones.size(); i++) {
            Zone zone = changeZones.get(i);
            int num = Integer.parseInt(zone.getRank());
            if (num >= 1 && num <= 8) {
                if (zone.getType01().contains("2"))
                    sb01.replace(8 - num, 9 - num, "1");
            }
            if (num >= 9 && num <= 16) {
                if (zone.getType01().contains("2"))
                    sb02.replace(8 - (num - 8), 9 - (num - 8), "1");
            }
            if (num >= 31 && num <= 38) {
                if (zone.getType01().contains("2"))
                    sb03.replace(8 - (num - 30), 9 - (num - 30), "1");
            }
            if (num >= 39 && num <= 46) {
                if (zone.getType01().contains("2"))
                    sb04.replace(8 - (num - 38), 9 - (num - 38), "1");
            }
            if (num >= 21 && num <= 22) {
                switch (num) {
                    case 21:
                        if (zone.getType01().contains("2"))
                            sb05.replace(7, 8, "1");
                        break;
                    case 22:
                        if (zone.getType01().contains("2"))
                            sb05.replace(6, 7, "1");
                        break;
                }
            }
            if (num == 17 || num == 30) {
                switch (num) {
                    case 17:
                        if (zone.getType01().contains("2"))
                            sb06.replace(3, 4, "1");
                        break;
                    case 30:
                        if (zone.getType01().contains("2"))
                            sb06.replace(0, 1, "1");
                        break;
                }
            }
        }
        // Each bit string is turned into text by StringUtil.binaryStringToHex02, and the six
        // results are appended in builder order.
        sms.append(StringUtil.binaryStringToHex02(sb01.toString()));
        sms.append(StringUtil.binaryStringToHex02(sb02.toString()));
        sms.append(StringUtil.binaryStringToHex02(sb03.toString()));
        sms.append(StringUtil.binaryStringToHex02(sb04.toString()));
        sms.append(StringUtil.binaryStringToHex02(sb05.toString()));
        sms.append(StringUtil.binaryStringToHex02(sb06.toString()));
        sms.append("#");
        //========================第二组
        StringBuilder c01 = new StringBuilder("00000000");
        StringBuilder c02 = new StringBuilder("00000000");
        StringBuilder c03 = new StringBuilder("00000000");
        StringBuilder c04 = new StringBuilder("00000000");
        StringBuilder c05 = new StringBuilder("00000000");
        StringBuilder c06 = new StringBuilder("00000000");
        // The second group has the same rank-to-bit layout as the first, but reads option 2 from
        // getType02.
        for (int i = 0; i < changeZones.size(); i++) {
            Zone zone = changeZones.get(i);
            int num = Integer.parseInt(zone.getRank());
            if (num >= 1 && num <= 8) {
                if (zone.getType02().contains("2"))
                    c01.replace(8 - num, 9 - num, "1");
            }
            if (num >= 9 && num <= 16) {
                if (zone.getType02().contains("2"))
                    c02.replace(8 - (num - 8), 9 - (num - 8), "1");
            }
            if (num >= 31 && num <= 38) {
                if (zone.getType02().contains("2"))
                    c03.replace(8 - (num - 30), 9 - (num - 30), "1");
            }
            if (num >= 39 && num <= 46) {
                if (zone.getType02().contains("2"))
                    c04.replace(8 - (num - 38), 9 - (num - 38), "1");
            }
            if (num >= 21 && num <= 22) {
                switch (num) {
                    case 21:
                        if (zone.getType02().contains("2"))
                            c05.replace(7, 8, "1");
                        break;
                    case 22:
                        if (zone.getType02().contains("2"))
                            c05.replace(6, 7, "1");
                        break;
                }
            }
            if (num == 17 || num == 30) {
                switch (num) {
                    case 17:
                        if (zone.getType02().contains("2"))
                            c06.replace(3, 4, "1");
                        break;
                    case 30:
                        if (zone.getType02().contains("2"))
                            c06.replace(0, 1, "1");
                        break;
                }
            }
        }
        sms.append(StringUtil.binaryStringToHex02(c01.toString()));
        sms.append(StringUtil.binaryStringToHex02(c02.toString()));
        sms.append(StringUtil.binaryStringToHex02(c03.toString()));
        sms.append(StringUtil.binaryStringToHex02(c04.toString()));
        sms.append(StringUtil.binaryStringToHex02(c05.toString()));
        sms.append(StringUtil.binaryStringToHex02(c06.toString()));
        sms.append("#");
        //===============第三组
        StringBuilder d01 = new StringBuilder("00000000");
        StringBuilder d02 = new StringBuilder("00000000");
        StringBuilder d03 = new StringBuilder("00000000");
        StringBuilder d04 = new StringBuilder("00000000");
        StringBuilder d05 = new StringBuilder("00000000");
        StringBuilder d06 = new StringBuilder("00000000");
        // The third group has the same layout again, reading option 3 from getType03.
        for (int i = 0; i < changeZones.size(); i++) {
            Zone zone = changeZones.get(i);
            int num = Integer.parseInt(zone.getRank());
            if (num >= 1 && num <= 8) {
                if (zone.getType03().contains("2"))
                    d01.replace(8 - num, 9 - num, "1");
            }
            if (num >= 9 && num <= 16) {
                if (zone.getType03().contains("2"))
                    d02.replace(8 - (num - 8), 9 - (num - 8), "1");
            }
            if (num >= 31 && num <= 38) {
                if (zone.getType03().contains("2"))
                    d03.replace(8 - (num - 30), 9 - (num - 30), "1");
            }
            if (num >= 39 && num <= 46) {
                if (zone.getType03().contains("2"))
                    d04.replace(8 - (num - 38), 9 - (num - 38), "1");
            }
            if (num >= 21 && num <= 22) {
                switch (num) {
                    case 21:
                        if (zone.getType03().contains("2"))
                            d05.replace(7, 8, "1");
                        break;
                    case 22:
                        if (zone.getType03().contains("2"))
                            d05.replace(6, 7, "1");
                        break;
                }
            }
            if (num == 17 || num == 30) {
                switch (num) {
                    case 17:
                        if (zone.getType03().contains("2"))
                            d06.replace(3, 4, "1");
                        break;
                    case 30:
                        if (zone.getType03().contains("2"))
                            d06.replace(0, 1, "1");
                        break;
                }
            }
        }
        sms.append(StringUtil.binaryStringToHex02(d01.toString()));
        sms.append(StringUtil.binaryStringToHex02(d02.toString()));
        sms.append(StringUtil.binaryStringToHex02(d03.toString()));
        sms.append(StringUtil.binaryStringToHex02(d04.toString()));
        sms.append(StringUtil.binaryStringToHex02(d05.toString()));
        sms.append(StringUtil.binaryStringToHex02(d06.toString()));
        sms.append("#");
        // The host's stored time closes the command, and the text is sent to the host's number
        // through the base class's sendSMS.
        sms.append(host.getmTime());
        sms.append("#");
        sendSMS(host.getNumber(), sms.toString());
        Log.i("test", "onClick:" + sms.toString());
    }

    /**
     * The queued zones are written to the database before the queue is cleared. Clearing it, along
     * with isChange, lets the next save start from an empty set.
     */
    @Override
    public void updateDAO() {
        super.updateDAO();
        updataDB(changeZones);
        isChange = false;
        changeZones.clear();
    }

    /**
     * The de.greenrobot EventBus delivers events to methods named onEvent by reflection, so this
     * method has no direct caller. Only Integer events are handled, and the value is kept in
     * position so the result can be stored back into the same list slot.
     */
    @SuppressWarnings("unused")
    public void onEvent(Object object) {
        if (object instanceof Integer) {
            position = (Integer) object;
            Intent intent = new Intent(this, SetZoneActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("Zone", allZones.get(position));
            intent.putExtras(bundle);
            intent.putExtra("hostID", host.getId());
            startActivityForResult(intent, SET);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    /**
     * The zone returned from SetZoneActivity replaces the list entry, and the grid is refreshed in
     * every case. When isChangeName is true, only the alias changed, and SetZoneActivity has
     * already saved it, so the zone is not queued for the SMS. Otherwise isChange is set and
     * listAddZone adds the zone to changeZones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET:
                    Zone zone = data.getParcelableExtra("Zone");
                    boolean isChangeName = data.getBooleanExtra("isChangeName", false);
                    allZones.set(position, zone);
                    mRvGridAdapter.notifyDataSetChanged();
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
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
