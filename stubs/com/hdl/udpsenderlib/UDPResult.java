/*
 * Stand-in for the UDP sender library's result: the answering device's address and datagram.
 */
package com.hdl.udpsenderlib;

public class UDPResult {

    private final String ip;
    private final byte[] resultData;

    public UDPResult(String ip, byte[] resultData) {
        this.ip = ip;
        this.resultData = resultData;
    }

    public String getIp() {
        return ip;
    }

    public byte[] getResultData() {
        return resultData;
    }
}
