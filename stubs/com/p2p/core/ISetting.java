/*
 * Stand-in for the camera SDK's settings-result listener (implemented by the app's
 * activity.camera.SettingListener, handed to P2PHandler.p2pInit). Called on the main thread.
 */
package com.p2p.core;

public interface ISetting {

    void vRetCheckDevicePassword(String contactId, boolean correct);

    void vRetSetDevicePassword(String contactId, boolean done);
}
