/*
 * Covers the six screens opened from page 3 of a host's control grid: voice numbers, SMS numbers,
 * dial type, alarm, timing plans and PGM output. Before each test a host is added through
 * AddDeviceActivity; each test opens a screen from GSMActivity, edits it through clicks, text,
 * picker dialogs and child screens, checks the SMS sent to the host's number, fires its sent
 * report and reads the stored values back through DeviceDao. Reopening a screen then shows that it
 * loads those values. The helpers share the dao, the host id and the last child intent, so child()
 * must run before back().
 */
package com.obnelia.gp20.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnelia.gp20.app.activity.AddDeviceActivity;
import com.obnelia.gp20.app.activity.GSMActivity;
import com.obnelia.gp20.app.activity.others.ChooseWeekActivity;
import com.obnelia.gp20.app.activity.others.DialTypeActivity;
import com.obnelia.gp20.app.activity.others.PGMSetActivity;
import com.obnelia.gp20.app.activity.others.PhoneSmsActivity;
import com.obnelia.gp20.app.activity.others.PhoneVoiceActivity;
import com.obnelia.gp20.app.activity.others.SetAlarmActivity;
import com.obnelia.gp20.app.activity.others.SetSmsActivity;
import com.obnelia.gp20.app.activity.others.SetVoiceActivity;
import com.obnelia.gp20.app.activity.others.TimingPlanActivity;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.view.SwitchView;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The host settings screens of page 3, each sending its SMS and storing it once sent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private DeviceDao dao;
    /**
     * Row id of the host added in addHost, used to find it and to name its per-host tables.
     */
    private String id;
    /**
     * Intent of the last screen opened through child(); back() needs it to hand that screen's
     * result to its parent.
     */
    private Intent childIntent;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int viewId, String text) {
        ((TextView) a.findViewById(viewId)).setText(text);
    }

    private static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    /**
     * Idles after the click so the dialogs, toasts and posted work it triggers exist before
     * anything is checked.
     */
    private static void click(Activity a, int viewId) {
        a.findViewById(viewId).performClick();
        idle();
    }

    /** A host added as a user does: AddDeviceActivity, three fields, save. */
    @Before
    public void addHost() {
        // Module 0 opens the add screen for a new host; the password typed below is the PW1234
        // prefix of every SMS checked here, and the number is the one sentAndReported expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("Module", 0);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        type(add, R.id.et_alias, "Home");
        type(add, R.id.et_number, "5550100");
        type(add, R.id.et_pw, "1234");
        click(add, R.id.tv_save);
        dao = new DeviceDao(RuntimeEnvironment.getApplication());
        id = dao.findAllHost().get(0).getId();
    }

    /** The host page, page 3 grid item tapped, and the screen it starts. */
    private <T extends Activity> T open(int item, Class<T> cls) {
        // The host is reread from the database on each open, so a reopened screen gets the values
        // stored by an earlier save.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GSMActivity.class)
                .putExtra("Host", dao.findHost(id));
        GSMActivity gsm = Robolectric.buildActivity(GSMActivity.class, intent).setup().get();
        idle();
        GridView grid = gsm.findViewById(R.id.gv_pager03);
        // Only the position matters here; no view is passed and the id is 0.
        grid.performItemClick(null, item, 0);
        return child(gsm, cls);
    }

    private <T extends Activity> T child(Activity parent, Class<T> cls) {
        // Takes the activity the parent started and builds it with the same intent, failing if a
        // different screen was opened.
        childIntent = shadowOf(parent).getNextStartedActivity();
        assertEquals(cls.getName(), childIntent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, childIntent).setup().get();
        idle();
        MainActivityTest.layout(a);
        return a;
    }

    /** The child screen closed with its result, handed back to the screen that opened it. */
    private void back(Activity parent, Activity child) {
        // The child must finish on back; its result code and intent then go to the parent's
        // onActivityResult through receiveResult, paired with the intent the child was started
        // with.
        click(child, R.id.tv_back);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(childIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
        // Lays the parent out again so its list shows the rows changed by the result.
        MainActivityTest.layout(parent);
    }

    private View row(Activity a, int position) {
        // A ListView holds views only for visible rows, so the list is laid out first and the
        // position is made relative to the first visible row; a row off screen gives null.
        MainActivityTest.layout(a);
        ListView lv = a.findViewById(R.id.lv);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** The SMS just sent to the host's number; its sent report then arrives. */
    private String sentAndReported() throws Exception {
        ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550100", p.getDestinationAddress());
        // Fires the sent PendingIntent with RESULT_OK as the radio would once the SMS leaves;
        // stored values are checked only after this report, and idle() lets its receiver run.
        p.getSentIntent().send(Activity.RESULT_OK);
        idle();
        return p.getText();
    }

    /** Sets the visible wheels of the shown picker and presses its OK. */
    private static void pick(int... values) {
        // Uses the latest dialog of any kind, so the picker must be the one just opened.
        Dialog dg = ShadowDialog.getLatestDialog();
        assertTrue(dg.isShowing());
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(dg.getWindow().getDecorView(), views);
        // Walks every view of the dialog depth first, gives the visible NumberPickers the values
        // in that order and keeps the view whose text is "OK"; pick(8, 30) sets 8 on the first
        // wheel and 30 on the second, and the count check fails if the dialog shows a different
        // number of wheels.
        int w = 0;
        View ok = null;
        for (View v : views) {
            if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) {
                ((NumberPicker) v).setValue(values[w++]);
            } else if (v instanceof TextView && "OK".contentEquals(((TextView) v).getText())) {
                ok = v;
            }
        }
        assertEquals(values.length, w);
        ok.performClick();
        idle();
    }

    /**
     * Adds each parent before its children, so the wheels come out in layout order.
     */
    private static void collect(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * For "host" reads the row whose _id is the host id from table host; any other name reads row
     * _id 1 of the per-host table named by that name plus the host id, such as "voice" plus the
     * id.
     */
    private String stored(String table, String column) {
        return dao.findValue(table.equals("host") ? id : "1", "_id", column, table.equals("host") ? table : table + id);
    }

    @Test
    public void voiceNumbers() throws Exception {
        PhoneVoiceActivity a = open(0, PhoneVoiceActivity.class);
        // Saving with nothing edited sends nothing and shows the no_change toast.
        click(a, R.id.tv_save);
        assertEquals(a.getString(R.string.no_change), ShadowToast.getTextOfLatestToast());

        String[] numbers = {"110", "120"};
        for (int i = 0; i < 2; i++) {
            ListView lv = a.findViewById(R.id.lv);
            lv.performItemClick(row(a, i), i, 0);
            SetVoiceActivity set = child(a, SetVoiceActivity.class);
            type(set, R.id.et_name, "Name" + i);
            type(set, R.id.et_phone, numbers[i]);
            back(a, set);
        }
        assertEquals("120", text(row(a, 1), R.id.tv_phone));

        // Back with unsent edits -> the back dialog; its ok sends
        click(a, R.id.tv_back);
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_ok).performClick();
        idle();
        // PW and the password are followed by TEL and four number slots, each padded with F to 16
        // characters and closed by #: "110" plus 13 F fills the first, and the two unused slots
        // are all F.
        assertEquals("PW1234TEL110FFFFFFFFFFFFF#120FFFFFFFFFFFFF#FFFFFFFFFFFFFFFF#FFFFFFFFFFFFFFFF#", sentAndReported());
        assertEquals("110", stored("voice", "phone"));
        assertEquals("Name0", stored("voice", "alias"));

        // Reopening loads the stored numbers and names into the rows.
        a = open(0, PhoneVoiceActivity.class);
        assertEquals("110", text(row(a, 0), R.id.tv_phone));
        assertEquals("Name1", text(row(a, 1), R.id.tv_name));
    }

    @Test
    public void smsNumbers() throws Exception {
        PhoneSmsActivity a = open(1, PhoneSmsActivity.class);
        ListView lv = a.findViewById(R.id.lv);
        lv.performItemClick(row(a, 0), 0, 0);
        SetSmsActivity set = child(a, SetSmsActivity.class);
        type(set, R.id.et_name, "Ann");
        type(set, R.id.et_phone, "13800001111");
        ((CompoundButton) set.findViewById(R.id.sw01)).setChecked(true);
        ((CompoundButton) set.findViewById(R.id.sw03)).setChecked(true);
        back(a, set);

        click(a, R.id.tv_save);
        // The 11-digit number plus 5 F fills the first 16-character slot; the other three slots
        // are all F.
        assertEquals("PW1234SMS13800001111FFFFF#FFFFFFFFFFFFFFFF#FFFFFFFFFFFFFFFF#FFFFFFFFFFFFFFFF#5000#", sentAndReported());
        assertEquals("13800001111", stored("sms", "phone"));
        // Switches 1 and 3 on and 2 off are stored as "101", one character for each switch in
        // order.
        assertEquals("101", stored("sms", "status"));

        a = open(1, PhoneSmsActivity.class);
        assertEquals("Ann", text(row(a, 0), R.id.tv_name));
        ((ListView) a.findViewById(R.id.lv)).performItemClick(row(a, 0), 0, 0);
        set = child(a, SetSmsActivity.class);
        assertTrue(((CompoundButton) set.findViewById(R.id.sw03)).isChecked());
        assertFalse(((CompoundButton) set.findViewById(R.id.sw02)).isChecked());
    }

    @Test
    public void dialType() throws Exception {
        DialTypeActivity a = open(2, DialTypeActivity.class);
        click(a, R.id.ll_edit01);
        // The wheel set to 4 is expected to show 5, and the wheel set to 2 to store vNumber 3, one
        // more than the picker value in both cases.
        pick(4);
        click(a, R.id.ll_edit02);
        pick(2);
        assertEquals("5", text(a.getWindow().getDecorView(), R.id.tv_num01));

        // three hex digits: hint toast, ID kept; then four
        click(a, R.id.ll_id);
        AlertDialog dg = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dg.findViewById(R.id.et_add_phone)).setText("0A1");
        // Three hex digits are refused with the set_id_des toast and the shown ID keeps its
        // earlier value; the four digits below are accepted.
        dg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.set_id_des), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", text(a.getWindow().getDecorView(), R.id.tv_id));
        click(a, R.id.ll_id);
        dg = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dg.findViewById(R.id.et_add_phone)).setText("0A1F");
        dg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        click(a, R.id.tv_save);
        // DIAL carries the two counts as two digits each, 05 and 03, then the four-digit ID.
        assertEquals("PW1234DIAL05030A1F#", sentAndReported());
        assertEquals("5", stored("host", "dTimes"));
        assertEquals("3", stored("host", "vNumber"));
        assertEquals("0A1F", stored("host", "hostID"));

        // reopened: stored values; a change then dropped through the back dialog's cancel
        a = open(2, DialTypeActivity.class);
        assertEquals("0A1F", text(a.getWindow().getDecorView(), R.id.tv_id));
        click(a, R.id.ll_edit02);
        pick(8);
        // Clears the record of the earlier SMS, so the null check below shows that the cancel sent
        // nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        click(a, R.id.tv_back);
        // Cancel in the back dialog closes the screen without sending or storing the changed
        // wheel, so vNumber stays 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_cancel).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals("3", stored("host", "vNumber"));
    }

    @Test
    public void alarm() throws Exception {
        SetAlarmActivity a = open(3, SetAlarmActivity.class);
        BubbleSeekBar bsb = a.findViewById(R.id.bsb);
        // drag released at 12 of 30
        float x = bsb.getPaddingLeft() + (bsb.getWidth() - bsb.getPaddingLeft() - bsb.getPaddingRight()) * 12f / bsb.getMax();
        long t = SystemClock.uptimeMillis();
        // x lies 12/30 of the way along the track between the paddings, so with max 30 and a
        // 900-pixel track it is the left padding plus 360; a press and release there set the
        // progress to 12.
        bsb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bsb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
        assertEquals("12", text(a.getWindow().getDecorView(), R.id.tv_num));
        // stored "110000": switch 1 off, switch 3 on
        a.findViewById(R.id.sw01).performClick();
        a.findViewById(R.id.sw03).performClick();

        click(a, R.id.tv_save);
        // ALARM carries the progress, 12, then one character for each of the six switches, 011000.
        assertEquals("PW1234ALARM12011000#", sentAndReported());
        assertEquals("12", stored("host", "tTimes"));
        assertEquals("011000", stored("host", "switch"));

        a = open(3, SetAlarmActivity.class);
        assertEquals(12, ((BubbleSeekBar) a.findViewById(R.id.bsb)).getProgress());
        assertTrue(((CompoundButton) a.findViewById(R.id.sw03)).isChecked());
        assertFalse(((CompoundButton) a.findViewById(R.id.sw01)).isChecked());
    }

    @Test
    public void timingPlan() throws Exception {
        TimingPlanActivity a = open(4, TimingPlanActivity.class);
        // Each click on row 0 opens a two-wheel picker; the values become the lock time 0830 and
        // the unlock time 1745.
        row(a, 0).findViewById(R.id.rl_time).performClick();
        pick(8, 30);
        row(a, 0).findViewById(R.id.rl_untime).performClick();
        pick(17, 45);
        assertEquals("17", text(row(a, 0), R.id.tv_unhours));

        row(a, 0).findViewById(R.id.ll_set_week).performClick();
        ChooseWeekActivity week = child(a, ChooseWeekActivity.class);
        ((CheckBox) week.findViewById(R.id.cb01)).setChecked(true);
        ((CheckBox) week.findViewById(R.id.cb05)).setChecked(true);
        back(a, week);

        // Turns plan 1 on, stored as isOpen 1, and the alias dialog below names it Night.
        row(a, 0).findViewById(R.id.sw).performClick();
        row(a, 0).findViewById(R.id.tv_alias).performClick();
        AlertDialog dg = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dg.findViewById(R.id.et_add_phone)).setText("Night");
        dg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        click(a, R.id.tv_save);
        // AUTOARM/DIS is followed by four plans of 11 characters each: plan 1 has its on flag 1,
        // then 0830, 1745 and two more characters, and the three unused plans are all zeros.
        assertEquals("PW1234AUTOARM/DIS10830174522" + "00000000000" + "00000000000" + "00000000000#", sentAndReported());
        assertEquals("Night", stored("timing", "alias"));
        assertEquals("1", stored("timing", "isOpen"));
        assertEquals("0830", stored("timing", "lock"));
        assertEquals("1745", stored("timing", "unlock"));
        // Boxes 1 and 5 appear at indices 1 and 5 of the seven-character week.
        assertEquals("0100010", stored("timing", "week"));

        a = open(4, TimingPlanActivity.class);
        assertEquals("Night", text(row(a, 0), R.id.tv_alias));
        assertEquals("08", text(row(a, 0), R.id.tv_hours));
        assertTrue(((CompoundButton) row(a, 0).findViewById(R.id.sw)).isChecked());
    }

    @Test
    public void pgm() throws Exception {
        PGMSetActivity a = open(5, PGMSetActivity.class);
        // The settings stay hidden until the main switch is on, and the zone list shows only after
        // sw06 is turned on.
        assertEquals(View.GONE, a.findViewById(R.id.sv).getVisibility());
        click(a, R.id.sw);
        click(a, R.id.sw06);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv).getVisibility());
        // zones 1 and 8, then the first alarm type (row after the 46 zones)
        for (int position : new int[]{0, 7, 46}) {
            row(a, position).findViewById(R.id.item_sw).performClick();
        }

        // A time of 400 is refused with the pgmtime_limit toast and the field goes back to 50; an
        // empty field goes back to 50 as well.
        type(a, R.id.tv_second, "400");
        click(a, R.id.tv_save);
        assertEquals(a.getString(R.string.pgmtime_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("50", text(a.getWindow().getDecorView(), R.id.tv_second));
        type(a, R.id.tv_second, "");
        click(a, R.id.tv_save);
        assertEquals("50", text(a.getWindow().getDecorView(), R.id.tv_second));
        type(a, R.id.tv_second, "45");
        click(a, R.id.tv_save);
        // The time goes out padded to four digits, 45 as 0045.
        assertEquals("PW1234PGM02010000001000#0045#", sentAndReported());
        assertEquals("1", stored("host", "pgmSet"));
        assertEquals("6", stored("host", "pgmEvent"));
        assertEquals("45", stored("host", "pgmTime"));
        assertEquals("10000000", stored("host", "pgmAlarm"));
        // Zone rank 8 is marked in the per-host zone table, found by rank rather than by _id.
        assertEquals("1", dao.findValue("8", "rank", "pgmSet", "zone" + id));

        a = open(5, PGMSetActivity.class);
        assertTrue(((SwitchView) a.findViewById(R.id.sw06)).isOpened());
        assertTrue(((SwitchView) row(a, 7).findViewById(R.id.item_sw)).isOpened());
        assertEquals("45", text(a.getWindow().getDecorView(), R.id.tv_second));
        click(a, R.id.tv_save);
        assertEquals(a.getString(R.string.no_change), ShadowToast.getTextOfLatestToast());
        // sw05 hides the zone list; the next SMS has zeros where the zone marks were and sends the
        // time 5 as 0005.
        click(a, R.id.sw05);
        assertEquals(View.GONE, a.findViewById(R.id.lv).getVisibility());
        type(a, R.id.tv_second, "5");
        click(a, R.id.tv_save);
        assertEquals("PW1234PGM00000000001000#0005#", sentAndReported());
    }
}
