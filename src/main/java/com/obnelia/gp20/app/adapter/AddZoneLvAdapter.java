/*
 * List adapter over a list of Zone objects held by the caller. Each time getView runs, it reads
 * the rank, name and select flag, so a change to a Zone shows once the list redraws.
 */
package com.obnelia.gp20.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.bean.Zone;

import java.util.List;

/**
 * Rows of the add-zone dialog: the zone, its alias and a CheckBox showing Zone.isSelect(). The
 * CheckBox takes no clicks; the list's item click toggles it.
 */
public class AddZoneLvAdapter extends BaseAdapter {

    private Activity activity;
    private List<Zone> list;

    public AddZoneLvAdapter(Activity activity, List<Zone> list) {
        this.activity = activity;
        // The list is stored as passed, not copied, so the caller's changes to it show after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Zone getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused; every field is set again below, so no stale values remain from
        // its last zone.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_add_zone, null);
        }
        Zone zone = list.get(position);
        ((TextView) view.findViewById(R.id.tv_zone)).setText(activity.getString(R.string.zone) + zone.getRank());
        ((TextView) view.findViewById(R.id.tv_alias)).setText(TextUtils.isEmpty(zone.getName()) ? "--" : zone.getName());
        ((CheckBox) view.findViewById(R.id.cb)).setChecked(zone.isSelect());
        return view;
    }
}
