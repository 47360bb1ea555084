/*
 * Works the host screens under Robolectric. Hosts are added through the add dialog and
 * AddDeviceActivity, edited and deleted from swipe rows on the main list, and their GSM control
 * pages send SMS commands. One MainActivity controller is kept per test and brought back to the
 * front before each read, so the list reloads what the DAO stored. Rows are read from the laid-out
 * RecyclerView. Stored data is checked through DeviceDao and through sqlite_master for the
 * per-host tables whose names end in the host's ID.
 */
package com.obnelia.gp20.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obnelia.gp20.app.activity.AddDeviceActivity;
import com.obnelia.gp20.app.activity.GSMActivity;
import com.obnelia.gp20.app.activity.MainActivity;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.DevicesDBOpenHelper;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.view.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Hosts added, edited and deleted from the main list, and the host control page. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {

    /**
     * Null until main() first runs; JUnit makes a new instance per test, so every test starts with
     * it unset.
     */
    private ActivityController<MainActivity> main;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen, or brings it back to the front. */
    private MainActivity main() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
        } else {
            // Pause and resume make the list reload from the database after another screen saved
            // or deleted.
            main.pause().resume();
        }
        idle();
        // Rows exist as children only after a layout pass.
        MainActivityTest.layout(main.get());
        return main.get();
    }

    /** "+" -> add dialog -> tv_dl01 -> AddDeviceActivity, fields typed, save. */
    private AddDeviceActivity addHost(String alias, String number, String pw) {
        MainActivity m = main();
        m.findViewById(R.id.bt_add).performClick();
        AlertDialog dg = ShadowAlertDialog.getLatestAlertDialog();
        dg.findViewById(R.id.tv_dl01).performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        // Module 0 opens AddDeviceActivity for a new host; editing passes 1.
        assertEquals(0, intent.getIntExtra("Module", -1));
        return fill(Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get(), alias, number, pw);
    }

    private static AddDeviceActivity fill(AddDeviceActivity a, String alias, String number, String pw) {
        ((EditText) a.findViewById(R.id.et_alias)).setText(alias);
        ((EditText) a.findViewById(R.id.et_number)).setText(number);
        ((EditText) a.findViewById(R.id.et_pw)).setText(pw);
        a.findViewById(R.id.tv_save).performClick();
        // Runs what the save posted before the caller checks finishing and toasts.
        idle();
        return a;
    }

    /** Alias / number text of each row of the main list. */
    private List<String> rows() {
        RecyclerView rv = main().findViewById(R.id.rcv_test);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so a row off the screen would be missing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.item_tv)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.tv_phone)).getText());
        }
        return out;
    }

    private View row(int i) {
        return ((RecyclerView) main().findViewById(R.id.rcv_test)).getChildAt(i);
    }

    private static boolean tableExists(String name) {
        // Looks the table up by name in sqlite_master; found is true if a row comes back.
        Cursor c = new DevicesDBOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{name});
        boolean found = c.moveToNext();
        c.close();
        return found;
    }

    @Test
    public void addTwoHosts_emptyNumberRefused() {
        // A full entry saves and closes the screen.
        assertTrue(addHost("Home", "13800001111", "1234").isFinishing());
        AddDeviceActivity refused = addHost("Shop", "", "1234");
        // An empty number keeps the screen open with the empty_field toast, and nothing is stored.
        assertFalse(refused.isFinishing());
        assertEquals(refused.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DeviceDao(refused).findAllHost().size());
        addHost("Office", "13900002222", "5678");
        // Rows follow the order the hosts were added in, without the refused one.
        assertEquals(List.of("Home/13800001111", "Office/13900002222"), rows());

        // the host's default rows: 46 zones of which 36 are in use, four voice, sms and timing rows
        DeviceDao dao = new DeviceDao(refused);
        // get(1) is Office, the second stored host; its tables carry its ID as a suffix.
        String id = dao.findAllHost().get(1).getId();
        assertEquals(46, dao.findAllZone02(id).size());
        assertEquals(36, dao.findAllZone(id).size());
        // Two spot checks of the defaults in that host's zone table.
        assertEquals("0", dao.findValue("18", "rank", "type01", "zone" + id));
        assertEquals("1", dao.findValue("30", "rank", "type03", "zone" + id));
        assertEquals(4, dao.findAllVPhone(id).size());
        // The fourth sms row and the first timing row start with every flag at 0; the week holds
        // one digit per day.
        assertEquals("000", dao.findAllSms(id).get(3).getStatus());
        assertEquals("0000000", dao.findAllTiming(id).get(0).getWeek());
    }

    @Test
    public void editHostFromSwipe() {
        addHost("Home", "13800001111", "1234");
        addHost("Office", "13900002222", "5678");
        // bt_edit on the second row edits Office.
        row(1).findViewById(R.id.bt_edit).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Module 1 opens the same screen for editing, filled from the chosen host.
        assertEquals(1, intent.getIntExtra("Module", -1));
        AddDeviceActivity edit = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        assertEquals("Office", ((EditText) edit.findViewById(R.id.et_alias)).getText().toString());
        // Saving the edit closes the screen and replaces the host in place, keeping its position
        // in the list.
        assertTrue(fill(edit, "Garage", "13700003333", "9999").isFinishing());
        assertEquals(List.of("Home/13800001111", "Garage/13700003333"), rows());
        assertEquals("9999", new DeviceDao(edit).findAllHost().get(1).getPw());
    }

    @Test
    public void deleteHostFromSwipe() {
        addHost("Home", "13800001111", "1234");
        addHost("Office", "13900002222", "5678");
        // The first host's ID names its tables, which are checked before and after the delete.
        String id = new DeviceDao(main.get()).findAllHost().get(0).getId();
        assertTrue(tableExists("zone" + id));
        // Counts the URIs notified so far; the delete adds exactly one.
        int notified = shadowOf(main.get().getContentResolver()).getNotifiedUris().size();
        row(0).findViewById(R.id.bt_delete).performClick();
        idle();
        assertEquals(notified + 1, shadowOf(main.get().getContentResolver()).getNotifiedUris().size());
        assertEquals(List.of("Office/13900002222"), rows());
        // All four per-host tables go with the host.
        for (String t : new String[]{"zone", "voice", "sms", "timing"}) {
            assertFalse(t, tableExists(t + id));
        }
    }

    @Test
    public void hostControlPages() throws Exception {
        addHost("Home", "13800001111", "1234");
        ((SwipeLayout) row(0)).getFrontView().performClick();
        // The row's front view started GSMActivity with the host as a Parcelable extra.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        Host host = intent.getParcelableExtra("Host");
        GSMActivity gsm = Robolectric.buildActivity(GSMActivity.class, intent).setup().get();
        MainActivityTest.layout(gsm);
        ViewPager vp = gsm.findViewById(R.id.vp_gsm);
        // All three pages are present as children, each showing the host's alias and its own grid.
        assertEquals(3, vp.getChildCount());
        int[] grids = {R.id.gv_pager01, R.id.gv_pager02, R.id.gv_pager03};
        // Grid sizes per page: 4, 4 and 6 items.
        int[] counts = {4, 4, 6};
        for (int p = 0; p < 3; p++) {
            View page = vp.getChildAt(p);
            assertEquals(host.getAlias(), ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(counts[p], ((GridView) page.findViewById(grids[p])).getAdapter().getCount());
        }
        GridView gv = vp.getChildAt(0).findViewById(R.id.gv_pager01);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        String[] commands = {"disarm", "status", "armstay", "armaway"};
        // Each of the first page's four items sends the password and its command to the host's
        // number; item 0 sends PW1234disarm.
        for (int i = 0; i < 4; i++) {
            gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
            assertEquals("13800001111", sms.getLastSentTextMessageParams().getDestinationAddress());
            assertEquals("PW1234" + commands[i], sms.getLastSentTextMessageParams().getText());
        }
        assertEquals(gsm.getString(R.string.sending), ShadowToast.getTextOfLatestToast());
        // Only the last send's report is fired; RESULT_OK turns the toast to send_success.
        sms.getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
        idle();
        assertEquals(gsm.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
    }
}
