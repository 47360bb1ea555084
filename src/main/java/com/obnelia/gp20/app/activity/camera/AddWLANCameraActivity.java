/*
 * Searches the local network for cameras, lists each one with its bind state against the stored
 * gateway DID, and binds a chosen camera once its password is checked. onCreate starts a 5 s
 * ShakeManager search whose replies fill cameras. Meanwhile searchHandler shows a progress dialog
 * after 500 ms and ends the search display after 6 s. Tapping an unbound camera sends a password
 * check with "123"; the result comes back through EventBus to onEvent. onEvent then either has
 * handler write the binding to DeviceDao or opens a password dialog that sends another check. The
 * adapter rewrites each camera's isBind while drawing rows, and the click handler reads that
 * value.
 */
package com.obnelia.gp20.app.activity.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Camera;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.ToastUtil;
import com.p2p.core.P2PHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import shake.ShakeListener;
import shake.ShakeManager;

/**
 * 设备搜索页面，获取可添加设备列表
 */
public class AddWLANCameraActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_reflash;
    /**
     * Replaced on every starAnimation call; the refresh view's clearAnimation in searchHandler
     * stops it.
     */
    private RotateAnimation ra;
    /**
     * Filled by onNext with no duplicate IDs and emptied at the start of each search; it is also
     * the adapter's data.
     */
    private List<Camera> cameras;   //存放设备的集合

    private ListView list_devices;
    private CameraAdapter adapter;

    /**
     * Set on each list tap; onEvent, the password dialog and handler all act on this one camera,
     * so a tap during a pending check retargets them.
     */
    private Camera camera;      //当前选中的设备

    private AlertDialog dialog; //显示输入框的对话框
    /**
     * Created on the main thread; only onEvent sends to it: what 0 after a failed check opens the
     * password prompt, what 1 after a passed check saves the binding.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showPwDialog(); //显示输入密码对话框
                    break;
                case 1: //操作成功，在此处更新数据库操作
                    // An empty pwd means the default "123" passed, because a tap clears pwd before
                    // the first check; a manually entered password is saved instead.
                    if (TextUtils.isEmpty(camera.getPwd())) {        //无密码，使用默认密码123
                        dao.add(camera.getID(), "", "123", "",
                                camera.getIP(), did, "1");
                    } else {
                        dao.add(camera.getID(), "", camera.getPwd(), "",
                                camera.getIP(), did, "1");
                    }
                    camera.setDid(did); //操作成功后，GP20的ID赋值给缓存
                    camera.setIsBind("1");  //已绑定
                    adapter.notifyDataSetChanged(); //更新数据
                    break;
            }
        }
    };
    /**
     * Gateway DID read from sph under "DID", empty if absent; saved with each binding and compared
     * with the stored gatewayDID values in getView.
     */
    private String did;
    private DeviceDao dao;
    private LinearLayout ll_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_wifi_camera);
        EventBus.getDefault().register(this);

        // Not cancelable during the initial search; a list tap makes it cancelable for the
        // password check.
        progressDialog.setCancelable(false);
        // what 1 shows the progress dialog after 500 ms, so it appears once the screen is up.
        searchHandler.sendEmptyMessageDelayed(1, 500);
        isMain = true;
        dao = new DeviceDao(this);
        did = sph.getString("DID", "");
        Log.i("test", "记录的DID:" + did);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        iv_reflash = (ImageView) findViewById(R.id.iv_reflash);
        tv_back.setOnClickListener(this);
        iv_reflash.setOnClickListener(this);

        list_devices = (ListView) findViewById(R.id.list_devices);
        // Must exist before the adapter is set, since getCount reads it.
        cameras = new ArrayList<>();
        // The end message comes 1 s after the 5 s search window closes, so late replies are
        // already listed when the empty-state view is chosen.
        searchHandler.sendEmptyMessageDelayed(0, 6000); //6秒后收到结束刷新的消息

        adapter = new CameraAdapter();
        list_devices.setAdapter(adapter);
        list_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                progressDialog.setCancelable(true);
                camera = cameras.get(i);
                String isBind = camera.getIsBind();
                Log.i("test", "onItemClick:" + isBind);
                // Values other than "0" and "1" do nothing; isBind here is whatever getView last
                // set for this row.
                switch (isBind) {
                    case "0":   //未绑定
                        progressDialog.show();
                        // A password left from an earlier manual entry is dropped, so a pass
                        // saves "123".
                        camera.setPwd("");
                        P2PHandler.getInstance().checkPassword(camera.getID(), "123"); //先用默认密码校验
                        break;
                    case "1":   //已绑定
                        ToastUtil.showToast(AddWLANCameraActivity.this, getString(R.string.camera_bind_ago));
                        break;
                }
            }
        });
        initData();
    }

    private void initData() {
        getLocalDevice();
    }

    /**
     * 获取局域网内的设备
     */
    private void getLocalDevice() {
        // Clearing first lets a refresh rebuild the list only from fresh replies.
        if (cameras.size() > 0) {
            cameras.clear();
        }
        //在5秒内搜索局域网内的设备
        ShakeManager.getInstance().setSearchTime(5000).shaking(new ShakeListener() {
            @Override
            public void onStart() {
            }


            /**
             * UDP广播后，在指定的时间范围内，设备返回的响应信号
             * @param device
             */
            @Override
            public void onNext(Camera device) {
                // Linear scan by ID, so a device that answers several broadcasts is listed once;
                // replies whose ID is "0" are not listed.
                boolean isExisted = false;
                if (cameras != null && cameras.size() > 0) {
                    for (Camera localDevice : cameras) {
                        if (localDevice.getID().equals(device.getID())) {
                            isExisted = true;
                            break;
                        }
                    }
                }
                if (!isExisted && !TextUtils.equals("0", device.getID())) { //如果设备还没存在就加入
                    cameras.add(device);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onCompleted() {
                // Final redraw when the 5 s window closes; the empty-state view is toggled later
                // by searchHandler, not here.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.iv_reflash:   //刷新按键，每次点击刷新的时候可以重新搜素局域网内的设备
                starAnimation(iv_reflash);
                getLocalDevice();
                // Stops the spinner and reports the end of the search 6 s later, matching the
                // first search. An earlier search's pending end is dropped.
                searchHandler.removeMessages(0);
                searchHandler.sendEmptyMessageDelayed(0, 6000);
                break;
        }
    }

    /**
     * 事件总线：处理密码校验结果
     *
     * @param event
     */
    public void onEvent(Object event) {
        // Only Integer events are handled. Any Integer closes the progress dialog; PASSWORD_OK
        // leads to saving, every other value to the password prompt.
        if (event instanceof Integer) {
            progressDialog.cancel();
            if (SettingListener.PASSWORD_OK == (int) event) {  //校验密码成功
                // camera stays null only if no row was ever tapped, and then nothing is saved.
                if (camera != null) {
                    ToastUtil.showToast(this, getString(R.string.bound_successful));
                    handler.sendEmptyMessage(1);
                }
            } else {
                ToastUtil.showToast(AddWLANCameraActivity.this, getString(R.string.entry_camera_pw));
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 需要手动进行密码的输入，摄像机设置了自己的密码
     */
    public void showPwDialog() {
        // Builds a fresh dialog on every call. An empty entry reopens it, and a non-empty one
        // starts another check whose result returns to onEvent, so prompting repeats until a check
        // passes or the user cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_dialog_phone, (ViewGroup) findViewById(R.id.layout_dialog_phone));
        TextView tv_dg_tittle = (TextView) layout.findViewById(R.id.tv_dg_tittle);    //对话框标题
        tv_dg_tittle.setText(getString(R.string.entry_camera_pw));
        final EditText et_add_phone = (EditText) layout.findViewById(R.id.et_add_phone);    //设置密码
        et_add_phone.setHint("");
        String digits = "0123456789";   //只允许输入数字
        et_add_phone.setKeyListener(DigitsKeyListener.getInstance(digits));
        et_add_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)}); //设置输入的密码最大位数

        //对话框确定按键监听
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String pw = et_add_phone.getText().toString();
                if (TextUtils.isEmpty(pw)) {
                    ToastUtil.showToast(AddWLANCameraActivity.this, getString(R.string.no_empty_pw));
                    showPwDialog(); //重新显示输入框
                } else {
                    progressDialog.show();
                    // Stored before the check so that handler case 1 can save it once PASSWORD_OK
                    // arrives.
                    camera.setPwd(pw);  //存放密码
                    P2PHandler.getInstance().checkPassword(camera.getID(), pw);
                }
            }
        });
        //取消按键监听
        builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is two thirds of screenWidth, e.g. 1080 px gives 720 px; it is set after show,
        // once the dialog window exists.
        params.width = screenWidth * 2 / 3;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 设备数据Adapter，用于将搜索到的设备显示出来
     */
    private class CameraAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Camera getItem(int i) {
            return cameras.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CameraHolder holder;
            if (view == null) {
                view = View.inflate(AddWLANCameraActivity.this, R.layout.item_camera_wifi, null);
                holder = new CameraHolder();
                holder.item_name = (TextView) view.findViewById(R.id.item_name);            //设备名称
                holder.tv_item_bind = (TextView) view.findViewById(R.id.tv_item_bind);      //设备绑定状态
                holder.tv_id = (TextView) view.findViewById(R.id.tv_id);      //设备ID
                view.setTag(holder);
            } else {
                holder = (CameraHolder) view.getTag();
            }

            // Shadows the field camera; only this row's item is changed.
            Camera camera = cameras.get(i);
            String cameraId=camera.getID();
            // Display name from the newCamera table by contactId; an empty result falls back to
            // "IPC".
            String s = dao.findValue(cameraId, "contactId", "name", "newCamera");
            if (TextUtils.isEmpty(s)) {
                holder.item_name.setText("IPC");
            } else {
                holder.item_name.setText(s);
            }
            holder.tv_id.setText("ID:"+cameraId);

            //查询所绑定的GP20的DID
            List<String> strings = dao.findValue02(cameraId, "contactId", "gatewayDID", "newCamera");
            if (strings.size() == 0) {    //默认是未绑定的
                camera.setIsBind("0");
                holder.tv_item_bind.setText(getString(R.string.camera_unbind));
                holder.tv_item_bind.setBackgroundResource(R.drawable.item_camera_unbind);
            } else {
                // Each non-matching entry resets the row to unbound and the loop goes on; the
                // first match marks it bound and returns. E.g. strings ["A","B"] with did "B": j=0
                // sets unbound, j=1 sets bound and returns.
                for (int j = 0; j < strings.size(); j++) {
                    String s1 = strings.get(j);
                    if (TextUtils.equals(s1, did)) {      //已绑定
                        camera.setIsBind("1");
                        holder.tv_item_bind.setText(getString(R.string.camera_bind));
                        holder.tv_item_bind.setBackgroundResource(R.drawable.item_camera_bind);
                        return view;
                    }
                    camera.setIsBind("0");
                    holder.tv_item_bind.setText(getString(R.string.camera_unbind));
                    holder.tv_item_bind.setBackgroundResource(R.drawable.item_camera_unbind);
                }
            }
            return view;
        }
    }

    class CameraHolder {
        TextView item_name;
        TextView tv_item_bind;
        TextView tv_id;
    }

    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message redraws the list before doing its own action.
            adapter.notifyDataSetChanged(); //更新数据，有新的IPC被搜索到时
            switch (msg.what) {
                case 0: //搜索结束，停止刷新界面
                    iv_reflash.clearAnimation();
                    // Also closes the dialog shown by what 1, ending the search's loading state.
                    progressDialog.cancel();
                    ToastUtil.showToast(AddWLANCameraActivity.this, getString(R.string.search_wifi_camera_finish));
                    if (cameras.size() > 0) { //查询到设备时，隐藏背景图
                        ll_none.setVisibility(View.GONE);
                    } else {
                        ll_none.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1: //显示加载框
                    progressDialog.show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops the pending progress and search-end messages.
        searchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 刷新按钮的旋转动画
     *
     * @param view
     */
    public void starAnimation(View view) {
        // Spins from 360° to 0° around the view's centre, one turn per second, repeating until
        // searchHandler clears it.
        ra = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(1000);// 设置动画持续时间
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
        view.startAnimation(ra);
    }
}
