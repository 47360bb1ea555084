/*
 * Drives the pattern-lock screens through Robolectric: turning the lock on from its settings
 * screen, drawing a new pattern twice, resetting it after entering the old one, and the lock
 * screen shown when the app returns to the foreground. Patterns are drawn by synthetic touch
 * events on the pattern view, and results are read back from the "set" shared preferences, where
 * the pattern is kept as the drawn point indices in order.
 */
package com.obnelia.gp20.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp20.app.activity.MainActivity;
import com.obnelia.gp20.app.activity.password.EnterPwActivity;
import com.obnelia.gp20.app.activity.password.LocusPassWordView;
import com.obnelia.gp20.app.activity.password.PassWordActivity;
import com.obnelia.gp20.app.activity.password.SetPwActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws points 0..8 (row by row) with a finger on the pattern view, laid out as a 300x300 square. */
    private static void draw(Activity a, int... pts) {
        // The view gets a 300x300 layout here so each of the nine points sits at the centre of a
        // 100-pixel cell: point p is at x = 50 + 100*(p%3), y = 50 + 100*(p/3), so point 7 is at
        // (150, 250).
        LocusPassWordView v = (LocusPassWordView) a.findViewById(R.id.mPassWordView);
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        // Runs one step more than there are points: step 0 is ACTION_DOWN on the first point, the
        // extra last step is ACTION_UP on the last point again (Math.min keeps the index in
        // range), and the steps between are ACTION_MOVE. draw(a, 0, 4, 8, 7) gives DOWN (50,50),
        // MOVE (150,150), MOVE (250,250), MOVE (150,250), UP (150,250).
        for (int i = 0; i <= pts.length; i++) {
            int p = pts[Math.min(i, pts.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == pts.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50 + 100 * (p % 3), 50 + 100 * (p / 3), 0));
        }
        idle();
    }

    private static String desc(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_desc)).getText().toString();
    }

    /**
     * Pops the next started activity and fails unless it targets the expected class, returning its
     * intent so the caller can launch that screen with the same extras.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void createAndResetPattern() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears anything MainActivity started during setup, so next() sees only the screen opened
        // by the click below.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iv_pw).performClick();
        ActivityController<PassWordActivity> pc =
                Robolectric.buildActivity(PassWordActivity.class, next(main, PassWordActivity.class)).setup();
        PassWordActivity pa = pc.get();
        assertEquals("Version 1.0",
                ((TextView) pa.findViewById(R.id.version)).getText().toString());
        Switch sw = (Switch) pa.findViewById(R.id.sw01);

        // No pattern yet: switching on asks first; cancel switches it back off.
        sw.performClick();
        // With no stored pattern, switching on is expected to show a dialog instead of going
        // straight to pattern setup.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tv_dg_cancel).performClick();
        assertFalse(sw.isChecked());
        assertFalse(prefs().getBoolean("isOpenPw", false));
        // Back closes it the same way.
        sw.performClick();
        // cancel() acts like Back on the dialog; idle() runs what the cancel posts before the
        // switch is checked.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(sw.isChecked());
        sw.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_ok).performClick();
        Intent toSet = next(pa, SetPwActivity.class);
        assertEquals(0, toSet.getIntExtra("Module", -1));

        SetPwActivity sa = Robolectric.buildActivity(SetPwActivity.class, toSet).setup().get();
        // Three points are rejected with pw_limit; four points are taken as a first try and
        // pw_confirm asks again; a different second four-point try gives pw_error.
        draw(sa, 0, 1, 2);
        assertEquals(sa.getString(R.string.pw_limit), desc(sa));
        draw(sa, 0, 1, 2, 5);
        assertEquals(sa.getString(R.string.pw_confirm), desc(sa));
        draw(sa, 0, 1, 2, 4);
        assertEquals(sa.getString(R.string.pw_error), desc(sa));
        // Advances the main looper clock by one second so tasks posted with a delay run before the
        // next attempt.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The same four points twice finish the screen and store "0487", the point indices in
        // drawing order, with the lock flag on.
        draw(sa, 0, 4, 8, 7);
        draw(sa, 0, 4, 8, 7);
        assertTrue(sa.isFinishing());
        assertEquals("0487", prefs().getString("password", ""));
        assertTrue(prefs().getBoolean("isOpenPw", false));
        // The switch is expected to show the stored flag only after the screen has gone through
        // pause and resume.
        pc.pause().resume();
        assertTrue(sw.isChecked());

        // Reset: the old pattern first.
        pa.findViewById(R.id.ll_reset).performClick();
        EnterPwActivity ea = Robolectric.buildActivity(EnterPwActivity.class,
                next(pa, EnterPwActivity.class)).setup().get();
        draw(ea, 3, 4, 5, 8);
        assertEquals(ea.getString(R.string.entry_error), desc(ea));
        // A wrong old pattern keeps the user on the entry screen: nothing is started.
        assertNull(shadowOf(ea).getNextStartedActivity());
        draw(ea, 0, 4, 8, 7);
        // The matching old pattern opens SetPwActivity with the repw title and closes the entry
        // screen.
        SetPwActivity ra = Robolectric.buildActivity(SetPwActivity.class, next(ea, SetPwActivity.class)).setup().get();
        assertEquals(ra.getString(R.string.repw), ((TextView) ra.findViewById(R.id.tv_tittle)).getText().toString());
        assertTrue(ea.isFinishing());
    }

    @Test
    public void lockWhenBackInForeground() {
        // Preloads the pattern of points 2, 4, 6, 8 with the lock on, so nothing has to be drawn
        // first.
        prefs().edit().putString("password", "2468").putBoolean("isOpenPw", true).apply();
        ActivityController<PassWordActivity> pc = Robolectric.buildActivity(PassWordActivity.class).setup();
        shadowOf(pc.get()).clearNextStartedActivities();
        // Going to another screen of the app and back is not a return.
        pc.pause();
        // The calls follow the order Android uses between two screens of one app: the first
        // pauses, the second starts and resumes, then the first stops; coming back reverses it.
        ActivityController<SetPwActivity> other = Robolectric.buildActivity(SetPwActivity.class).setup();
        pc.stop();
        other.pause();
        pc.restart().start().resume();
        other.stop().destroy();
        assertNull(shadowOf(pc.get()).getNextStartedActivity());
        // Pausing and stopping with no other screen of the app started counts as leaving the app,
        // so the restart below must open EnterPwActivity with Module 1.
        pc.pause().stop();
        pc.restart().start().resume();
        Intent lock = next(pc.get(), EnterPwActivity.class);
        assertEquals(1, lock.getIntExtra("Module", -1));

        EnterPwActivity ea = Robolectric.buildActivity(EnterPwActivity.class, lock).setup().get();
        // The lock screen hides its close icon, and a Back key down and up pair must not finish
        // it.
        assertEquals(View.GONE, ea.findViewById(R.id.iv_close).getVisibility());
        ea.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ea.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(ea.isFinishing());
        // Three points give entry_error; the stored 2, 4, 6, 8 finishes the lock screen without
        // starting anything.
        draw(ea, 2, 4, 6);
        assertEquals(ea.getString(R.string.entry_error), desc(ea));
        draw(ea, 2, 4, 6, 8);
        assertTrue(ea.isFinishing());
        assertNull(shadowOf(ea).getNextStartedActivity());
    }
}
