package com.obnelia.gp20.app.adapter;

import android.app.Activity;

import com.obnelia.gp20.app.R;

/**
 * Grid cells of page 1 (the four commands): a large image over its title, paired by index.
 */
public class MyGridViewAdapter01 extends MyGridViewAdapter {

    public MyGridViewAdapter01(Activity activity, int[] images, int[] strings) {
        super(activity, images, strings);
        layout = R.layout.item_gridview01;
    }
}
