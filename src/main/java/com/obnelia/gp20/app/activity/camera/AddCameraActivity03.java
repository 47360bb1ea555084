/*
 * Collects Wi-Fi details for sound-wave camera setup. At startup it loads the native library,
 * initialises SoundWaveManager, reads the connected network's SSID into etSSID, and matches it
 * against scan results to set the 5 GHz flag, the open flag and mAuthMode. The Next button checks
 * these values and the typed password, then passes SSID, password and auth mode to
 * CameraConnectionActivity.
 */
package com.obnelia.gp20.app.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.utils.ToastUtil;
import com.jwkj.soundwave.SoundWaveManager;

import java.util.List;

public class AddCameraActivity03 extends BaseActivity implements View.OnClickListener {

    private EditText etSSID;
    private EditText etPsw;
    private WifiManager wifiManager;
    /**
     * These byte codes are the values that can be sent as the mAuthMode extra.
     */
    private byte AuthModeOpen = 0; // 开放
    private byte AuthModeShared = 1; // 共享
    private byte AuthModeAutoSwitch = 2;
    private byte AuthModeWPA = 3;
    private byte AuthModeWPAPSK = 4; // WPA-PSK
    private byte AuthModeWPANone = 5;
    private byte AuthModeWPA2 = 6;
    private byte AuthModeWPA2PSK = 7; // WPA2-PSK
    private byte AuthModeWPA1WPA2 = 8;
    private byte AuthModeWPA1PSKWPA2PSK = 9;  // WPA1WPA2-PSK
    /**
     * All three stay at their defaults, false and 0, when no scan result matches the SSID, so a
     * password is then required and the auth mode sent is 0.
     */
    private boolean is5GWifi;
    private boolean isWifiOpen;
    private byte mAuthMode;
    String ssid;
    String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_camera02);
        isMain=true;
        boolean init = SoundWaveManager.init(this);
        Log.i("camera", "onCreate:"+init);
        initView();
        currenWifi();
    }


    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_next = (TextView) findViewById(R.id.tv_next);
        etSSID = (EditText) findViewById(R.id.etSSID);
        etPsw = (EditText) findViewById(R.id.etPsw);
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in,R.anim.anim_back_out);
                break;
            case R.id.tv_next:
                // The password is trimmed, so spaces alone count as empty; the SSID sent is the
                // one read by currenWifi, not the text in etSSID.
                pwd = etPsw.getText().toString().trim();
                // The checks run in order: no Wi-Fi or no usable SSID, then 5 GHz, then open
                // network or non-empty password, and only the third one opens the next screen.
                if (((!isWifiConnected()) || ssid == null || ssid.equals("")
                        || ssid.contains("<unknown ssid>"))) {
                    ToastUtil.showToast(this, getString(R.string.con_wifi));
                } else if (is5GWifi) {
                    ToastUtil.showToast(this, getString(R.string.link_no_5G));
                } else if (isWifiOpen || !TextUtils.isEmpty(pwd)) {
                    it = new Intent(this, CameraConnectionActivity.class);
                    it.putExtra("wifiSSID", ssid);
                    it.putExtra("wifiPWD",pwd);
                    it.putExtra("mAuthMode", mAuthMode);
                    startActivity(it);
                    overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                    finish();
                }else {
                    ToastUtil.showToast(this, getString(R.string.please_pw));
                }
                break;
        }
    }

    static {
        // The static block loads the library once, when the class is first initialised, before
        // onCreate runs.
        System.loadLibrary("elianjni");
    }

    public boolean isWifiConnected() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network's state is checked, not whichever network is active.
        NetworkInfo activeNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return activeNetwork.isConnected();

    }

    /**
     * The connection SSID is usually reported in quotes, so "\"Home\"" becomes "Home" before it is
     * compared with scan results, which carry it bare.
     */
    public void currenWifi() {

        WifiInfo connectWifiInfo = getConnectWifiInfo();
        if (connectWifiInfo == null) {
            ssid = "";
        } else {
            ssid = connectWifiInfo.getSSID();
            // The early returns leave is5GWifi, isWifiOpen and mAuthMode at their defaults.
            if (ssid == null || ssid.equals("") || ssid.length() <= 0)
                return;

            if (ssid.charAt(0) == '"') {
                ssid = ssid.substring(1, ssid.length() - 1);
            }

            if (!ssid.equals("<unknown ssid>") && !ssid.equals("0x")) {
                etSSID.setText(ssid);
            }

            List<ScanResult> lists = getLists(this);

            if (lists == null)
                return;

            // If several scan entries share the SSID, the last one handled sets the flags.
            for (int i = 0; i < lists.size(); i++) {
                ScanResult result = lists.get(i);
                if (result.SSID.equals(ssid)) {
                    is5GWifi = is5GWifi(result.frequency);
                    isWifiOpen = isWifiOpen(result);
                    boolean isWpa1 = result.capabilities.contains("WPA-PSK");
                    boolean isWpa2 = result.capabilities.contains("WPA2-PSK");
                    boolean isWpa1x = result.capabilities.contains("WPA-EAP");
                    boolean isWpa2x = result.capabilities.contains("WPA2-EAP");
                    // A WEP entry sets mode 0; since its capabilities hold none of the four WPA
                    // strings, the final else then returns, leaving 0.
                    if (result.capabilities.contains("WEP")) {
                        mAuthMode = AuthModeOpen;
                    }
                    // For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" has both PSK strings and
                    // yields 9, and "[WPA2-PSK-CCMP]" yields 7.
                    if (isWpa1 && isWpa2) {
                        mAuthMode = AuthModeWPA1PSKWPA2PSK;
                    } else if (isWpa2) {
                        mAuthMode = AuthModeWPA2PSK;
                    } else if (isWpa1) {
                        mAuthMode = AuthModeWPAPSK;
                    } else if (isWpa1x && isWpa2x) {
                        mAuthMode = AuthModeWPA1WPA2;
                    } else if (isWpa2x) {
                        mAuthMode = AuthModeWPA2;
                    } else if (isWpa1x) {
                        mAuthMode = AuthModeWPA;
                    } else {
                        // This return leaves the whole method, so no later scan results are
                        // examined.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Looks only at the first decimal digit of the frequency in MHz: 5180 gives true and 2412
     * gives false.
     */
    public static boolean is5GWifi(int frequency) {

        String fre = String.valueOf(frequency);
        if (fre.length() > 0 && fre.charAt(0) == '5') {
            return true;
        }
        return false;
    }

    // True when the network advertises neither WEP nor WPA, i.e. no password is needed
    public static boolean isWifiOpen(ScanResult result) {
        // The match ignores case, so "[ESS]" counts as open while "[WEP]" or "[WPA2-PSK-CCMP]" do
        // not.
        return result.capabilities.toLowerCase().indexOf("wep") == -1 && result.capabilities
                .toLowerCase().indexOf("wpa") == -1;
    }

    public List<ScanResult> getLists(Context ctx) {

        wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        // startScan only requests a scan; getScanResults returns the latest results already
        // available, which may come from before that request.
        wifiManager.startScan();
        // 得到扫描结果
        return wifiManager.getScanResults();

    }

    /**
     * Returns null when Wi-Fi is not connected or no WifiManager is available; currenWifi treats
     * null as an empty SSID.
     */
    public WifiInfo getConnectWifiInfo() {
        if (!isWifiConnected()) {
            return null;
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }
}
