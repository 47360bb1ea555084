/*
 * Abstract base for pages that build their view at construction and fill it later. The constructor
 * stores the screen size, calls initView, then keeps host, dao and id. initData is the hook
 * subclasses use for data and listeners. The two helpers size child views with LinearLayout
 * params.
 */
package com.obnelia.gp20.app.pager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;

public abstract class BasePager {

    public Context context;
    public String id;
    public DeviceDao dao;
    public int screenWidth;
    public int screenHeigh;
    public Activity activity;
    public Host host;
    public TextView tv_name;
    public ImageView iv_shadow;
    public View mRootView;

    public BasePager(Activity activity, int screenWidth, int screenHeigh,Host host,DeviceDao dao,String id) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeigh = screenHeigh;
        // initView runs before host, dao and id are set, so overrides must not read them. Subclass
        // field initializers also run after this returns and would overwrite any field that
        // initView assigned.
        mRootView = initView();
        this.host=host;
        this.dao=dao;
        this.id=id;
    }

    public abstract View initView();

    public void initData() {
    }

    public void setViewHeight(View view, int heigt, int width) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = heigt;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    public void setViewWidth(View view, int width, boolean isTV) {
        // Requires the view to already hold LinearLayout.LayoutParams, otherwise the cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        if (isTV) {
            // Height is a tenth of the width using integer division, so a width of 648 gives 64.
            layoutParams.height = (width / 10);
        }
        view.setLayoutParams(layoutParams);
    }
}
