/*
 * Shows a list of Zone entries in a RecyclerView, each row with a title built from the zone rank,
 * its name or "--", and a readable zone type. Row taps and delete taps are not handled here. Both
 * are posted on the default EventBus: a tap posts the row's adapter position as an Integer, and a
 * delete posts the removed Zone. Because EventBus delivers events by their class, subscribers can
 * tell the two apart. When isAll is true, the delete icon is hidden and no delete listener is
 * registered.
 */
package com.obnelia.gp20.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.SetTypeUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RvGridAdapter extends RecyclerView.Adapter<RvGridAdapter.ItemHolder> {

    private final LayoutInflater mLayoutInflater;
    private final Activity activity;
    private DeviceDao dao;
    private List<Zone> list;
    private boolean isAll;
    private String hostID;
    private int zoneType;

    public RvGridAdapter(Activity activity, List<Zone> list, DeviceDao dao, boolean isAll, String hostID,int zoneType) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        this.list = list;
        this.dao = dao;
        this.isAll = isAll;
        this.hostID = hostID;
        this.zoneType = zoneType;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_zone, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        Zone zone = list.get(position);
        // The title is the localized "zone" string followed directly by the rank, for example rank
        // 3 gives that string plus "3".
        holder.item_tittle.setText(activity.getString(R.string.zone)+zone.getRank());
        if(!TextUtils.isEmpty(zone.getName())){
            holder.tv_alias.setText(zone.getName());
        }else {
            holder.tv_alias.setText("--");
        }
        // Both branches set the text, so a recycled holder never shows the type of a zone it was
        // bound to earlier.
        if (!TextUtils.isEmpty(zone.getLeixing())) {
            holder.type.setText(SetTypeUtil.setZoneType(zone.getLeixing(),activity));
        }else {
            holder.type.setText("");
        }
        // INVISIBLE keeps the icon's space in the layout, so rows line up the same whether or not
        // deletion is offered.
        if(isAll){
            holder.iv_delete.setVisibility(View.INVISIBLE);
        }else {
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private Zone getItem(int position) {
        return list.get(position);
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        TextView item_tittle;
        TextView tv_alias;
        TextView type;
        LinearLayout ll_delete;
        ImageView iv_delete;

        ItemHolder(View itemView) {
            super(itemView);
            item_tittle = (TextView) itemView.findViewById(R.id.item_tittle);
            tv_alias = (TextView) itemView.findViewById(R.id.tv_alias);
            type = (TextView) itemView.findViewById(R.id.type);
            ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped, so it reflects earlier
                    // removals.
                    EventBus.getDefault().post(getAdapterPosition());

                }
            });
            // isAll is fixed when the adapter is built, so deciding here, once per holder, matches
            // the icon visibility set during binding.
            if(!isAll){
                ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A second tap before the removal is laid out finds no position.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Zone zone = list.get(getAdapterPosition());
                        // flag the zone for the current type, then hand it to the subscriber
                        switch (zoneType){
                            case 1:
                                zone.setType01("1");
                                break;
                            case 2:
                                zone.setType02("1");
                                break;
                            case 3:
                                zone.setType03("1");
                                break;
                        }

                        // The zone is removed from the list before it is posted, so a subscriber
                        // reading the shared list already sees it without that zone. The position
                        // passed to notifyItemRemoved is read before that call queues the removal,
                        // so it is the same index.
                        list.remove(getAdapterPosition());
                        EventBus.getDefault().post(zone);
                        notifyItemRemoved(getAdapterPosition());
                    }
                });
            }
        }
    }
}
