package com.obnelia.gp20.app.utils;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list by hand: each frame is set on the ImageView for its duration, so only one
 * frame image is loaded at a time.
 */
public class MyAnimationDrawable {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Runs onStart, shows the frames of the animation-list resId one after the other, then runs
     * onComplete after the last frame's duration. Nothing is shown if the list cannot be read.
     */
    public static void animateRawManuallyFromXML(int resId, final ImageView imageView,
                                                 Runnable onStart, final Runnable onComplete) {
        final List<int[]> frames = new ArrayList<>();   // {drawable, duration}
        XmlResourceParser parser = imageView.getContext().getResources().getXml(resId);
        try {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    frames.add(new int[]{parser.getAttributeResourceValue(ANDROID, "drawable", 0),
                            Math.max(1, parser.getAttributeIntValue(ANDROID, "duration", 100))});
                }
            }
        } catch (Exception e) {
            Log.w("MyAnimationDrawable", "cannot read animation " + resId, e);
            return;
        } finally {
            parser.close();
        }
        if (frames.isEmpty()) {
            return;
        }
        if (onStart != null) {
            onStart.run();
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Runnable() {
            private int index;

            @Override
            public void run() {
                if (index == frames.size()) {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    return;
                }
                int[] frame = frames.get(index++);
                imageView.setImageResource(frame[0]);
                handler.postDelayed(this, frame[1]);
            }
        }.run();
    }
}
