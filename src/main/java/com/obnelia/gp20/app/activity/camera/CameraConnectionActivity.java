/*
 * Sends the home Wi-Fi name and password to a nearby camera in two ways at once, a repeating sound
 * wave and the ElianNative smart connection, then waits for the camera to answer. initData reads
 * the Wi-Fi extras, onStart starts both senders and a 120 s countdown, and a UDPHelper listener on
 * port 57521 hears camera replies. A first reply schedules a move to AddWLANCameraActivity 6 s
 * later, and an Integer event in onEvent moves there at once. If the countdown reaches zero, a
 * dialog offers AddCameraActivity instead. onDestroy stops the senders, the listener and the
 * timer.
 */
package com.obnelia.gp20.app.activity.camera;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hdl.udpsenderlib.UDPResult;
import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.utils.ToastUtil;
import com.jwkj.soundwave.ResultCallback;
import com.jwkj.soundwave.SoundWaveSender;
import com.jwkj.soundwave.bean.NearbyDevice;
import com.mediatek.elian.ElianNative;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 摄像机连接设备，从此页面跳转出去
 */
public class CameraConnectionActivity extends BaseActivity implements View.OnClickListener {

    private String ssid;    //家庭WIFI的名字
    private String pwd;     //WIFI的密码

    private ImageView iv_sa;
    private TranslateAnimation ta;
    /**
     * Set by regFilter so that onDestroy unregisters br only once.
     */
    private boolean isRegFilter;
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {   //接受网络变化的广播

            }
        }
    };
    /**
     * Created in sendWifi on first use and kept for later onStart calls; stopped in onDestroy.
     */
    ElianNative elian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_connection);
        ToastUtil.showToast(this, getString(R.string.wite_04));
        isMain = true;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Measured before initView, whose animation runs out to screenWidth.
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;

        initData();
        initView();
        regFilter();

        //异步UDP接受设备
        mHelper = new UDPHelper(this, 57521);
        // listen installs the reply handler before StartListen begins listening.
        listen();
        mHelper.StartListen();
    }


    private Timer timer;
    /**
     * Set to 120 by startTimer and decremented once per TICK_TIME message.
     */
    private int secondleft;//倒计时的秒数
    private final int TICK_TIME = 1;
    private final int INTENT = 2;
    private boolean isSmart;
    private TextView tv_countdown;
    private int screenWidth;
    private int screenHeigh;
    private AlertDialog dialog;
    /**
     * Created on the main thread, so the Timer thread's TICK_TIME posts are handled there and may
     * update views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TICK_TIME:
                    secondleft--;
                    // Ticks start after 1 s and come every second, so 120 reaches 0 on the 120th
                    // tick, about 120 s after onStart; the timer is then cancelled and the
                    // fallback dialog shown.
                    if (secondleft <= 0) {  //倒计时停止
                        timer.cancel();
                        initDialog();
                    } else {
                        tv_countdown.setText(secondleft + "s");
                    }
                    break;
                case INTENT:    //跳转到查询设备界面
                    Intent intent = new Intent(CameraConnectionActivity.this, AddWLANCameraActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                    break;
            }
        }
    };

    public void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_dg_camera_con, (ViewGroup) findViewById(R.id.layout_dg_camera_con));
        TextView tv_dl_soft = (TextView) layout.findViewById(R.id.tv_dl_soft);
        // tv_dl_soft shares onClick with the back button; tapping it dismisses this dialog and
        // opens AddCameraActivity.
        tv_dl_soft.setOnClickListener(this);
        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the activity returns to view, so a running countdown is
        // cancelled and both senders and a fresh 120 s countdown restart.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        onSend();
        sendWifi();
        startTimer();
    }

    private byte mAuthMode;

    /**
     * 连接WIFI设备
     */
    private void sendWifi() {
        if (elian == null)
            elian = new ElianNative();
        // Smart connection starts only when the native library loads and an SSID is present;
        // otherwise only the sound wave is sent.
        if (ElianNative.LoadLib() && null != ssid
                && !"".equals(ssid)) {
            elian.InitSmartConnection(null, 1, 1);
            elian.StartSmartConnection(ssid, pwd, "", mAuthMode);
        }
    }

    /**
     * 注册一个广播接收者，接收网络变化的广播
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    /**
     * 在线程中监听设备
     */
    void listen() {
        mHelper.setCallBack(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle;
                switch (msg.what) {
                    // A bind failure is only logged; the countdown keeps running.
                    case UDPHelper.HANDLER_MESSAGE_BIND_ERROR:
                        Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                        break;
                    case UDPHelper.HANDLER_MESSAGE_RECEIVE_MSG:
                        bundle = msg.getData();
                        String deviceId = bundle.getString("contactId");
                        String frag = bundle.getString("frag");
                        String ip = bundle.getString("ip");
                        int type = bundle.getInt("type", 0);
                        int subType = bundle.getInt("subType", 0);
                        String deviceInfo = "deviceId=" + deviceId + " deviceType=" + type +
                                " subType=" + subType + " ip=" + ip;
                        // A frag of 0 marks a device with no password, any other number one with a
                        // password.
                        if (Integer.parseInt(frag) == 0) {
                            deviceInfo += "无密码";
                        } else {
                            deviceInfo += "有密码";
                        }
                        // The first reply schedules the move to the search page 6 s later.
                        if (!handler.hasMessages(INTENT)) {
                            handler.sendEmptyMessageDelayed(INTENT, 6000);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 发送声波，将WIFI属性发送给设备端
     */
    public void onSend() {
        // The flag makes onStopSend restart the wave until a device replies or onDestroy clears
        // it.
        isNeedSendWave = true;
        sendSoundWave();
    }

    private void sendSoundWave() {
        SoundWaveSender.getInstance().with(this).setWifiSet(ssid, pwd)
                .send(new ResultCallback() {
                    @Override
                    public void onNext(UDPResult udpResult) {
                        NearbyDevice device = NearbyDevice.getDeviceInfoByByteArray(udpResult.getResultData());
                        device.setIp(udpResult.getIp());
                        // A device answered, so the flag is cleared and onStopSend stops instead
                        // of resending.
                        isNeedSendWave = false;
                        SoundWaveSender.getInstance().stopSend();
                        if (!isSmart) {
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Log.i("camera", "onError:" + throwable);
                        SoundWaveSender.getInstance().stopSend();
                    }

                    @Override
                    public void onStopSend() {
                        // While the flag is still set, each end of a send starts another, so the
                        // wave repeats.
                        if (isNeedSendWave) {
                            SoundWaveSender.getInstance().stopSend();
                            sendSoundWave();

                        } else {
                            SoundWaveSender.getInstance().stopSend();
                        }
                    }
                });
    }

    private boolean isNeedSendWave;

    private void initData() {
        Intent intent = getIntent();
        ssid = intent.getStringExtra("wifiSSID");
        pwd = intent.getStringExtra("wifiPWD");
        // -1 when the extra is missing; passed unchanged to StartSmartConnection.
        mAuthMode = intent.getByteExtra("mAuthMode", (byte) -1);
    }


    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        iv_sa = (ImageView) findViewById(R.id.iv_sa);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        // measure(0, 0) gives the image a width before layout, so the sweep starts just off the
        // left edge: a 100 px image on a 1080 px screen moves from -100 to 1080 px each second.
        iv_sa.measure(0, 0);
        ta = new TranslateAnimation(-iv_sa.getMeasuredWidth(), screenWidth, 0, 0);
        ta.setDuration(1000); //设置动画时长
        ta.setRepeatMode(Animation.RESTART); //RESTART 动画重现
        ta.setInterpolator(new LinearInterpolator());
        ta.setRepeatCount(Animation.INFINITE);
        iv_sa.startAnimation(ta);

        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_dl_soft:
                dialog.dismiss();
                Intent intent = new Intent(this, AddCameraActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                finish();
                break;
        }
    }

    /**
     * EventBus的事件总线，收到事件后跳转到查询设备界面
     *
     * @param event
     */
    public void onEvent(Object event) {
        if (event instanceof Integer) {
            Log.i("test", "onEvent:修改密码" + event);
            Intent intent = new Intent(this, AddWLANCameraActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
    }

    /**
     * 开始120s倒计时
     */
    public void startTimer() {
        // The first tick comes after 1 s, then one comes every second.
        secondleft = 120;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(TICK_TIME);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {//释放资源
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (elian != null) {
            elian.StopSmartConnection();
        }
        if (mHelper != null)
            mHelper.StopListen();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops a pending move to the search page so it cannot open after this screen is gone.
        handler.removeMessages(INTENT);
        iv_sa.clearAnimation();
        ta = null;
        // Stops the wave loop as well; the cleared flag keeps onStopSend from starting another send.
        isNeedSendWave = false;
        SoundWaveSender.getInstance().with(this).stopSend();
        super.onDestroy();
    }

    public UDPHelper mHelper;
}
