/*
 * Stand-in for the sound-wave SDK's sender: it "plays" the Wi-Fi settings to the stand-in camera
 * (com.p2p.core.StandInCamera.hearWifi) and waits up to WAVE_MS for the camera's UDP answer on a
 * loopback port, then calls back on the main thread: onNext(answer), or onStopSend when none came.
 * stopSend ends the wave without a callback.
 */
package com.jwkj.soundwave;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hdl.udpsenderlib.UDPResult;
import com.p2p.core.StandInCamera;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class SoundWaveSender {

    public static final int WAVE_MS = 10000;

    private static SoundWaveSender instance;

    private Context context;
    private String ssid;
    private String password;
    private DatagramSocket socket;
    /** Bumped by every send and stop, so callbacks of an ended wave are dropped. */
    private volatile int sendSeq;

    public static synchronized SoundWaveSender getInstance() {
        if (instance == null) {
            instance = new SoundWaveSender();
        }
        return instance;
    }

    public SoundWaveSender with(Context context) {
        this.context = context;
        return this;
    }

    public SoundWaveSender setWifiSet(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public synchronized void send(final ResultCallback callback) {
        stopSend();
        final int seq = sendSeq;
        final DatagramSocket s;
        try {
            s = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            s.setSoTimeout(WAVE_MS);
        } catch (final SocketException e) {
            post(seq, () -> callback.onError(e));
            return;
        }
        socket = s;
        StandInCamera.hearWifi(ssid, password, s.getLocalPort());
        new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[64], 64);
                s.receive(p);
                final UDPResult result = new UDPResult(p.getAddress().getHostAddress(),
                        Arrays.copyOf(p.getData(), p.getLength()));
                post(seq, () -> callback.onNext(result));
            } catch (SocketTimeoutException e) {
                post(seq, callback::onStopSend);
            } catch (final IOException e) {
                post(seq, () -> callback.onError(e));
            } finally {
                s.close();
            }
        }, "sound wave").start();
    }

    public synchronized void stopSend() {
        sendSeq++;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void post(final int seq, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (seq == sendSeq) {
                r.run();
            }
        });
    }
}
