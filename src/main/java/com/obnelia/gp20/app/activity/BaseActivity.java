package com.obnelia.gp20.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obnelia.gp20.app.MyApplication;
import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.password.EnterPwActivity;
import com.obnelia.gp20.app.utils.SharedPreferencesUtils;
import com.obnelia.gp20.app.utils.ToastUtil;

/**
 * Base of the app's screens: settings, screen size, a progress dialog, the back dialog for unsent
 * changes, sending an SMS to the host with its sent report, and the gesture lock on return.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private static final String DELIVERED_SMS_ACTION = "SENT_SMS_ACTION_RCV";

    protected SharedPreferencesUtils sph;
    /**
     * Set by screens that send no SMS; they get no sent report.
     */
    protected boolean isMain;
    protected int screenWidth;
    protected int screenHeigh;
    protected ProgressDialog progressDialog;
    /**
     * Changes not yet sent to the host.
     */
    protected boolean isChange;
    protected AlertDialog backDg;

    private boolean isRegistered;

    private final BroadcastReceiver sentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getResultCode() == Activity.RESULT_OK) {
                ToastUtil.showToast(BaseActivity.this, getString(R.string.send_success));
                updateDAO();
            } else {
                ToastUtil.showToast(BaseActivity.this, getString(R.string.send_fail));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sph = new SharedPreferencesUtils(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MyApplication.app != null && MyApplication.app.isBackFromBackground()) {
            openEntryPw();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isMain is set after super.onCreate, so the receiver is registered here.
        if (!isMain && !isRegistered) {
            registerReceiver(sentReceiver, new IntentFilter(SENT_SMS_ACTION));
            isRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        if (isRegistered) {
            unregisterReceiver(sentReceiver);
            isRegistered = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * With the gesture lock on, asks for the pattern when the app comes back.
     */
    public void openEntryPw() {
        if (sph.getBoolean("isOpenPw", false)) {
            Intent intent = new Intent(this, EnterPwActivity.class);
            intent.putExtra("Module", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_y_in, R.anim.anim_y_back_in);
        }
    }

    /**
     * Stores the sent changes; called once the SMS is reported sent.
     */
    public void updateDAO() {
    }

    /**
     * Asks whether to send the unsent changes; subclasses wire the buttons in setDgClick.
     */
    public void showBackDg() {
        View layout = View.inflate(this, R.layout.layout_dialog_back, null);
        TextView tv_dg_ok = (TextView) layout.findViewById(R.id.tv_dg_ok);
        TextView tv_dg_cancel = (TextView) layout.findViewById(R.id.tv_dg_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        backDg = builder.show();
        WindowManager.LayoutParams params = backDg.getWindow().getAttributes();
        params.width = screenWidth * 2 / 3;
        backDg.getWindow().setAttributes(params);
        setDgClick(tv_dg_ok, tv_dg_cancel);
    }

    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
    }

    public void sendSMS(String number, String content) {
        ToastUtil.showToast(this, getString(R.string.sending));
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(getApplicationContext(), 0, sentIntent, PendingIntent.FLAG_ONE_SHOT);
        SmsManager.getDefault().sendTextMessage(number, null, content, sentPI, deliverPI);
    }
}
