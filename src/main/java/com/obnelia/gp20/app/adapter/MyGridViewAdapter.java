/*
 * Feeds a GridView from two parallel resource-id arrays, one of images and one of strings, matched
 * by position. getView inflates the layout in the protected layout field when no recycled cell is
 * given, then sets that position's image and text. A subclass may swap in another layout by
 * assigning the field in its constructor.
 */
package com.obnelia.gp20.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;

/**
 * Grid cells of pages 2 and 3: an image and a title per cell, paired by index.
 */
public class MyGridViewAdapter extends BaseAdapter {

    private Activity activity;
    private int[] images;
    private int[] strings;
    protected int layout = R.layout.item_gridview;

    public MyGridViewAdapter(Activity activity, int[] images, int[] strings) {
        this.activity = activity;
        this.images = images;
        this.strings = strings;
    }

    @Override
    public int getCount() {
        // The count comes from images alone, so strings must be at least as long; every position
        // below this count indexes both arrays in getView.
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
        // A recycled cell keeps its inflated layout. Its image and text are both overwritten
        // below, so no old content shows.
        View view = convertView;
        if (view == null) {
            view = View.inflate(activity, layout, null);
        }
        ((ImageView) view.findViewById(R.id.iv_grid)).setImageResource(images[position]);
        ((TextView) view.findViewById(R.id.tv_grid)).setText(strings[position]);
        return view;
    }
}
