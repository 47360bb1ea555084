/*
 * Stand-in for the sound-wave SDK's manager: init starts the stand-in camera, which "hears" what
 * SoundWaveSender plays.
 */
package com.jwkj.soundwave;

import android.content.Context;

import com.p2p.core.StandInCamera;

public class SoundWaveManager {

    public static boolean init(Context context) {
        StandInCamera.start();
        return true;
    }
}
