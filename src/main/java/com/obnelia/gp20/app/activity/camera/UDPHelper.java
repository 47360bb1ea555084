package com.obnelia.gp20.app.activity.camera;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * Listens on a UDP port (all addresses) for cameras that have just joined the Wi-Fi and reports each
 * one to the callback handler: what 2 with a Bundle of contactId, frag, ip (Strings), type, subType
 * (ints); what 1 when the port cannot be bound.
 * <p>
 * Datagram, 20 bytes or more, big-endian ints:
 * <pre>
 *  0..3   command, 3 = "device on the network" (other commands are ignored)
 *  4..7   the camera's id (contactId, as a decimal String in the Bundle)
 *  8..11  frag: 0 = no password set, 1 = a password is set (as a String)
 * 12..15  type
 * 16..19  subType
 * </pre>
 * ip is the datagram's source address.
 */
public class UDPHelper {

    public static final int HANDLER_MESSAGE_BIND_ERROR = 1;
    public static final int HANDLER_MESSAGE_RECEIVE_MSG = 2;
    private static final int CMD_ON_NETWORK = 3;

    private final Context context;
    private final int port;
    private Handler handler;
    private DatagramSocket socket;
    private volatile boolean listening;

    public UDPHelper(Context context, int port) {
        this.context = context;
        this.port = port;
    }

    public void setCallBack(Handler handler) {
        this.handler = handler;
    }

    public void StartListen() {
        listening = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, "UDPHelper").start();
    }

    public synchronized void StopListen() {
        listening = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void listen() {
        DatagramSocket s;
        try {
            s = new DatagramSocket(port);
        } catch (SocketException e) {
            handler.sendEmptyMessage(HANDLER_MESSAGE_BIND_ERROR);
            return;
        }
        synchronized (this) {
            if (!listening) {
                s.close();
                return;
            }
            socket = s;
        }
        byte[] buf = new byte[64];
        while (listening) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            ByteBuffer b = ByteBuffer.wrap(buf, 0, packet.getLength());
            if (packet.getLength() < 20 || b.getInt() != CMD_ON_NETWORK) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putString("contactId", String.valueOf(b.getInt()));
            bundle.putString("frag", String.valueOf(b.getInt()));
            bundle.putString("ip", packet.getAddress().getHostAddress());
            bundle.putInt("type", b.getInt());
            bundle.putInt("subType", b.getInt());
            Message msg = handler.obtainMessage(HANDLER_MESSAGE_RECEIVE_MSG);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        s.close();
    }
}
