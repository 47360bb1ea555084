/*
 * Page of four tiles that each open a zone screen for the current host. initView inflates the
 * layout and keeps the grid and sizing views. initData fills the grid from the drawable and title
 * arrays, sizes the controls and installs a click listener. On each click the host is reloaded
 * from the dao by id and handed to the chosen activity as a Parcelable extra.
 */
package com.obnelia.gp20.app.pager.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.zone.imp.AllZoneActivity;
import com.obnelia.gp20.app.activity.zone.imp.WelcomeAreaActivity;
import com.obnelia.gp20.app.activity.zone.imp.ZoneBypassActivity;
import com.obnelia.gp20.app.activity.zone.imp.ZoneMonitoringActivity;
import com.obnelia.gp20.app.adapter.MyGridViewAdapter;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.pager.BasePager;

public class Pager02 extends BasePager {

    /**
     * 4个图片
     */
    private static int[] images = new int[]{
            R.drawable.pager02_item01,
            R.drawable.pager02_item02,
            R.drawable.pager02_item03,
            R.drawable.pager02_item04

    };
    /**
     * 4个标题
     */
    private static int[] strings = new int[]{
            R.string.pager02_strings01,
            R.string.pager02_strings02,
            R.string.pager02_strings03,
            R.string.pager02_strings04
    };

    private GridView gv_pager02;
    private LinearLayout pg_control;

    public Pager02(Activity activity, int screenWidth, int screenHeigh,Host host,DeviceDao dao,String id) {
        super(activity, screenWidth, screenHeigh,host,dao,id);
    }

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.layout_pager02, null);
        gv_pager02 = (GridView) view.findViewById(R.id.gv_pager02);
        pg_control = (LinearLayout) view.findViewById(R.id.pg_control);
        iv_shadow = (ImageView) view.findViewById(R.id.iv_shadow);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    /**
     * 初始化数据：设置GridView的adapter、控件尺寸，点击条目时打开对应的防区界面
     */
    @Override
    public void initData() {

        // The adapter gets the image and title arrays side by side, and click positions 0 to 3 in
        // the switch follow their order, so all three must be reordered together.
        gv_pager02.setAdapter(new MyGridViewAdapter(activity, images, strings));
        // pg_control gets a square area of screenWidth on each side, for example 1080 by 1080.
        setViewHeight(pg_control, screenWidth, screenWidth);
        setViewWidth(iv_shadow, (int) (screenWidth * 0.8), false);
        setViewWidth(tv_name, (int) (screenWidth * 0.6), true);

        gv_pager02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pager02.this.id is required because the listener's long id parameter shadows the
                // field. Reloading on every click passes the host as findHost returns it now, not
                // the one given to the constructor.
                host = dao.findHost(Pager02.this.id);
                switch (position) {
                    case 0:
                        Intent intent01 = new Intent(activity, ZoneBypassActivity.class);
                        Bundle bundle01 = new Bundle();
                        // All four cases put the host under the same key, Host; keep it identical
                        // in every case.
                        bundle01.putParcelable("Host", host);
                        intent01.putExtras(bundle01);
                        activity.startActivity(intent01);
                        break;
                    case 1:
                        Intent intent02 = new Intent(activity, WelcomeAreaActivity.class);
                        Bundle bundle02 = new Bundle();
                        bundle02.putParcelable("Host", host);
                        intent02.putExtras(bundle02);
                        activity.startActivity(intent02);
                        break;
                    case 2:
                        Intent intent03 = new Intent(activity, ZoneMonitoringActivity.class);
                        Bundle bundle03 = new Bundle();
                        bundle03.putParcelable("Host", host);
                        intent03.putExtras(bundle03);
                        activity.startActivity(intent03);
                        break;
                    case 3:
                        Intent intent04 = new Intent(activity, AllZoneActivity.class);
                        Bundle bundle04 = new Bundle();
                        bundle04.putParcelable("Host", host);
                        intent04.putExtras(bundle04);
                        activity.startActivity(intent04);
                        break;
                }
                // Runs after the switch even when position matched no case. It sits right after
                // startActivity so the custom animation applies to that transition.
                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

    }

}
