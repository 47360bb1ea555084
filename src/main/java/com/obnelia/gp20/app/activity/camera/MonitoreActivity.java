/*
 * Shows a live P2P video stream for the camera in the intent extra "Camera", with controls for
 * rename, delete, password, mute and push-to-talk. onCreate reads the user ID from the "set"
 * preferences, builds the views, registers mReceiver for three broadcasts and starts an
 * orientation listener. onResume dials the camera and onPause hangs up, so each return to the page
 * dials again. The receiver drives the loading overlay: ACCEPT stores the stream type and scale in
 * P2PView and opens audio, READY hides the overlay, and REJECT stops the spinner and re-enables
 * refresh.
 */
package com.obnelia.gp20.app.activity.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.bean.Camera;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.ToastUtil;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

/**
 * Live-monitoring page.
 */
public class MonitoreActivity extends BaseMonitorActivity implements View.OnClickListener{


	/**
	 * Broadcast actions that regFilter subscribes to and mReceiver tells apart.
	 */
	public static String P2P_ACCEPT = "com.yoosee.P2P_ACCEPT";
	public static String P2P_READY = "com.yoosee.P2P_READY";
	public static String P2P_REJECT = "com.yoosee.P2P_REJECT";

	/**
	 * Camera ID, used both as the call target and as the key for the DAO rename and delete.
	 */
	private String callID;
	private LinearLayout ll_child_del;

	private LinearLayout ll_load;
	private TextView tv_load;
	private ImageView iv_reflash;
	private AnimationDrawable an;
	private String pwd;
	private RelativeLayout llElse;
	private RelativeLayout rl_p2pview;
	private ImageView iv_rename;
	private Dialog chooseDialog;
	private TextView takePhoto;
	private TextView choosePhoto;
	private PopupWindow popupWindow;
	private View inflate;
	private ImageView iv_audio;
	private int screenWidth;
	private int screenHeigh;
	private String cameraPwd;
	private String name;
	private String newPwd;
	private DeviceDao dao;
	private Camera camera;
	private RelativeLayout rl_tittle;
	private String userID;
	private SharedPreferences spf;
	/**
	 * True only while a password change from showPwDialog awaits its result. onEvent and the
	 * REJECT broadcast clear it.
	 */
	private boolean isSetPw;
	/**
	 * Starts false and is flipped only by changeMuteState.
	 */
	private boolean isMute;
	private AlertDialog dialog;
	private View view_pop;

	private LinearLayout ll_child_set;

	private OrientationEventListener mOrientationEventListener;
	private TextView tv_tittle;
	/**
	 * Orientation the listener last requested. Each band therefore triggers
	 * setRequestedOrientation once, not on every sensor reading.
	 */
	private boolean mIsLand = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no title bar, translucent status bar
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		// Build.VERSION.SDK is a string, so it is parsed before being compared with KITKAT (API
		// 19).
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_monitoer);

		// AUDIO_REQUEST_CODE is declared near the end of the class, but field initializers run at
		// construction, so it already holds 1 here. The answer arrives in
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
		}

		spf = getSharedPreferences("set", Context.MODE_PRIVATE);
		// Null when no "CameraUserID" was saved, and it is passed to call unchanged.
		userID = spf.getString("CameraUserID", null);
		camera = getIntent().getParcelableExtra("Camera");

		callID = camera.getID();
		cameraPwd = camera.getPwd();
		name = camera.getName();
		dao = new DeviceDao(MonitoreActivity.this);
		// Must run before initView, which uses screenWidth for the title width and the 16:9 video
		// height.
		getScreenWithHeigh();
		initView();
		regFilter();
		initData();
		// onResume needs pwd for the first call, and it always runs after onCreate, so setting pwd
		// last here is enough.
		pwd = P2PHandler.getInstance().EntryPassword(cameraPwd);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay, spinner and disabled refresh button stay until the receiver gets READY or
		// REJECT. Only REJECT enables the button again.
		P2PHandler.getInstance().call(userID, pwd, true, 1, callID, "", "", 2, callID);
		ll_load.setVisibility(View.VISIBLE);
		starAnimation(iv_reflash);
		tv_load.setText(R.string.set_unknow);
		iv_reflash.setEnabled(false);
	}

	/**
	 * Measured once at creation and not refreshed on rotation. screenWidth keeps the width of the
	 * starting orientation.
	 */
	public void getScreenWithHeigh() {
		DisplayMetrics dm = new DisplayMetrics();
		// get viewForm information
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
	}

	private void initData() {
		mOrientationEventListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {
				// Angles are degrees, or -1 when the device lies flat; -1 falls in neither band.
				// Angles between the bands, such as 45 or 320, change nothing, so small wobbles
				// near an edge do not flip the screen.
				if ((rotation >= 0) && (rotation <= 30) || (rotation >= 330)) {
					if (mIsLand) {
						// device held upright, portrait
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mIsLand = false;
						setHalfScreen(true);
					}
				} else if ((rotation >= 230) && (rotation <= 310)) {
					if (!mIsLand) {
						// device turned sideways, landscape
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mIsLand = true;
						setHalfScreen(false);
					}
				}
			}
		};
		mOrientationEventListener.enable();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("dxsTest", "config:" + newConfig.orientation);
		// In landscape the video goes full screen. The one exception is stream type 1 with scale
		// 0, values set by the ACCEPT broadcast, which keeps half-screen size.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// portrait to landscape
			setHalfScreen(false);
			if (P2PView.type == 1) {
				if (P2PView.scale == 0) {
					isFullScreen = false;
					pView.halfScreen();
				} else {
					isFullScreen = true;
					pView.fullScreen();
				}
			} else {
				isFullScreen = true;
				pView.fullScreen();
			}
			LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rl_p2pview.setLayoutParams(parames);
		} else {
			// landscape to portrait
			setHalfScreen(true);
			llElse.setVisibility(View.VISIBLE);
			rl_tittle.setVisibility(View.VISIBLE);
			if (isFullScreen) {
				isFullScreen = false;
				pView.halfScreen();
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_p2pview.getLayoutParams();
			// Back in portrait the height returns to 16:9 of screenWidth. For example, 1080 px
			// wide gives 1080*9/16 = 607 px, since integer division drops the fraction.
			params.height = screenWidth * 9 / 16;
			rl_p2pview.setLayoutParams(params);
		}
	}

	private void initView() {

		pView = (P2PView) findViewById(R.id.p2pview);
		llElse = (RelativeLayout) findViewById(R.id.layout_else);
		rl_p2pview = (RelativeLayout) findViewById(R.id.rl_p2pview);
		rl_tittle = (RelativeLayout) findViewById(R.id.rl_tittle);
		tv_tittle = (TextView) findViewById(R.id.tv_tittle);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);

		iv_reflash = (ImageView) findViewById(R.id.iv_reflash);
		ImageView iv_mike = (ImageView) findViewById(R.id.iv_mike);
		tv_load = (TextView) findViewById(R.id.tv_load);
		ll_load = (LinearLayout) findViewById(R.id.ll_load);
		iv_audio = (ImageView) findViewById(R.id.iv_audio);
		iv_rename = (ImageView) findViewById(R.id.iv_rename);
		ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);

		if (TextUtils.isEmpty(name)) {
			tv_tittle.setText("IPC");
		} else {
			tv_tittle.setText(name);
		}
		// Divides before multiplying, so 1080 gives 1080/3*2 = 720 px.
		tv_tittle.setMaxWidth(screenWidth/3*2);
		initP2PView(7, 1);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_p2pview.getLayoutParams();
        params.height = screenWidth * 9 / 16;
		rl_p2pview.setLayoutParams(params);

		tv_back.setOnClickListener(this);
		iv_reflash.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		iv_rename.setOnClickListener(this);
		iv_audio.setOnClickListener(this);
		// Push-to-talk: audio is unmuted while the mike is held and muted again on release.
		// Returning true on ACTION_DOWN is what lets this view receive the later ACTION_UP.
		iv_mike.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean isEvent = true;
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundResource(R.drawable.mike02);
						//speak
						setMute(false);
						break;
					case MotionEvent.ACTION_UP:
						//stop speak
						setMute(true);
						view.setBackgroundResource(R.drawable.mike01);
						break;
					default:
						isEvent = false;
						break;
				}
				return isEvent;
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
			case R.id.iv_reflash:
				// Unlike onResume, this neither disables the button nor shows the overlay again.
				// The button is only enabled once REJECT has arrived.
				starAnimation(iv_reflash);
				tv_load.setText(R.string.set_unknow);
				P2PHandler.getInstance().call(userID, pwd, true, 1, callID, "", "", 2, callID);
				break;
			case R.id.iv_delete:
				showDeleteDialog();
				break;
			case R.id.iv_rename:
				showRenameDialog();
				break;
			case R.id.iv_audio:
				changeMuteState();
				break;
			default:
				break;
		}
	}

	/**
	 * Paired with unregisterReceiver in onDestroy.
	 */
	public void regFilter() {
		IntentFilter filter = new IntentFilter();

		filter.addAction(MonitoreActivity.P2P_REJECT);
		filter.addAction(MonitoreActivity.P2P_ACCEPT);
		filter.addAction(MonitoreActivity.P2P_READY);
		registerReceiver(mReceiver, filter);
	}

	public BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MonitoreActivity.P2P_ACCEPT)) {
				int[] type = intent.getIntArrayExtra("type");
				// The values are copied only when at least two arrive. Otherwise the static
				// P2PView fields keep the previous type and scale.
				if (type != null && type.length >= 2) {
					P2PView.type = type[0];
					P2PView.scale = type[1];
				}
				Log.i("dxsTest", "监控数据接收:");
				P2PHandler.getInstance().openAudioAndStartPlaying(1);
			} else if (intent.getAction().equals(MonitoreActivity.P2P_READY)) {
				Log.i("dxsTest", "监控准备,开始监控");
				iv_reflash.clearAnimation();
				ll_load.setVisibility(View.GONE);
				pView.sendStartBrod();
				// Starts the animated audio icon. changeMuteState later stops it on mute and
				// restarts it on unmute.
				iv_audio.setImageResource(R.drawable.animation_audio);
				an = (AnimationDrawable) iv_audio.getDrawable();
				an.start();
			} else if (intent.getAction().equals(MonitoreActivity.P2P_REJECT)) {
				Log.i("dxsTest", "监控准备,监控挂断");
				isSetPw = false;
				iv_reflash.clearAnimation();
				iv_reflash.setEnabled(true);
				tv_load.setText(R.string.camera_con_des);
			}
		}
	};


	/**
	 * Handles integer result codes for password changes. PASSWORD_OK counts only while isSetPw is
	 * set, and then cameraPwd takes newPwd so the next change sends the right old password.
	 * PASSWORD_WRONG gives a failure toast during a change and a wrong-password prompt otherwise,
	 * and any integer clears isSetPw.
	 */
	public void onEvent(Object msg) {


		if (msg instanceof Integer) {
			// password change succeeded
			if (((Integer) msg).intValue() == SettingListener.PASSWORD_OK && isSetPw) {
				ToastUtil.showToast(this,"设置成功");
				cameraPwd = newPwd;
			}
			Log.i("test", "onEvent:修改密码：：：：" + msg);
			if (((Integer) msg).intValue() == SettingListener.PASSWORD_WRONG) {
				if (isSetPw) {
					ToastUtil.showToast(this,"设置失败");
				} else {
					ToastUtil.showToast(this,"密码不正确，请输入设备密码");
				}

			}

			isSetPw = false;
		}
	}

	/**
	 * Mute State Switcher
	 */
	private void changeMuteState() {
		// Mute sets the music stream to 0, and unmute sets it to the stream's maximum rather than
		// to any earlier level. Flags of 0 show no volume panel.
		isMute = !isMute;
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			if (isMute) {
				am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				if (an != null) {
					an.stop();
				}
				iv_audio.setImageResource(R.drawable.camera_audio);
			} else {
				int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
				iv_audio.setImageResource(R.drawable.animation_audio);
				an = (AnimationDrawable) iv_audio.getDrawable();
				an.start();
			}
		}
	}

	public void starAnimation(View view) {
		// Going from 360 to 0 spins the view counter-clockwise around its centre. It repeats
		// forever, until clearAnimation runs on READY or REJECT.
		Animation operatingAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		operatingAnim.setDuration(1000);
		operatingAnim.setRepeatCount(Animation.INFINITE);
		operatingAnim.setRepeatMode(Animation.RESTART);
		operatingAnim.setInterpolator(new LinearInterpolator());
		view.startAnimation(operatingAnim);
	}

	/**
	 * Asks for a new password of digits only, at most nine characters. An empty entry shows a
	 * toast and opens a fresh dialog, and this repeats until digits are entered or the user
	 * cancels.
	 */
	public void showPwDialog() {
		// initialization of AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.layout_dialog_phone, (ViewGroup) findViewById(R.id.layout_dialog_phone));

		TextView tv_dg_tittle = (TextView) layout.findViewById(R.id.tv_dg_tittle);
		tv_dg_tittle.setText(getString(R.string.entry_pw));

		final EditText et_add_phone = (EditText) layout.findViewById(R.id.et_add_phone);
		et_add_phone.setHint("");
		String digits = "0123456789";
		et_add_phone.setKeyListener(DigitsKeyListener.getInstance(digits));// 只输入数字
		et_add_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});

		builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				newPwd = et_add_phone.getText().toString();
				if (TextUtils.isEmpty(newPwd)) {
					ToastUtil.showToast(MonitoreActivity.this,getString(R.string.no_empty_pw));
					showPwDialog();
				} else {
					// Only the in-memory Camera changes here. cameraPwd is updated later, by
					// onEvent, when PASSWORD_OK arrives.
					camera.setPwd(newPwd);
					// cameraPwd is the password before the change, and newPwd is sent for the
					// remaining three arguments. isSetPw lets onEvent report this change's result.
					isSetPw = true;
					P2PHandler.getInstance().setDevicePassword(callID, cameraPwd, newPwd, newPwd, newPwd);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setView(layout);
		builder.setCancelable(true);
		dialog = builder.show();

		// Set after show() so that it applies to the shown window: two-thirds of the screen, or
		// 720 px on a 1080 px screen.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenWidth * 2 / 3;
		dialog.getWindow().setAttributes(params);
	}

	public void showRenameDialog() {
		// initialization of AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.layout_dialog_phone, (ViewGroup) findViewById(R.id.layout_dialog_phone));
		TextView tv_dg_tittle = (TextView) layout.findViewById(R.id.tv_dg_tittle);
		tv_dg_tittle.setText(getString(R.string.camera_rename));
		final EditText et_add_phone = (EditText) layout.findViewById(R.id.et_add_phone);
		// The current name is shown only as a hint, so the field starts empty.
		et_add_phone.setHint(camera.getName());

		builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// The text is applied, even when empty, to the title, the Camera object and the
				// database. The count returned by updateValue is not read here.
				String newName = et_add_phone.getText().toString();
				tv_tittle.setText(newName);
				camera.setName(newName);
				dao.updateValue(callID, "contactId", newName, "name","newCamera");
			}
		});
		builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setView(layout);
		builder.setCancelable(true);
		dialog = builder.show();
	}

	public void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete_tos));
		builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the camera's row by ID and leaves the page. onPause then hangs up, and
				// onDestroy unregisters the receiver.
				dao.deleteCamera(callID);
				finish();
				overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
			}
		});
		builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Only the two buttons can close this dialog.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Hooks required by BaseMonitorActivity. This page ignores taps, filling, capture results,
	 * timestamps and the go-back, go-front and exit events.
	 */
	@Override
	protected void onP2PViewSingleTap() {
	}

	@Override
	protected void onP2PViewFilling() {

	}

	@Override
	protected void onCaptureScreenResult(final boolean isSuccess, final int prePoint) {

	}

	@Override
	protected void onVideoPTS(final long timestamp) {
	}

	@Override
	public int getActivityInfo_2() {
		return 0;
	}

	@Override
	protected void onGoBack() {
	}

	@Override
	protected void onGoFront() {
	}

	@Override
	protected void onExit() {
	}

	@Override
	protected void onPause() {
		// Hangs up before the base pause runs, so leaving the page ends the stream, and onResume
		// dials again on return.
		P2PHandler.getInstance().reject();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Undoes regFilter and the listener enabled in initData, then stops and releases the audio
		// icon animation.
		unregisterReceiver(mReceiver);
		mOrientationEventListener.disable();
		if (an != null) {
			an.stop();
			an = null;
		}
		super.onDestroy();
	}


	private int AUDIO_REQUEST_CODE = 0x01;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode, grantResults);
	}


	private void doNext(int requestCode, int[] grantResults) {
		if (requestCode == AUDIO_REQUEST_CODE) {
			// results are empty when the request was interrupted
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// Only a denial gets a toast; a grant needs no further step.
				ToastUtil.showToast(this, getString(R.string.mike));
			}
		}
	}

}
