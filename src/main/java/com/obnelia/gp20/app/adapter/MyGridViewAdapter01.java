package com.obnelia.gp20.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;

/**
 * Grid cells of page 1 (the four commands): a large image over its title, paired by index.
 */
public class MyGridViewAdapter01 extends BaseAdapter {

    private Activity activity;
    private int[] images;
    private int[] strings;

    public MyGridViewAdapter01(Activity activity, int[] images, int[] strings) {
        this.activity = activity;
        this.images = images;
        this.strings = strings;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(activity, R.layout.item_gridview01, null);
        }
        ((ImageView) view.findViewById(R.id.iv_grid)).setImageResource(images[position]);
        ((TextView) view.findViewById(R.id.tv_grid)).setText(strings[position]);
        return view;
    }
}
