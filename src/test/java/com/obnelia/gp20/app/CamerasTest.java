/*
 * Drives the camera screens end to end under Robolectric while StandInCamera answers over UDP on
 * the loopback address, so the tests mix real sleeps with moving the main looper's fake clock.
 * Each test sets up the phone's state, opens a screen, clicks views and follows the activity it
 * starts with next. The state is granted permissions, a joined Wi-Fi from joinWifi, or a camera
 * row written through DeviceDao. Toasts, dialogs, visible text and stored rows are then checked.
 * waitFor polls in real time while running main-thread work, search brings the search screen to a
 * listed camera, and the After step puts the camera's password back to 123.
 */
package com.obnelia.gp20.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnelia.gp20.app.activity.MainActivity;
import com.obnelia.gp20.app.activity.camera.AddCameraActivity;
import com.obnelia.gp20.app.activity.camera.AddCameraActivity02;
import com.obnelia.gp20.app.activity.camera.AddCameraActivity03;
import com.obnelia.gp20.app.activity.camera.AddWLANCameraActivity;
import com.obnelia.gp20.app.activity.camera.CameraConnectionActivity;
import com.obnelia.gp20.app.activity.camera.CameraRenameActivity;
import com.obnelia.gp20.app.activity.camera.MonitoreActivity;
import com.obnelia.gp20.app.bean.Camera;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.view.swipe.SwipeLayout;
import com.p2p.core.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cameras against the stand-in camera on 127.0.0.1, over real UDP. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    /**
     * The application every DAO and system service in these tests is taken from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The ID that StandInCamera reports; the listed row and the stored camera are checked against
     * it.
     */
    private final String id = StandInCamera.getId();

    @Before
    public void grantManifestPermissions() throws Exception {
        // Grants every permission the manifest requests, so the screens' permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void resetCamera() {
        // Tests set the camera's password to 4567 or 999; putting back 123 keeps the next test's
        // default-password bind working.
        StandInCamera.setPassword("123");
    }

    @Test
    public void addCameraByWifi_reachesTheSearchOnceTheCameraAnswers() throws Exception {
        // 2412 MHz lies in the 2.4 GHz band, which the Wi-Fi step accepts;
        // fiveGigahertzWifiIsRefused uses 5180 instead.
        joinWifi(2412);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_add).performClick();
        // In the add dialog, tv_dl02 leads into the camera steps.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dl02).performClick();
        Activity step1 = next(main, AddCameraActivity.class).get();
        step1.findViewById(R.id.tv_next).performClick();
        Activity step2 = next(step1, AddCameraActivity02.class).get();
        step2.findViewById(R.id.tv_next).performClick();
        // the instruction animation stops once its screen is left
        ImageView frames = step2.findViewById(R.id.animationIV);
        // Idling a second before and after clearing the drawable shows that nothing puts a new
        // frame back once the screen has been left; a still-running animation would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frames.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(frames.getDrawable());
        Activity wifi = next(step2, AddCameraActivity03.class).get();
        // The SSID field is filled from the connection joinWifi set up.
        assertEquals("Home", text(wifi, R.id.etSSID));

        // Next with an empty password only shows a toast and starts nothing.
        wifi.findViewById(R.id.tv_next).performClick();
        assertEquals(wifi.getString(R.string.please_pw), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wifi).getNextStartedActivity());

        ((EditText) wifi.findViewById(R.id.etPsw)).setText("secret99");
        wifi.findViewById(R.id.tv_next).performClick();
        final ActivityController<CameraConnectionActivity> con = next(wifi, CameraConnectionActivity.class);
        // For the network joinWifi set up, the auth mode passed on to the connection page is 7.
        assertEquals(7, con.get().getIntent().getByteExtra("mAuthMode", (byte) -1));
        // the camera announces itself twice more; the search page still opens once
        StandInCamera.hearWifi("Home", "secret99", StandInCamera.ANNOUNCE_PORT);
        // Real time for the UDP packets to reach the app's socket; idle then runs what its
        // receiver posted.
        Thread.sleep(2000);
        idle();
        // Each round moves the fake clock 7 s, so the countdown leaves its starting 120s and the
        // search page gets started once the camera has answered.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            return shadowOf(con.get()).peekNextStartedActivity() != null && !"120s".equals(text(con.get(), R.id.tv_countdown));
        });
        // 110s to 119s: the camera was found within the first ten seconds of the countdown.
        assertTrue(text(con.get(), R.id.tv_countdown).matches("11\\ds"));
        assertEquals(AddWLANCameraActivity.class.getName(),
                shadowOf(con.get()).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would show up here, so the repeated announcements must not
        // open the search page again.
        assertNull(shadowOf(con.get()).getNextStartedActivity());
        // The connection page finishes itself after starting the search.
        assertTrue(con.get().isFinishing());
        con.pause().stop().destroy();
    }

    @Test
    public void fiveGigahertzWifiIsRefused() {
        // 5180 MHz is a 5 GHz channel; the step refuses it with link_no_5G even with a password
        // typed.
        joinWifi(5180);
        // Built directly rather than through the main screen, since only the frequency check is
        // under test.
        Activity wifi = Robolectric.buildActivity(AddCameraActivity03.class).setup().get();
        ((EditText) wifi.findViewById(R.id.etPsw)).setText("secret99");
        wifi.findViewById(R.id.tv_next).performClick();
        assertEquals(wifi.getString(R.string.link_no_5G), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wifi).getNextStartedActivity());
    }

    @Test
    public void searchListsTheCameraOnceAndBindsItWithTheDefaultPassword() throws Exception {
        // left at once: no progress dialog comes up afterwards
        ActivityController<AddWLANCameraActivity> left = Robolectric.buildActivity(AddWLANCameraActivity.class).setup();
        left.get().findViewById(R.id.tv_back).performClick();
        left.pause().stop().destroy();
        // Moves the clock 7 s so any delayed step left behind by the closed screen gets to run
        // before the dialog check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<AddWLANCameraActivity> c = search();
        ListView list = c.get().findViewById(R.id.list_devices);
        // search already waited for the search to end, so its finish toast is the latest one.
        assertEquals(c.get().getString(R.string.search_wifi_camera_finish), ShadowToast.getTextOfLatestToast());
        // One row, although the camera may answer more than once.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ID:" + id, text(row, R.id.tv_id));
        // Not yet bound: the row offers binding.
        assertEquals(c.get().getString(R.string.camera_unbind), text(row, R.id.tv_item_bind));

        // Clicking the row binds with the password 123 that the camera has after resetCamera; idle
        // runs the answer's callback.
        list.performItemClick(row, 0, 0);
        idle();
        assertEquals(c.get().getString(R.string.bound_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(c.get().getString(R.string.camera_bind), text(list.getAdapter().getView(0, null, list), R.id.tv_item_bind));
        assertStored("123");
        c.pause().stop().destroy();
    }

    @Test
    public void changedPasswordIsAskedForAndAnEmptyEntryAsksAgain() throws Exception {
        // With 4567 on the camera, binding with the default password fails and the app asks for
        // one.
        StandInCamera.setPassword("4567");
        ActivityController<AddWLANCameraActivity> c = search();
        ListView list = c.get().findViewById(R.id.list_devices);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(c.get().getString(R.string.entry_camera_pw), ShadowToast.getTextOfLatestToast());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming an empty field is refused with a toast and a new dialog, not the same one
        // reopened.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(c.get().getString(R.string.no_empty_pw), ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, again);
        ((EditText) again.findViewById(R.id.et_add_phone)).setText("4567");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(c.get().getString(R.string.bound_successful), ShadowToast.getTextOfLatestToast());
        assertStored("4567");
        c.pause().stop().destroy();
    }

    @Test
    public void watchMuteRenameAndDeleteFromTheMonitor() {
        new DeviceDao(app).add(id, "", "123", "", "127.0.0.1", "", "1");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer for the monitor to register with; the listener count is checked at the
        // end.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<MonitoreActivity> monitor = openMonitor();
        MonitoreActivity m = monitor.get();
        // The loading overlay is gone once the camera accepted the stored password.
        assertEquals(View.GONE, m.findViewById(R.id.ll_load).getVisibility());

        m.findViewById(R.id.iv_audio).performClick();
        // Muting drops the music stream's volume to 0.
        assertEquals(0, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        m.findViewById(R.id.iv_rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.et_add_phone)).setText("Porch");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Porch", text(m, R.id.tv_tittle));
        // The rename reaches both the title and the stored row.
        assertEquals("Porch", new DeviceDao(app).findAllCamera().get(0).getName());

        m.findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new DeviceDao(app).findAllCamera().isEmpty());
        assertTrue(m.isFinishing());
        // Finishing alone leaves the sensor listener registered; it goes away only once pause,
        // stop and destroy have run.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        monitor.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void wrongStoredPasswordIsRejectedAndRefreshEnabled() {
        new DeviceDao(app).add(id, "", "123", "", "127.0.0.1", "", "1");
        // The stored 123 no longer matches, so the monitor stays on the loading overlay with
        // refresh enabled for another try.
        StandInCamera.setPassword("999");
        MonitoreActivity m = openMonitor().get();
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_load).getVisibility());
        assertEquals(m.getString(R.string.camera_con_des), text(m, R.id.tv_load));
        assertTrue(m.findViewById(R.id.iv_reflash).isEnabled());
    }

    @Test
    public void renameFromTheListIsStoredAndShown() {
        new DeviceDao(app).add(id, "", "123", "", "127.0.0.1", "", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // bt_edit in the first row opens the rename screen.
        row(main.get(), 0).findViewById(R.id.bt_edit).performClick();
        Activity rename = next(main.get(), CameraRenameActivity.class).get();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("Garage");
        rename.findViewById(R.id.tv_save).performClick();
        // The save reports its result after a delay; two fake seconds cover it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(rename.getString(R.string.rename_successful), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the main screen read the list again.
        main.pause().resume();
        assertEquals("Garage", text(row(main.get(), 0), R.id.item_tv));
        assertEquals("ID:" + id, text(row(main.get(), 0), R.id.tv_phone));
        // a camera removed meanwhile: the wait ends with a failure
        new DeviceDao(app).deleteCamera(id);
        // Saving again with the row gone fails, and the progress dialog is dismissed rather than
        // left showing.
        rename.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals(rename.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteFromTheListRemovesTheCamera() {
        new DeviceDao(app).add(id, "", "123", "", "127.0.0.1", "", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rcv_test);
        // bt_delete removes the camera from both the database and the adapter with no confirmation
        // step.
        row(main, 0).findViewById(R.id.bt_delete).performClick();
        assertTrue(new DeviceDao(app).findAllCamera().isEmpty());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** Main list -> camera row -> monitor, with the call's answers run. */
    private ActivityController<MonitoreActivity> openMonitor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SwipeLayout) row(main, 0)).getFrontView().performClick();
        ActivityController<MonitoreActivity> m = next(main, MonitoreActivity.class);
        idle();
        return m;
    }

    /** Signs in through the main screen, then searches until the stand-in camera is listed. */
    private ActivityController<AddWLANCameraActivity> search() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<AddWLANCameraActivity> c = Robolectric.buildActivity(AddWLANCameraActivity.class).setup();
        final ListView list = c.get().findViewById(R.id.list_devices);
        // Waits in real time until the camera's answer fills the list.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Six more fake seconds let the search run to its end, when the finish toast the caller
        // checks appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return c;
    }

    /**
     * Exactly one camera stored, with the StandInCamera ID and the given password.
     */
    private void assertStored(String pwd) {
        List<Camera> stored = new DeviceDao(app).findAllCamera();
        assertEquals(1, stored.size());
        assertEquals(id, stored.get(0).getID());
        assertEquals(pwd, stored.get(0).getPwd());
    }

    /** Phone on the WPA2 Wi-Fi "Home" at the given frequency (MHz). */
    private void joinWifi(int frequency) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so the app sees Wi-Fi rather than no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wm).setConnectionInfo(info);
        // The single scan result carries the SSID, WPA2 capabilities and the given frequency for
        // the app to look up.
        shadowOf(wm).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, frequency)));
    }

    /**
     * Takes the intent the source activity started, checks its target class, and builds that
     * activity from the same intent with its extras; it throws if nothing was started.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The main list's row at a position, after a layout pass. */
    private static View row(Activity main, int position) {
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition gives null.
        MainActivityTest.layout(main);
        RecyclerView rv = main.findViewById(R.id.rcv_test);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int viewId) {
        return text(a.getWindow().getDecorView(), viewId);
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    private static String text(View v, int viewId) {
        return ((TextView) v.findViewById(viewId)).getText().toString();
    }

    /**
     * Runs every task now due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives real UDP traffic time to arrive, running what it posts to the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms real sleep, about five seconds, each followed by running
        // main-thread tasks; the final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
