/*
 * Stand-in for the camera SDK's call-event listener (implemented by the app's
 * activity.camera.P2PListener, handed to P2PHandler.p2pInit). Called on the main thread.
 */
package com.p2p.core;

public interface IP2P {

    /** The camera took the call; type is {video type, scale}. */
    void vAccept(int[] type);

    /** Video and audio are flowing. */
    void vConnectReady();

    /** The call ended or was refused (wrong password, unknown camera, not signed in). */
    void vReject(String contactId, int reason);
}
