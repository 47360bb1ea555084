/*
 * Seeds the device database with two hosts and one camera entry, starts the main screen, forces a
 * layout pass and then checks the list rows and the camera user ID saved in shared preferences.
 * The static layout helpers are reused by the other screen tests to give views a real size before
 * their children are read.
 */
package com.obnelia.gp20.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnelia.gp20.app.activity.MainActivity;
import com.obnelia.gp20.app.db.dao.DeviceDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen lists the stored hosts in order, then the cameras, and logs in to the camera service. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsHostsThenCamerasAndStoresCameraUserId() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceDao dao = new DeviceDao(app);
        dao.add("Home", "5550001", "1234");
        dao.add("Shop", "5550002", "4321");
        // The seven-argument add stores an entry that the list is expected to show after both
        // hosts, as "IPC" with "ID:" before its first argument.
        dao.add("7001", "", "123", "0", "", "", "1");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the screen posted to the main looper during setup, so data loaded that
        // way is in place before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rcv_test);
        // A RecyclerView creates its row views only during layout, so without this pass
        // getChildCount would still be 0.
        layout(activity);

        assertEquals(3, list.getChildCount());
        String[][] rows = {{"Home", "5550001"}, {"Shop", "5550002"}, {"IPC", "ID:7001"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.item_tv)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        }
        // Only checks that some ID was written under "CameraUserID" in the "set" preferences; its
        // value is not compared.
        String userId = app.getSharedPreferences("set", Context.MODE_PRIVATE).getString("CameraUserID", "");
        assertFalse(userId.isEmpty());
    }

    static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView(), 1080, 1920);
    }

    static void layout(View root, int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }
}
