/*
 * Stand-in for MediaTek's Elian smart-connection library (JNI over libelianjni). Here the library is
 * an empty stand-in (stubs/elianjni.c), so these methods are plain Java: the smart link only keeps
 * its state, and the stand-in camera gets its Wi-Fi settings from the sound wave instead.
 */
package com.mediatek.elian;

public class ElianNative {

    private boolean initialized;
    private boolean running;

    /** True when libelianjni loads. */
    public static boolean LoadLib() {
        try {
            System.loadLibrary("elianjni");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        initialized = true;
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
        if (!initialized) {
            return -1;
        }
        running = true;
        return 0;
    }

    public int StopSmartConnection() {
        running = false;
        return 0;
    }
}
