/*
 * Tests shared behaviour: StringUtil's conversion of bit strings to hex and decimal, the
 * unsent-change dialog and SMS sent report as SetAlarmActivity shows them, and how swipe rows on
 * the main list open and close. SMS traffic is read back through Robolectric's SmsManager shadow.
 * The sent PendingIntent is fired by hand with a result code in place of the radio's report.
 */
package com.obnelia.gp20.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import com.obnelia.gp20.app.activity.MainActivity;
import com.obnelia.gp20.app.activity.others.SetAlarmActivity;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.StringUtil;
import com.obnelia.gp20.app.view.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The shared pieces: SMS codes, the back dialog and sent report of BaseActivity, the swipe row. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Runs the main looper's due tasks, such as handling the sent report and the rows' scroll
     * steps.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stringUtilConversions() {
        // Eight bits give two hex digits: 10100000 is 160, which is A0.
        assertEquals("00", StringUtil.binaryStringToHex02("00000000"));
        assertEquals("04", StringUtil.binaryStringToHex02("00000100"));
        assertEquals("A0", StringUtil.binaryStringToHex02("10100000"));
        assertEquals("FF", StringUtil.binaryStringToHex02("11111111"));
        // a 7-day week: two digits, the last day the lowest bit
        assertEquals("00", StringUtil.binaryStringToHex("0000000"));
        // 1000001 is 64 + 1 = 65, hex 41; a 4-bit string gives a single digit.
        assertEquals("41", StringUtil.binaryStringToHex("1000001"));
        assertEquals("7F", StringUtil.binaryStringToHex("1111111"));
        assertEquals("F", StringUtil.binaryStringToHex("1111"));
        // Bits read as a decimal number: 101 is 4 + 1 = 5.
        assertEquals(0, StringUtil.binaryToAlgorism02("000"));
        assertEquals(5, StringUtil.binaryToAlgorism02("101"));
        assertEquals(7, StringUtil.binaryToAlgorism02("111"));
    }

    @Test
    public void backDialogSendsAndReportDecidesTheStore() throws Exception {
        // A host with a number, password 1234, times 5 and all six switches off.
        Host host = new Host();
        host.setId("1");
        host.setNumber("5550100");
        host.setPw("1234");
        host.settTimes("5");
        host.setSwitches("000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAlarmActivity.class).putExtra("Host", host);
        SetAlarmActivity a = Robolectric.buildActivity(SetAlarmActivity.class, intent).setup().get();
        // Turning on the first switch is an unsent change, so Back asks before leaving.
        a.findViewById(R.id.sw01).performClick();
        a.findViewById(R.id.tv_back).performClick();
        Dialog dg = ShadowDialog.getLatestDialog();
        assertTrue(dg.isShowing());
        // OK closes the dialog and sends the SMS to the host's number.
        dg.findViewById(R.id.tv_dg_ok).performClick();
        assertFalse(dg.isShowing());
        assertEquals(a.getString(R.string.sending), ShadowToast.getTextOfLatestToast());
        ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550100", p.getDestinationAddress());
        // The text holds the password 1234, the times as 05 and the switches with the first one
        // on.
        assertEquals("PW1234ALARM05100000#", p.getText());

        // not sent: the change stays, Back asks again
        p.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        // The failure report is handled on the main thread; idle runs it.
        idle();
        assertEquals(a.getString(R.string.send_fail), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_back).performClick();
        dg = ShadowDialog.getLatestDialog();
        assertTrue(dg.isShowing());
        // Confirming again sends a new message, whose report is fired next.
        dg.findViewById(R.id.tv_dg_ok).performClick();

        // sent: updateDAO stores, Back closes at once
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
        idle();
        assertEquals(a.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // Only the successful report stores the change: the switches now read 100000.
        assertEquals("100000", host.getSwitches());
        a.findViewById(R.id.tv_back).performClick();
        // With nothing unsent left, Back finishes without a dialog.
        assertTrue(a.isFinishing());
    }

    @Test
    public void swipeOpensOneRowAtATime() {
        DeviceDao dao = new DeviceDao(RuntimeEnvironment.getApplication());
        // Two hosts give two rows to swipe.
        dao.add("Home", "5550100", "1234");
        dao.add("Shop", "5550101", "1234");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A layout pass gives the rows their widths.
        MainActivityTest.layout(m);
        RecyclerView rv = m.findViewById(R.id.rcv_test);
        SwipeLayout first = (SwipeLayout) rv.getChildAt(0);
        SwipeLayout second = (SwipeLayout) rv.getChildAt(1);
        // The row's first child is taken as the back view; its width is how far the front slides
        // to uncover it.
        int backWidth = first.getChildAt(0).getWidth();
        assertTrue(backWidth > 0);

        swipe(first, -backWidth);
        assertEquals(-backWidth, first.getFrontView().getLeft());
        // Opening the second row slides the first one shut.
        swipe(second, -backWidth);
        assertEquals(-backWidth, second.getFrontView().getLeft());
        assertEquals(0, first.getFrontView().getLeft());
        // a short drag back to the right closes it
        swipe(second, backWidth / 3);
        assertEquals(0, second.getFrontView().getLeft());
    }

    /** Drags across the row by dx, then lets the row settle. */
    private static void swipe(SwipeLayout row, int dx) {
        long t = SystemClock.uptimeMillis();
        View front = row.getFrontView();
        // x is the middle of the front view's visible part: for a front at left -200 and right 880
        // it is (0 + 880) / 2 = 440.
        float x = (Math.max(0, front.getLeft()) + front.getRight()) / 2f, y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each a tenth of dx further on.
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        // Lifted at 400 ms, at the full distance.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Fifty rounds of 16 ms, about 0.8 s of clock, let the rows' scrollers finish.
        for (int i = 0; i < 50; i++) {
            SystemClock.sleep(16);
            idle();
            // Every row is stepped, since finishing one swipe may close another row.
            RecyclerView rv = (RecyclerView) row.getParent();
            for (int c = 0; c < rv.getChildCount(); c++) {
                rv.getChildAt(c).computeScroll();   // what drawing would do: the rows settle
            }
        }
    }
}
