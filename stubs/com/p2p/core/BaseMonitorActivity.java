/*
 * Stand-in for the camera SDK's BaseMonitorActivity: an AppCompatActivity holding the video view
 * (pView), the full-screen state, the microphone mute and the hooks a monitor screen overrides.
 */
package com.p2p.core;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseMonitorActivity extends AppCompatActivity {

    protected P2PView pView;
    protected boolean isFullScreen;

    /** Sets up pView (found by the subclass) for a device type; layout 1 starts half-screen. */
    public void initP2PView(int deviceType, int layout) {
        if (layout == 1) {
            isFullScreen = false;
            pView.halfScreen();
        }
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onP2PViewSingleTap();
            }
        });
    }

    /** Half screen shows the status bar; full screen hides it. */
    public void setHalfScreen(boolean isHalf) {
        if (isHalf) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Mutes (true) or opens (false) the microphone that talks to the camera. */
    public void setMute(boolean mute) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setMicrophoneMute(mute);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onGoFront();
    }

    @Override
    protected void onStop() {
        onGoBack();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        onExit();
        super.onDestroy();
    }

    protected abstract void onP2PViewSingleTap();

    protected abstract void onP2PViewFilling();

    protected abstract void onCaptureScreenResult(boolean isSuccess, int prePoint);

    protected abstract void onVideoPTS(long timestamp);

    public abstract int getActivityInfo_2();

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void onExit();
}
