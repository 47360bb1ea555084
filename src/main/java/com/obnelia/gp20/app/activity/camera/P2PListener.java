/*
 * Turns three SDK callbacks into app-wide broadcasts that use MonitoreActivity's action constants.
 * They are sent through the MyApplication instance, so this listener needs no context of its own.
 * MyApplication.onCreate must have run first.
 */
package com.obnelia.gp20.app.activity.camera;

import android.content.Intent;

import com.obnelia.gp20.app.MyApplication;
import com.p2p.core.IP2P;

/**
 * Call events from the camera SDK, passed on to MonitoreActivity as broadcasts.
 */
public class P2PListener implements IP2P {

    @Override
    public void vAccept(int[] type) {
        Intent intent = new Intent(MonitoreActivity.P2P_ACCEPT);
        // Only vAccept carries data, the int array under "type"; vReject's contactId and reason
        // are not passed on.
        intent.putExtra("type", type);
        MyApplication.app.sendBroadcast(intent);
    }

    @Override
    public void vConnectReady() {
        MyApplication.app.sendBroadcast(new Intent(MonitoreActivity.P2P_READY));
    }

    @Override
    public void vReject(String contactId, int reason) {
        MyApplication.app.sendBroadcast(new Intent(MonitoreActivity.P2P_REJECT));
    }
}
