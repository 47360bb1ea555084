/*
 * Edits a single zone passed in as a parcelable extra, showing its title, rank, alias and type,
 * and three option switches. The alias and type rows open SetZoneAliasActivity and
 * SetZoneTypeActivity for a result, and onActivityResult folds each answer into the zone. Switch
 * toggles and a type that differs from the one at open set isChange. An alias that differs from
 * the previous one is written to the database at once and sets isChangeName. On back, the edited
 * zone is returned to the caller when either flag is set, and the isChangeName extra is added only
 * when isChange is false; onCreate must read the extras before initView, which dereferences zone.
 */
package com.obnelia.gp20.app.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.SetTypeUtil;

public class SetZoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell the two result-returning screens apart in onActivityResult.
     */
    private final static int RENAME = 1;
    private final static int TYPE = 2;
    private Zone zone;
    private String hostID;
    private DeviceDao dao;
    /**
     * Both flags only ever go from false to true during the screen's life, so undoing an edit
     * still leaves the change reported on back.
     */
    private boolean isChange, isChangeName;
    private TextView tv_alias, tv_type, tv_tittle;
    /**
     * Option codes as stored on the zone at open; they are read only to hide rows and set the
     * switches' initial states.
     */
    private String type01, type02, type03;
    private String oldName, oldType;
    private Switch sw01, sw02, sw03;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_zone);
        dao = new DeviceDao(this);
        Intent intent = getIntent();
        zone = intent.getParcelableExtra("Zone");
        hostID = intent.getStringExtra("hostID");

        // These are the values at open. A later type is compared with them; a later alias with
        // the previous one.
        oldName = zone.getName();
        oldType = zone.getLeixing();
        type01 = zone.getType01();
        type02 = zone.getType02();
        type03 = zone.getType03();
        initView();
    }


    private void initView() {
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        LinearLayout ll_type = (LinearLayout) findViewById(R.id.ll_type);
        LinearLayout ll_alias = (LinearLayout) findViewById(R.id.ll_alias);
        TextView zone_rank = (TextView) findViewById(R.id.zone_rank);
        tv_alias = (TextView) findViewById(R.id.tv_alias);
        tv_type = (TextView) findViewById(R.id.tv_type);
        LinearLayout ll_type01 = (LinearLayout) findViewById(R.id.ll_type01);
        LinearLayout ll_type02 = (LinearLayout) findViewById(R.id.ll_type02);
        LinearLayout ll_type03 = (LinearLayout) findViewById(R.id.ll_type03);
        sw01 = (Switch) findViewById(R.id.sw01);
        sw02 = (Switch) findViewById(R.id.sw02);
        sw03 = (Switch) findViewById(R.id.sw03);

        // Zones of rank 18 and 19 have their type row removed, so the type picker cannot be opened
        // for them.
        if (zone.getRank().equals("18") || zone.getRank().equals("19")) {
            ll_type.setVisibility(View.GONE);
        }
        // With no name, the title falls back to the zone label plus rank, e.g. rank "5" shows the
        // zone string followed by 5.
        if (TextUtils.isEmpty(zone.getName())) {
            tv_tittle.setText(getString(R.string.zone) + zone.getRank());
        } else {
            tv_tittle.setText(zone.getName());
        }
        zone_rank.setText(getString(R.string.zone) + zone.getRank());
        if (!TextUtils.isEmpty(oldName))
            tv_alias.setText(oldName);

        String zoneType = SetTypeUtil.setZoneType(oldType, this);
        tv_type.setText(zoneType);
        // "0" hides the option, "2" means enabled, anything else disabled
        if (type01.contains("0")) {
            ll_type01.setVisibility(View.GONE);
        } else if (type01.contains("2")) {
            sw01.setChecked(true);
        } else {
            sw01.setChecked(false);
        }
        if (type02.contains("0")) {
            ll_type02.setVisibility(View.GONE);
        } else if (type02.contains("2")) {
            sw02.setChecked(true);
        } else {
            sw02.setChecked(false);
        }
        if (type03.contains("0")) {
            ll_type03.setVisibility(View.GONE);
        } else if (type03.contains("2")) {
            sw03.setChecked(true);
        } else {
            sw03.setChecked(false);
        }

        ll_type.setOnClickListener(this);
        ll_alias.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // Each listener writes back the same encoding that was read above, "2" for on and "1" for
        // off, so the caller's SMS builder sees "2" for enabled options.
        sw01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isChange = true;
                if (sw01.isChecked()) {
                    zone.setType01("2");
                } else {
                    zone.setType01("1");
                }
            }
        });
        sw02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isChange = true;
                if (sw02.isChecked()) {
                    zone.setType02("2");
                } else {
                    zone.setType02("1");
                }
            }
        });

        sw03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isChange = true;
                if (sw03.isChecked()) {
                    zone.setType03("2");
                } else {
                    zone.setType03("1");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled child screen, whose data may be
        // null, is never dereferenced.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RENAME:
                    String rename = data.getStringExtra("Rename");
                    String lastName = zone.getName();
                    zone.setName(rename);
                    // An empty alias clears the name and restores the rank-based title, showing
                    // "--" in the alias row.
                    if (TextUtils.isEmpty(rename)) {
                        tv_tittle.setText(getString(R.string.zone) + zone.getRank());
                        tv_alias.setText("--");
                    } else {
                        tv_tittle.setText(rename);
                        tv_alias.setText(rename);
                    }
                    // The DAO is written right away, not on back, so a rename persists even if the
                    // caller later discards its other changes. TextUtils.equals also treats two
                    // nulls as equal.
                    if (!TextUtils.equals(lastName, rename)) {
                        isChangeName = true;
                        dao.updateValue(zone.getRank(), "rank", rename, "alias", "zone" + hostID);
                    }
                    break;
                case TYPE:
                    String type = data.getStringExtra("type");
                    zone.setLeixing(type);
                    tv_type.setText(SetTypeUtil.setZoneType(zone.getLeixing(), this));
                    // The type is compared with the one at open, but isChange is never cleared, so
                    // picking another type and then the original one still counts as a change.
                    if (!TextUtils.equals(oldType, type)) {
                        isChange = true;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // isChange takes precedence: when it is set, the isChangeName extra is left out,
                // so AllZoneActivity reads its default of false and queues the zone for sending.
                // With neither flag set, no result is set, and the caller receives
                // RESULT_CANCELED.
                if (isChange) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Zone", zone);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                } else {
                    if (isChangeName) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Zone", zone);
                        intent.putExtras(bundle);
                        intent.putExtra("isChangeName", isChangeName);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.ll_type:
                Intent intent = new Intent(this, SetZoneTypeActivity.class);
                // The current type is passed so the picker can preselect its radio button.
                intent.putExtra("type", zone.getLeixing());

                startActivityForResult(intent, TYPE);
                break;
            case R.id.ll_alias:
                Intent intent1 = new Intent(this, SetZoneAliasActivity.class);
                intent1.putExtra("alias", zone.getName());
                startActivityForResult(intent1, RENAME);
                break;
        }
    }
}
