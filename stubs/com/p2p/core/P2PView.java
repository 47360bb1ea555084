/*
 * Stand-in for the camera SDK's video view: a plain View, black until the stream starts, then gray.
 * type and scale are the video type and scale of the last accepted call.
 */
package com.p2p.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class P2PView extends View {

    public static int type;
    public static int scale;

    private boolean playing;

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in's picture fills the view in both modes, so only the layout is redone. */
    public void halfScreen() {
        requestLayout();
    }

    public void fullScreen() {
        requestLayout();
    }

    /** Starts showing the stream. */
    public void sendStartBrod() {
        playing = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(playing ? Color.DKGRAY : Color.BLACK);
    }
}
