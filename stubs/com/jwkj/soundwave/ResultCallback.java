/*
 * Stand-in for the sound-wave SDK's callback, called on the main thread: onNext with a device's UDP
 * answer, onStopSend when the wave ended unanswered, onError when it could not be sent.
 */
package com.jwkj.soundwave;

import com.hdl.udpsenderlib.UDPResult;

public abstract class ResultCallback {

    public abstract void onNext(UDPResult udpResult);

    public void onError(Throwable throwable) {
    }

    public void onStopSend() {
    }
}
