/*
 * Page of six tiles that each open a settings screen for the current host. initView inflates the
 * layout and keeps the grid and sizing views; initData fills the grid, sizes the controls and
 * installs the click listener. Each click reloads the host from the dao by this pager's id and
 * puts it in a Bundle under the key Host. It then starts the activity for that position and
 * applies the anim_in and anim_out transition.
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
import com.obnelia.gp20.app.activity.others.DialTypeActivity;
import com.obnelia.gp20.app.activity.others.PGMSetActivity;
import com.obnelia.gp20.app.activity.others.PhoneSmsActivity;
import com.obnelia.gp20.app.activity.others.PhoneVoiceActivity;
import com.obnelia.gp20.app.activity.others.SetAlarmActivity;
import com.obnelia.gp20.app.activity.others.TimingPlanActivity;
import com.obnelia.gp20.app.adapter.MyGridViewAdapter;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.pager.BasePager;

/**
 * 功能设置
 */

public class Pager03 extends BasePager {

    /**
     * 6个图片
     */
    private static int[] images = new int[]{
            R.drawable.pager03_item01,
            R.drawable.pager03_item02,
            R.drawable.pager03_item03,
            R.drawable.pager03_item04,
            R.drawable.pager03_item05,
            R.drawable.pager03_item06

    };
    /**
     * 6个标题
     */
    private static int[] strings = new int[]{
            R.string.pager03_strings01,
            R.string.pager03_strings02,
            R.string.pager03_strings03,
            R.string.pager03_strings04,
            R.string.pager03_strings05,
            R.string.pager03_strings06
    };

    private GridView gv_pager03;
    private LinearLayout pg_control;

    /**
     * As in the base constructor, initView runs before host, dao and id are set, so initView here
     * only looks up views.
     */
    public Pager03(Activity activity, int screenWidth, int screenHeigh,Host host,DeviceDao dao,String id) {
        super(activity, screenWidth, screenHeigh,host,dao,id);
    }

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.layout_pager03, null);
        gv_pager03 = (GridView) view.findViewById(R.id.gv_pager03);
        pg_control = (LinearLayout) view.findViewById(R.id.pg_control);
        iv_shadow = (ImageView) view.findViewById(R.id.iv_shadow);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    /**
     * 初始化数据：设置GridView的adapter、控件尺寸，点击条目时打开对应的设置界面
     */
    @Override
    public void initData() {

        // images and strings are passed side by side with six entries each, and click positions 0
        // to 5 follow their order. A new tile therefore needs an entry in both arrays and a new
        // case.
        gv_pager03.setAdapter(new MyGridViewAdapter(activity, images, strings));
        // The control area becomes a square of screenWidth on each side. Shadow and name widths
        // are 80% and 60% of that width: at 1080 they are 864 and 648, and the name is 64 high.
        setViewHeight(pg_control, screenWidth, screenWidth);
        setViewWidth(iv_shadow, (int) (screenWidth * 0.8), false);
        setViewWidth(tv_name, (int) (screenWidth * 0.6), true);

        gv_pager03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The outer class name is needed because the listener's long id parameter shadows
                // the field. The host is reloaded on each click so every screen gets the value
                // findHost returns at that moment.
                host = dao.findHost(Pager03.this.id);
                switch (position) {
                    case 0:
                        Intent intent01 = new Intent(activity, PhoneVoiceActivity.class);
                        Bundle bundle01 = new Bundle();
                        // Host must be Parcelable for putParcelable; each case builds a fresh
                        // Intent and Bundle.
                        bundle01.putParcelable("Host", host);
                        intent01.putExtras(bundle01);
                        activity.startActivity(intent01);
                        break;
                    case 1:
                        Intent intent02 = new Intent(activity, PhoneSmsActivity.class);
                        Bundle bundle02 = new Bundle();
                        bundle02.putParcelable("Host", host);
                        intent02.putExtras(bundle02);
                        activity.startActivity(intent02);
                        break;
                    case 2:
                        Intent intent03 = new Intent(activity, DialTypeActivity.class);
                        Bundle bundle03 = new Bundle();
                        bundle03.putParcelable("Host", host);
                        intent03.putExtras(bundle03);
                        activity.startActivity(intent03);
                        break;
                    case 3:
                        Intent intent04 = new Intent(activity, SetAlarmActivity.class);
                        Bundle bundle04 = new Bundle();
                        bundle04.putParcelable("Host", host);
                        intent04.putExtras(bundle04);
                        activity.startActivity(intent04);
                        break;
                    case 4:
                        Intent intent05 = new Intent(activity, TimingPlanActivity.class);
                        Bundle bundle05 = new Bundle();
                        bundle05.putParcelable("Host", host);
                        intent05.putExtras(bundle05);
                        activity.startActivity(intent05);
                        break;
                    // A position beyond 5 starts nothing but still reaches
                    // overridePendingTransition below.
                    case 5:
                        Intent intent06 = new Intent(activity, PGMSetActivity.class);
                        Bundle bundle06 = new Bundle();
                        bundle06.putParcelable("Host", host);
                        intent06.putExtras(bundle06);
                        activity.startActivity(intent06);
                        break;
                }
                // Applies to the activity started just above; it must follow startActivity to
                // affect that transition.
                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

    }
}
