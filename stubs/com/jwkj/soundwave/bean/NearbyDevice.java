/*
 * Stand-in for the sound-wave SDK's device bean, read from a device's answer (20 bytes, big-endian
 * ints: command, id, flag, type, subType - the stand-in camera's layout).
 */
package com.jwkj.soundwave.bean;

import java.nio.ByteBuffer;

public class NearbyDevice {

    private String contactId;
    private int flag;
    private int type;
    private int subType;
    private String ip;

    public static NearbyDevice getDeviceInfoByByteArray(byte[] data) {
        NearbyDevice device = new NearbyDevice();
        if (data != null && data.length >= 20) {
            ByteBuffer b = ByteBuffer.wrap(data);
            b.getInt();
            device.contactId = String.valueOf(b.getInt());
            device.flag = b.getInt();
            device.type = b.getInt();
            device.subType = b.getInt();
        }
        return device;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
