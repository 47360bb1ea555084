/*
 * Runs the home screen: it asks for manifest permissions, makes sure a stored user name exists,
 * and starts an email login whose listener opens and sets up the P2P connection on success. Hosts
 * and cameras read from DeviceDao fill a vertical RecyclerView, and onResume refills the same list
 * instances each time the screen returns. A splash image covers the screen until message 0, posted
 * two seconds after onCreate, runs the scale-and-fade set, whose end hides it. One click handler
 * serves the password icon, the add button and the two entries of the add dialog.
 */
package com.obnelia.gp20.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelia.gp20.app.MyApplication;
import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.camera.AddCameraActivity;
import com.obnelia.gp20.app.activity.camera.P2PListener;
import com.obnelia.gp20.app.activity.camera.SettingListener;
import com.obnelia.gp20.app.activity.camera.runtimepermissions.PermissionsManager;
import com.obnelia.gp20.app.activity.camera.runtimepermissions.PermissionsResultAction;
import com.obnelia.gp20.app.activity.password.PassWordActivity;
import com.obnelia.gp20.app.adapter.MyRecyclerLinerAdapter;
import com.obnelia.gp20.app.bean.Camera;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.FastBlurUtil;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private RecyclerView rcv_test;
    private List<Host> list;
    private MyRecyclerLinerAdapter adapter;
    private ImageView iv_splash;
    private AnimationSet set;
    private DeviceDao dao;

    /**
     * Message 0 plays the splash animation; onCreate calls setAnimation before posting the delayed
     * message, so set is built by the time it arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    iv_splash.startAnimation(set);
                    break;
            }
        }
    };
    private List<Camera> cameras;
    private String userName;
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });

        // A stored name is reused across launches; only an empty one is generated once and saved.
        userName = sph.getString("userName","");
        if (TextUtils.isEmpty(userName)) {
            int i = android.os.Process.myUid();
            Log.i(TAG, "onCreate:手机UID:"+i);
            long l = System.currentTimeMillis();
            // The parentheses make this a numeric long sum, not a concatenation: UID 10100 and
            // clock 5000000 give "5010100".
            userName+=(i + l);
            sph.putString("userName",userName);
        }

        // The login is asynchronous and its outcome arrives in subscriberListener; the two checked
        // exceptions are only printed, so no login starts and isLogin stays false.
        try {
            HttpSend.getInstance().SpecialEmailLogin(userName, subscriberListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        isMain = true;
        // The order matters: initData needs dao and the RecyclerView found by initView, and set
        // must exist before the handler message fires.
        dao =new DeviceDao(this);
        initView();
        initData();
        setAnimation();
        handler.sendEmptyMessageDelayed(0,2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are cleared and refilled in place rather than replaced, because the adapter
        // holds these exact instances and notifyDataSetChanged only reflects changes made to them.
        list.clear();
        cameras.clear();
        List<Host> allHost = dao.findAllHost();
        for (Host host:allHost) {
            list.add(host);
        }
        List<Camera> allCamera = dao.findAllCamera();
        for (Camera camera:allCamera) {
            cameras.add(camera);
        }

        // After onCreate the adapter already exists from initData, so the first onResume only
        // notifies it.
        if(adapter==null){
            adapter = new MyRecyclerLinerAdapter(this,list,cameras);
            rcv_test.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

    }

    private void initData() {
        rcv_test.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_test.setLayoutManager(mLayoutManager);
        list = new ArrayList<>();
        cameras = new ArrayList<>();
        // The adapter receives the lists returned by the dao, and these are the instances onResume
        // later clears and refills.
        list = dao.findAllHost();
        cameras=dao.findAllCamera();
        adapter = new MyRecyclerLinerAdapter(this,list,cameras);
        rcv_test.setAdapter(adapter);
    }

    private void initView() {
        LinearLayout activity_main = (LinearLayout) findViewById(R.id.activity_main);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        rcv_test = (RecyclerView) findViewById(R.id.rcv_test);
        TextView bt_add = (TextView) findViewById(R.id.bt_add);
        LinearLayout ll_rlv_parent = (LinearLayout) findViewById(R.id.ll_rlv_parent);
        ImageView iv_pw = (ImageView) findViewById(R.id.iv_pw);
        iv_splash.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams parent_rcl = (LinearLayout.LayoutParams) ll_rlv_parent.getLayoutParams();
        // The list area takes two thirds of the screen height; the add button takes two thirds of
        // the width and is one fifth as tall as it is wide, so 1080 px gives 720 by 144.
        parent_rcl.height = screenHeigh * 2 / 3;
        ll_rlv_parent.setLayoutParams(parent_rcl);

        LinearLayout.LayoutParams bt_para = (LinearLayout.LayoutParams) bt_add.getLayoutParams();
        bt_para.width = screenWidth * 2 / 3;
        bt_para.height = bt_para.width / 5;
        bt_add.setLayoutParams(bt_para);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zone_back);
        // The background is the zone_back drawable blurred with radius 15 and applied to the root
        // layout.
        Bitmap blur = FastBlurUtil.toBlur(bitmap, 15);
        Drawable background = new BitmapDrawable(blur);
        activity_main.setBackground(background);

        iv_pw.setOnClickListener(this);
        bt_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_pw:
                intent = new Intent(this, PassWordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.bt_add:
                initDialog();
                break;
            // The two dialog cases dismiss the field set by initDialog, so they can only come
            // after bt_add has opened the dialog.
            case R.id.tv_dl01:
                dialog.dismiss();
                intent = new Intent(this, AddDeviceActivity.class);
                // Module 0 selects the mode that AddDeviceActivity is opened in from this entry.
                intent.putExtra("Module", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.tv_dl02:
                dialog.dismiss();
                intent = new Intent(this, AddCameraActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
        }
    }

    private AlertDialog dialog;

    /**
     * Builds a new dialog on every call and wires its two entries back to onClick; the width is
     * set through the dialog's window after show(), to two thirds of the screen.
     */
    public void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //自定义对话框的布局文件
        View layout = View.inflate(this, R.layout.layout_dialog_add, null);
        LinearLayout tv_dl01 = (LinearLayout) layout.findViewById(R.id.tv_dl01);
        LinearLayout tv_dl02 = (LinearLayout) layout.findViewById(R.id.tv_dl02);
        tv_dl01.setOnClickListener(this);
        tv_dl02.setOnClickListener(this);
        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.show();
        WindowManager.LayoutParams parameters = dialog.getWindow().getAttributes();
        parameters.width = screenWidth*2 / 3;
        dialog.getWindow().setAttributes(parameters);
    }

    public void setAnimation() {
        // The scale grows from 1.0 to 1.5 about the view's centre while the alpha falls from 1 to
        // 0, both over 1500 ms.
        ScaleAnimation animScale01 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animScale01.setDuration(1500);
        animScale01.setFillAfter(true);

        AlphaAnimation animAlpha01 = new AlphaAnimation(1.0f, 0.0f);
        animAlpha01.setDuration(1500);
        animAlpha01.setFillAfter(true);

        // true makes both animations share one interpolator, and fill-after keeps the enlarged,
        // transparent end state.
        set = new AnimationSet(true);
        set.addAnimation(animScale01);
        set.addAnimation(animAlpha01);
        set.setFillAfter(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE takes the splash out of the layout so it no longer covers the list, about
                // 3.5 s after onCreate.
                iv_splash.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    SubscriberListener<LoginResult> subscriberListener = new SubscriberListener<LoginResult>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onNext(LoginResult loginResult) {
            // Error code "0" is success: the two verify codes are parsed as ints for p2pConnect,
            // and only a true result runs p2pInit and stores the user ID under "CameraUserID".
            switch (loginResult.getError_code()) {
                case "0":
                    Log.i("LoginActivity", "onNext:登录摄像头成功");
                    // Integer.parseInt throws NumberFormatException if either code is not a
                    // decimal integer.
                    int code1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                    int code2 = Integer.parseInt(loginResult.getP2PVerifyCode2());
                    boolean load = P2PHandler.getInstance()
                            .p2pConnect(loginResult.getUserID(), code1, code2);
                    if (load){
                        Log.i("splash", "摄像头登录成功");
                        P2PHandler.getInstance()
                                .p2pInit(MediaPlayer.mContext, new P2PListener(), new SettingListener(MyApplication.app));
                        String userID = loginResult.getUserID();
                        sph.putString("CameraUserID",userID);
                        isLogin = true;
                    }else{
                        isLogin=false;
                        P2PHandler.getInstance().p2pDisconnect();
                    }
                    break;
                // Any other code, like a failed connect, clears isLogin and disconnects P2P.
                default:
                    isLogin = false;
                    Log.i("LoginActivity", "onNext:登录摄像头失败");
                    P2PHandler.getInstance().p2pDisconnect();
                    break;
            }
        }

        // This is empty, so a transport error leaves isLogin at its previous value.
        @Override
        public void onError(String error_code, Throwable e) {

        }
    };
}
