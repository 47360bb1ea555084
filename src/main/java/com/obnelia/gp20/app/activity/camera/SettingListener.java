package com.obnelia.gp20.app.activity.camera;

import android.content.Context;

import com.p2p.core.ISetting;

import de.greenrobot.event.EventBus;

/**
 * Password check and password change results from the camera SDK, posted on EventBus as an Integer:
 * 9997 success, 9999 wrong password (read by AddWLANCameraActivity and MonitoreActivity).
 */
public class SettingListener implements ISetting {

    public static final int PASSWORD_OK = 9997;
    public static final int PASSWORD_WRONG = 9999;

    private Context context;

    public SettingListener(Context context) {
        this.context = context;
    }

    @Override
    public void vRetCheckDevicePassword(String contactId, boolean correct) {
        EventBus.getDefault().post(correct ? PASSWORD_OK : PASSWORD_WRONG);
    }

    @Override
    public void vRetSetDevicePassword(String contactId, boolean done) {
        EventBus.getDefault().post(done ? PASSWORD_OK : PASSWORD_WRONG);
    }
}
