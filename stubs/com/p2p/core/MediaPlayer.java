/*
 * Stand-in for the camera SDK's media player; the app only reads its context, handed to p2pInit.
 */
package com.p2p.core;

import android.content.Context;

public class MediaPlayer {

    public static Context mContext;
}
