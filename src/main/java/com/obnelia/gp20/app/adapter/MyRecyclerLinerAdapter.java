/*
 * Shows hosts and then cameras in one RecyclerView list, where each row is a swipeable item:
 * tapping its front opens a detail screen and its hidden buttons edit or delete the entry. Adapter
 * positions are split into two ranges, the first list.size() for hosts and the rest for cameras,
 * so every camera lookup subtracts list.size(). Both holder types inflate the same row layout and
 * share one swipe listener, which works with closeAllLayout to track open rows. Starting to swipe
 * a row, or pressing edit or delete, closes the rows already open. Deleting removes the entry
 * through DeviceDao, then from the backing list, then notifies the RecyclerView.
 */
package com.obnelia.gp20.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.AddDeviceActivity;
import com.obnelia.gp20.app.activity.GSMActivity;
import com.obnelia.gp20.app.activity.camera.CameraRenameActivity;
import com.obnelia.gp20.app.activity.camera.MonitoreActivity;
import com.obnelia.gp20.app.bean.Camera;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.view.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.List;

public class MyRecyclerLinerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context             context;
    private List<Host> list;
    private List<Camera> cameras;
    private static final int TYPE_HOST = 1;
    private static final int TYPE_CAMERA = 2;
    public  LayoutInflater                       mInflater;
    private final DeviceDao dao;
    /**
     * Rows reported as opening or open by the swipe listener; a HashSet, so repeated onStartOpen
     * and onOpen calls for the same row keep one entry.
     */
    HashSet<SwipeLayout> mUnClosedLayouts = new HashSet<>();
    SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            mUnClosedLayouts.add(swipeLayout);
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            mUnClosedLayouts.remove(swipeLayout);
        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {

        }

        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            // Closing the tracked rows before recording this one means starting a swipe first
            // closes any row left open.
            closeAllLayout();
            mUnClosedLayouts.add(swipeLayout);
        }
    };

    /**
     * The lists are stored by reference, so deletions made through the row buttons also change the
     * caller's lists.
     */
    public MyRecyclerLinerAdapter(Context context,List<Host> list,List<Camera> cameras) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list= list;
        this.cameras = cameras;
        dao = new DeviceDao(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Both types use item_recycleview; only the holder class differs, and that decides how the
        // row is bound and where its clicks lead.
        if (viewType == TYPE_HOST) {
            View inflate = mInflater.inflate(R.layout.item_recycleview, parent, false);
            holder = new ViewHolder(inflate);
        } else if (viewType == TYPE_CAMERA) {
            View inflate = mInflater.inflate(R.layout.item_recycleview, parent, false);
            holder = new CameraHolder(inflate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {

        if (baseHolder instanceof ViewHolder) {
            Host host = list.get(position);
            ViewHolder holder = (ViewHolder) baseHolder;
            holder.item_tv.setText(host.getAlias());
            holder.tv_phone.setText(host.getNumber());
        } else if (baseHolder instanceof CameraHolder) {
            // Camera rows follow the hosts: with 2 hosts and 3 cameras, position 3 binds
            // cameras.get(3 - 2), the second camera.
            Camera camera = cameras.get(position - list.size());
            CameraHolder holder = (CameraHolder) baseHolder;
            // TextUtils.isEmpty is true for both null and "", so either falls back to the "IPC"
            // label.
            if (TextUtils.isEmpty(camera.getName())) {
                holder.item_tv.setText("IPC");
            } else {
                holder.item_tv.setText(camera.getName());
            }
            holder.tv_phone.setText("ID:" + camera.getID());
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + cameras.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Hosts occupy positions 0 to list.size() - 1 and every later position is a camera,
        // matching the offset used in binding and the click handlers.
        if (position < list.size()) {
            return TYPE_HOST;
        } else if (position >= list.size()) {
            return TYPE_CAMERA;
        }
        return 0;
    }

    /**
     * Closes each tracked row and then empties the set. The swipe listener calls it when a row
     * starts opening, and the edit and delete handlers call it before acting, so no row stays
     * swiped open after them.
     */
    public void closeAllLayout(){
        if(mUnClosedLayouts.size()!=0){
            for (SwipeLayout layout:mUnClosedLayouts) {
                layout.close(true,false);
            }
            mUnClosedLayouts.clear();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView item_tv;
        public TextView tv_phone;
        public Button bt_edit;
        public Button bt_delete;
        public ViewHolder(View itemView) {
            super(itemView);
            item_tv = (TextView) itemView.findViewById(R.id.item_tv);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            bt_edit = (Button) itemView.findViewById(R.id.bt_edit);
            bt_delete = (Button) itemView.findViewById(R.id.bt_delete);
            // The root view of item_recycleview must be a SwipeLayout, or this cast throws
            // ClassCastException. New holders are closed and wired to the shared listener before
            // any row is bound.
            SwipeLayout  view = (SwipeLayout) itemView;
            view.close(false,false);
            view.setSwipeListener(mSwipeListener);
            //点击整个view
            view.getFrontView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GSMActivity.class);
                    //传递序列化的对象
                    Bundle bundle = new Bundle();
                    // The position is read at click time, so it reflects earlier removals.
                    bundle.putParcelable("Host", list.get(getAdapterPosition()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            //编辑
            bt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAllLayout();
                    //修改
                    //传递序列化的对象
                    Intent intent = new Intent(context, AddDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    // The edit screen receives the host plus a "Module" extra of 1.
                    bundle.putParcelable("Host", list.get(getAdapterPosition()));
                    intent.putExtras(bundle);
                    intent.putExtra("Module", 1);
                    context.startActivity(intent);
                }
            });
            //删除
            bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAllLayout();
                    // Each getAdapterPosition call here runs before notifyItemRemoved is queued,
                    // so all three use the same index. The database row is deleted by host id,
                    // then the list entry, and then the view is animated out.
                    dao.delete(list.get(getAdapterPosition()).getId());
                    list.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                }
            });
        }
    }

    public class CameraHolder extends RecyclerView.ViewHolder {
        public ImageView iv_item;
        public TextView item_tv;
        public TextView tv_phone;
        public Button bt_edit;
        public Button bt_delete;
        public CameraHolder(View itemView) {
            super(itemView);
            iv_item = (ImageView) itemView.findViewById(R.id.iv_item);
            item_tv = (TextView) itemView.findViewById(R.id.item_tv);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            bt_edit = (Button) itemView.findViewById(R.id.bt_edit);
            bt_delete = (Button) itemView.findViewById(R.id.bt_delete);
            // The icon is set once per holder, since binding never changes it; this is the only
            // visual difference from host rows.
            iv_item.setImageResource(R.drawable.item_camera);
            SwipeLayout view = (SwipeLayout) itemView;
            view.close(false, false);
            view.setSwipeListener(mSwipeListener);
            //点击整个view
            view.getFrontView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MonitoreActivity.class);
                    Bundle bundle = new Bundle();
                    // The host count is subtracted to turn the adapter position into a camera
                    // index.
                    bundle.putParcelable("Camera", cameras.get(getAdapterPosition() - list.size()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            //编辑
            bt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAllLayout();
                    //修改
                    //传递序列化的对象
                    Intent intent = new Intent(context, CameraRenameActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Camera", cameras.get(getAdapterPosition() - list.size()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            //删除
            bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAllLayout();
                    // The camera index is the position minus the host count. For example, with 2
                    // hosts, tapping at position 4 deletes cameras.get(2) by its ID, removes it
                    // from the list and notifies position 4.
                    dao.deleteCamera(cameras.get(getAdapterPosition() - list.size()).getID());
                    cameras.remove(getAdapterPosition() - list.size());
                    notifyItemRemoved(getAdapterPosition());
                }
            });
        }
    }
}
