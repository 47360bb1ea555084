/*
 * Stand-in, not part of any SDK: a Wi-Fi camera on 127.0.0.1 for the camera SDK stand-ins of this
 * package and of com.jwkj.soundwave. It holds one id and one password (default "123"), answers the
 * app's LAN search (UDP, layout in shake.ShakeManager), announces itself to the app's UDPHelper
 * (UDP to 127.0.0.1:57521, layout in activity.camera.UDPHelper) once the sound-wave sender hands it
 * Wi-Fi settings, and decides P2PHandler's call and password results. Started lazily by
 * P2PHandler.getInstance() and SoundWaveManager.init().
 */
package com.p2p.core;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public final class StandInCamera {

    /** Port the camera answers searches on (shake.ShakeManager.SEARCH_PORT). */
    public static final int SEARCH_PORT = 57522;
    /** Port the app's UDPHelper listens on for a camera that has joined the Wi-Fi. */
    public static final int ANNOUNCE_PORT = 57521;
    static final int CMD_SEARCH = 1;
    static final int CMD_SEARCH_REPLY = 2;
    static final int CMD_ON_NETWORK = 3;
    static final int DEVICE_TYPE = 7;
    static final int SUB_TYPE = 1;
    /** Time the camera takes to join the Wi-Fi it was told about. */
    static final long JOIN_MS = 300;

    private static final InetAddress HOST = InetAddress.getLoopbackAddress();
    private static final String id = "5160917";
    private static volatile String password = "123";
    private static boolean started;

    private StandInCamera() {
    }

    public static String getId() {
        return id;
    }

    /** Changes the camera's password, as a reset or another phone would. */
    public static void setPassword(String newPassword) {
        password = newPassword;
    }

    /** Binds the search port at once (so a search right after start is answered), then serves it. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(new InetSocketAddress(HOST, SEARCH_PORT));
        } catch (IOException e) {
            Log.w("StandInCamera", "search port " + SEARCH_PORT + " unavailable", e);
            return;
        }
        Thread t = new Thread(() -> answerSearches(socket), "stand-in camera");
        t.setDaemon(true);
        t.start();
    }

    static boolean isPassword(String contactId, String pwd) {
        return id.equals(contactId) && password.equals(pwd);
    }

    static synchronized boolean changePassword(String contactId, String oldPwd, String newPwd) {
        if (!isPassword(contactId, oldPwd) || newPwd == null || newPwd.isEmpty()) {
            return false;
        }
        password = newPwd;
        return true;
    }

    /** The camera hears Wi-Fi settings: it joins, announces itself, and answers the sender's port. */
    public static void hearWifi(final String ssid, String pwd, final int senderPort) {
        if (ssid == null || ssid.isEmpty()) {
            return;
        }
        Thread t = new Thread(() -> {
            try (DatagramSocket s = new DatagramSocket(0, HOST)) {
                Thread.sleep(JOIN_MS);
                byte[] data = datagram(CMD_ON_NETWORK);
                s.send(new DatagramPacket(data, data.length, HOST, ANNOUNCE_PORT));
                s.send(new DatagramPacket(data, data.length, HOST, senderPort));
            } catch (IOException | InterruptedException e) {
                Log.w("StandInCamera", "announce failed", e);
            }
        }, "stand-in camera join");
        t.setDaemon(true);
        t.start();
    }

    /** 20 bytes, big-endian ints: command, id, flag (1 = has a password), type, subType. */
    static byte[] datagram(int command) {
        return ByteBuffer.allocate(20).putInt(command).putInt(Integer.parseInt(id))
                .putInt(password.isEmpty() ? 0 : 1).putInt(DEVICE_TYPE).putInt(SUB_TYPE).array();
    }

    private static void answerSearches(DatagramSocket s) {
        byte[] buf = new byte[64];
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                if (p.getLength() >= 4 && ByteBuffer.wrap(buf).getInt() == CMD_SEARCH) {
                    byte[] reply = datagram(CMD_SEARCH_REPLY);
                    s.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            }
        } catch (IOException e) {
            Log.w("StandInCamera", "search port closed", e);
        } finally {
            s.close();
        }
    }
}
