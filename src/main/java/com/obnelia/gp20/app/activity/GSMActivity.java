/*
 * Builds three page objects around the same Host, DeviceDao and host id. Each page is initialised
 * and shows the host alias in its name view. Their root views are then handed to a ViewPager
 * through an inline adapter. The adapter shares the pagers list and adds or removes each page's
 * mRootView as the pager asks.
 */
package com.obnelia.gp20.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.pager.BasePager;
import com.obnelia.gp20.app.pager.imp.Pager01;
import com.obnelia.gp20.app.pager.imp.Pager02;
import com.obnelia.gp20.app.pager.imp.Pager03;

import java.util.ArrayList;
import java.util.List;

/**
 * Control of the host in the "Host" extra: three pages (commands, zones, settings) in a ViewPager.
 */
public class GSMActivity extends BaseActivity {

    private List<BasePager> pagers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsm);
        // The Host extra feeds every page: its id goes to each constructor and its alias to each
        // name view.
        Host host = getIntent().getParcelableExtra("Host");
        DeviceDao dao = new DeviceDao(this);
        pagers = new ArrayList<>();
        pagers.add(new Pager01(this, screenWidth, screenHeigh, host, dao, host.getId()));
        pagers.add(new Pager02(this, screenWidth, screenHeigh, host, dao, host.getId()));
        pagers.add(new Pager03(this, screenWidth, screenHeigh, host, dao, host.getId()));
        // initData runs before the adapter is set, so each page is ready when the pager first
        // instantiates it.
        for (BasePager pager : pagers) {
            pager.initData();
            pager.tv_name.setText(host.getAlias());
        }
        ViewPager vp_gsm = (ViewPager) findViewById(R.id.vp_gsm);
        // All three pages stay attached.
        vp_gsm.setOffscreenPageLimit(2);
        vp_gsm.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pagers.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key returned by instantiateItem is the page view itself, so a plain identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same View instance is reused for a position, so destroyItem must detach it
                // before it can be added to the container again.
                View view = pagers.get(position).mRootView;
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
