/*
 * Stand-in for the camera SDK's P2PHandler (sign-in to the P2P network, calls, password checks).
 * The answers come from the stand-in camera (StandInCamera), started on first use, and reach the
 * app through the listeners given to p2pInit, on the main thread.
 */
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class P2PHandler {

    /** vReject reasons. */
    public static final int REJECT_NOT_SIGNED_IN = 1;
    public static final int REJECT_PASSWORD = 2;

    private static P2PHandler instance;

    private String userId;
    private IP2P p2pListener;
    private ISetting settingListener;
    /** Bumped by every call and reject, so answers of an ended call are dropped. */
    private volatile int callSeq;

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            StandInCamera.start();
            instance = new P2PHandler();
        }
        return instance;
    }

    /** Joins the P2P network with the codes the login gave for this user. */
    public boolean p2pConnect(String userId, int code1, int code2) {
        boolean ok = userId != null && !userId.isEmpty()
                && Arrays.equals(P2PSpecial.verifyCodes(userId), new int[]{code1, code2});
        this.userId = ok ? userId : null;
        return ok;
    }

    public void p2pInit(Context context, IP2P p2pListener, ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    public void p2pDisconnect() {
        userId = null;
        p2pListener = null;
        settingListener = null;
        callSeq++;
    }

    /** The camera keeps passwords as typed, so the entry form is the password itself. */
    public String EntryPassword(String password) {
        return password;
    }

    public void checkPassword(final String contactId, String password) {
        final boolean correct = StandInCamera.isPassword(contactId, password);
        post(() -> {
            if (settingListener != null) {
                settingListener.vRetCheckDevicePassword(contactId, correct);
            }
        });
    }

    /** newPassword2 and newPassword3 repeat the new password, as the callers pass it. */
    public void setDevicePassword(final String contactId, String oldPassword, String newPassword,
                                  String newPassword2, String newPassword3) {
        final boolean done = newPassword.equals(newPassword2) && newPassword.equals(newPassword3)
                && StandInCamera.changePassword(contactId, oldPassword, newPassword);
        post(() -> {
            if (settingListener != null) {
                settingListener.vRetSetDevicePassword(contactId, done);
            }
        });
    }

    public void call(String userId, String password, boolean isOutCall, int callType, String callId,
                     String ipFlag, String pushMessage, int videoMode, final String contactId) {
        final int seq = ++callSeq;
        final int reason = userId == null || !userId.equals(this.userId) ? REJECT_NOT_SIGNED_IN
                : StandInCamera.isPassword(contactId, password) ? 0 : REJECT_PASSWORD;
        post(() -> {
            if (seq != callSeq || p2pListener == null) {
                return;
            }
            if (reason == 0) {
                p2pListener.vAccept(new int[]{1, 0});
            } else {
                p2pListener.vReject(contactId, reason);
            }
        });
    }

    /** Hangs up the current call; its pending answers are dropped. */
    public void reject() {
        callSeq++;
    }

    public void openAudioAndStartPlaying(int mode) {
        final int seq = callSeq;
        post(() -> {
            if (seq == callSeq && p2pListener != null) {
                p2pListener.vConnectReady();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
