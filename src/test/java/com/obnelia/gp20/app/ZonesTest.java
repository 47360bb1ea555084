/*
 * Tests the four zone screens reached from page 2 of a host's control grid (bypass, welcome area,
 * monitoring hours and all zones) and how the three 12-character flag blocks are built. Each test
 * adds a host through AddDeviceActivity and opens screens with start(), which keeps their
 * controllers so finished ones can be driven to destroy. The ZONE SMS is checked, then the zone
 * rows in DeviceDao before and after its sent report fires. A ZONE message is PW and the password,
 * ZONE, a 36-character block, three 12-character blocks and the monitoring hours, each closed by
 * #.
 */
package com.obnelia.gp20.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obnelia.gp20.app.activity.AddDeviceActivity;
import com.obnelia.gp20.app.activity.GSMActivity;
import com.obnelia.gp20.app.activity.zone.BaseChooseZoneActivity;
import com.obnelia.gp20.app.activity.zone.SetZoneActivity;
import com.obnelia.gp20.app.activity.zone.SetZoneAliasActivity;
import com.obnelia.gp20.app.activity.zone.SetZoneTypeActivity;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.db.dao.DeviceDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The four zone screens of a host's page 2, and the ZONE message's flag bytes. */
@RunWith(RobolectricTestRunner.class)
public class ZonesTest {

    /**
     * All-zero 36-character first block of a ZONE message; tests copy it and change single
     * characters.
     */
    private static final String Z36 = "000000000000000000000000000000000000";
    private static final String NONE = "000000000000";
    /**
     * Controllers of the screens started by start(), oldest first, until end() drives them to
     * destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private DeviceDao dao;
    private String id;

    @Before
    public void addHost() {
        // Clears any earlier SMS record, so lastSms() sees only what this test sends.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("Module", 0);
        Activity add = start(AddDeviceActivity.class, intent);
        ((EditText) add.findViewById(R.id.et_alias)).setText("Home");
        ((EditText) add.findViewById(R.id.et_number)).setText("13800001111");
        ((EditText) add.findViewById(R.id.et_pw)).setText("1234");
        add.findViewById(R.id.tv_save).performClick();
        dao = new DeviceDao(add);
        id = dao.findAllHost().get(0).getId();
    }

    /** Finished screens, or all, go through pause, stop and destroy (sent receiver, EventBus). */
    @After
    public void close() {
        end(false);
    }

    private void end(boolean finishedOnly) {
        // Walks backwards so remove(i) never shifts an entry not yet visited, and newer screens
        // are torn down before the ones that started them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!finishedOnly || opened.get(i).get().isFinishing()) {
                opened.remove(i).pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Tears down screens that have already finished before the next one starts.
        end(true);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The host's control page, page 2, grid item {@code item}. */
    @SuppressWarnings("unchecked")
    private BaseChooseZoneActivity open(int item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GSMActivity.class).putExtra("Host", dao.findHost(id));
        GSMActivity gsm = start(GSMActivity.class, intent);
        MainActivityTest.layout(gsm);
        // Page 2 is the pager's child at index 1, present only after the layout pass above.
        GridView gv = ((ViewPager) gsm.findViewById(R.id.vp_gsm)).getChildAt(1).findViewById(R.id.gv_pager02);
        // The adapter builds a fresh view for the item, so the click carries a real view even if
        // the grid has not created that child.
        gv.performItemClick(gv.getAdapter().getView(item, null, gv), item, item);
        Intent next = shadowOf(gsm).getNextStartedActivity();
        // Each grid item opens a different subclass of BaseChooseZoneActivity, so the class is
        // read from the started intent.
        BaseChooseZoneActivity screen = start((Class<BaseChooseZoneActivity>) Class.forName(next.getComponent().getClassName()), next);
        MainActivityTest.layout(screen);
        return screen;
    }

    /** "+" -> the add dialog: tick the zones of these ranks, ok. */
    private static void pick(BaseChooseZoneActivity screen, String... ranks) {
        screen.findViewById(R.id.add_more).performClick();
        Dialog dg = ShadowDialog.getLatestDialog();
        ListView lv = dg.findViewById(R.id.lv_zone);
        for (String rank : ranks) {
            // Clicks every row whose rank matches, in the order the ranks are given; a rank
            // missing from the list clicks nothing.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (((Zone) lv.getAdapter().getItem(i)).getRank().equals(rank)) {
                    lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                }
            }
        }
        dg.findViewById(R.id.ok).performClick();
        // Lays the screen out again so the tiles added by OK show in the grid.
        MainActivityTest.layout(screen);
    }

    private static RecyclerView grid(BaseChooseZoneActivity screen) {
        MainActivityTest.layout(screen);
        return screen.findViewById(R.id.rlv_grid);
    }

    private static String lastSms() {
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Null when nothing has been sent since the record was cleared, which the discard cases
        // check.
        return p == null ? null : p.getText();
    }

    private static void reportSent() throws Exception {
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads one column of the zone with this rank from the host's zone table.
     */
    private String zone(String rank, String column) {
        return dao.findValue(rank, "rank", column, "zone" + id);
    }

    @Test
    public void zoneBypass() throws Exception {
        BaseChooseZoneActivity screen = open(0);
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(screen.getString(R.string.no_change), ShadowToast.getTextOfLatestToast());
        pick(screen, "1", "2");
        assertEquals(2, grid(screen).getChildCount());
        View delete = grid(screen).getChildAt(1).findViewById(R.id.ll_delete);
        // The second tile is zone 2; two clicks on its delete leave only zone 1 in the adapter.
        delete.performClick();
        delete.performClick();
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        screen.findViewById(R.id.tv_save).performClick();
        // The first block starts with 1 for ranks 1 and 2, the kept and the removed zone, the
        // first 12-character block has a 1 as its second character, and the tail is the default 24
        // hours.
        assertEquals("PW1234ZONE11" + Z36.substring(2) + "#010000000000#" + NONE + "#" + NONE + "#24#", lastSms());
        // Before the report zone 1 still holds type01 1; after it, the kept zone 1 holds 2 and the
        // removed zone 2 holds 1.
        assertEquals("1", zone("1", "type01"));
        reportSent();
        assertEquals("2", zone("1", "type01"));
        assertEquals("1", zone("2", "type01"));
        assertEquals(1, grid(open(0)).getAdapter().getItemCount());
    }

    @Test
    public void welcomeArea_backCancelDiscards() throws Exception {
        BaseChooseZoneActivity screen = open(1);
        pick(screen, "17");
        screen.findViewById(R.id.tv_back).performClick();
        // Cancel in the back dialog discards the pick: the screen finishes, no SMS goes out and
        // zone 17 keeps type02 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertNull(lastSms());
        assertEquals("1", zone("17", "type02"));

        screen = open(1);
        pick(screen, "17");
        screen.findViewById(R.id.tv_save).performClick();
        // Rank 17 is the 17th character, index 16, of the first block, and the second 12-character
        // block reads 000000000010.
        assertEquals("PW1234ZONE" + Z36.substring(0, 16) + "1" + Z36.substring(17)
                + "#" + NONE + "#000000000010#" + NONE + "#24#", lastSms());
        reportSent();
        assertEquals("2", zone("17", "type02"));
        assertEquals(1, grid(open(1)).getAdapter().getItemCount());
    }

    @Test
    public void zoneMonitoringHours() throws Exception {
        BaseChooseZoneActivity screen = open(2);
        EditText hours = screen.findViewById(R.id.tv_hours);
        assertEquals("24", hours.getText().toString());
        // An hour of 1 is refused with the limit toast and an empty field is filled back with 24;
        // neither sends an SMS.
        hours.setText("1");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(screen.getString(R.string.limit), ShadowToast.getTextOfLatestToast());
        assertEquals("24", hours.getText().toString());
        hours.setText("");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("24", hours.getText().toString());
        assertNull(lastSms());

        hours.setText("12");
        pick(screen, "46");
        screen.findViewById(R.id.tv_save).performClick();
        // Rank 46 sets the last character of the first block, the third 12-character block reads
        // 000000800000, and the hours 12 end the message.
        assertEquals("PW1234ZONE" + Z36.substring(1) + "1#" + NONE + "#" + NONE + "#000000800000#12#", lastSms());
        reportSent();
        // Once reported, the hours are stored on the host and zone 46 holds type03 2.
        assertEquals("12", dao.findHost(id).getmTime());
        assertEquals("2", zone("46", "type03"));
        // the stored hours are the new baseline
        hours.setText("1");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("12", hours.getText().toString());
        // Going back to 24 with no zone picked still sends, with every flag block zero, so a
        // change of hours alone counts as a change.
        hours.setText("24");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("PW1234ZONE" + Z36 + "#" + NONE + "#" + NONE + "#" + NONE + "#24#", lastSms());
    }

    @Test
    public void allZones_typeAndAlias_backOkSends() throws Exception {
        BaseChooseZoneActivity screen = open(3);
        // The first tile opens SetZoneActivity for a result; its intent is kept to return that
        // result later.
        grid(screen).getChildAt(0).performClick();
        Intent toZone = shadowOf(screen).getNextStartedActivityForResult().intent;
        SetZoneActivity setZone = start(SetZoneActivity.class, toZone);
        ShadowActivity zoneShadow = shadowOf(setZone);

        setZone.findViewById(R.id.ll_type).performClick();
        Intent toType = zoneShadow.getNextStartedActivityForResult().intent;
        SetZoneTypeActivity type = start(SetZoneTypeActivity.class, toType);
        type.findViewById(R.id.type03).performClick();
        type.findViewById(R.id.tv_back).performClick();
        // The chosen type goes back to SetZoneActivity through receiveResult with the intent that
        // opened the type screen.
        zoneShadow.receiveResult(toType, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());

        setZone.findViewById(R.id.ll_alias).performClick();
        Intent toAlias = zoneShadow.getNextStartedActivityForResult().intent;
        // The alias extra carries the zone's current alias, empty here.
        assertEquals("", toAlias.getStringExtra("alias"));
        SetZoneAliasActivity alias = start(SetZoneAliasActivity.class, toAlias);
        ((EditText) alias.findViewById(R.id.et_alias)).setText("Door");
        alias.findViewById(R.id.tv_save).performClick();
        zoneShadow.receiveResult(toAlias, shadowOf(alias).getResultCode(), shadowOf(alias).getResultIntent());
        // The alias reaches the zone row as soon as the alias screen returns, before any SMS.
        assertEquals("Door", zone("1", "alias"));
        // back to the alias it had at open
        setZone.findViewById(R.id.ll_alias).performClick();
        Intent toOldAlias = zoneShadow.getNextStartedActivityForResult().intent;
        SetZoneAliasActivity oldAlias = start(SetZoneAliasActivity.class, toOldAlias);
        ((EditText) oldAlias.findViewById(R.id.et_alias)).setText("");
        oldAlias.findViewById(R.id.tv_save).performClick();
        zoneShadow.receiveResult(toOldAlias, shadowOf(oldAlias).getResultCode(), shadowOf(oldAlias).getResultIntent());
        assertEquals("", zone("1", "alias"));

        setZone.findViewById(R.id.tv_back).performClick();
        shadowOf(screen).receiveResult(toZone, zoneShadow.getResultCode(), zoneShadow.getResultIntent());
        // The type stays 0 in leixing until the ZONE message is sent and reported, when it becomes
        // 2.
        assertEquals("0", zone("1", "leixing"));
        screen.findViewById(R.id.tv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_ok).performClick();
        // OK in the back dialog sends; type03 goes out as 3 in the first character, rank 1's
        // place.
        assertEquals("PW1234ZONE3" + Z36.substring(1) + "#" + NONE + "#" + NONE + "#" + NONE + "#24#", lastSms());
        reportSent();
        assertEquals("2", zone("1", "leixing"));
    }

    @Test
    public void editSb_rankBlockEdges() throws Exception {
        BaseChooseZoneActivity screen = open(0);
        // {rank, flag group (1-3) set to "2"}; 18 and 29 lie outside the encoded ranks
        int[][] set = {{1, 1}, {8, 1}, {31, 1}, {38, 1}, {21, 1}, {9, 2}, {16, 2}, {22, 2},
                {39, 3}, {46, 3}, {17, 3}, {30, 3}, {18, 1}, {29, 2}};
        // changeZones is cleared and filled by hand so editSb sees exactly these zones.
        screen.changeZones.clear();
        for (int[] s : set) {
            Zone z = new Zone();
            z.setRank(String.valueOf(s[0]));
            // Each zone has "2" only in the type of its group and "1" in the other two.
            z.setType01(s[1] == 1 ? "2" : "1");
            z.setType02(s[1] == 2 ? "2" : "1");
            z.setType03(s[1] == 3 ? "2" : "1");
            screen.changeZones.add(z);
        }
        StringBuilder sb = new StringBuilder();
        screen.editSb(sb);
        // editSb appends the three 12-character blocks, each after a #, and a closing #; the
        // 36-character block is not part of its output.
        assertEquals("#810081000100#008100000200#000000810090#", sb.toString());
    }
}
