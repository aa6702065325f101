/*
 * Robolectric tests of app start. The first start stores default settings, starts MainService, and
 * the launcher entry opens the saved-timers list with no rows. A restart keeps settings the user
 * changed but resets the type id and call state. AppHost supplies the started service and the
 * restart.
 */
package zenvolin.me.intervaltimer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvolin.me.intervaltimer.controllers.DataController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends AppHost {

    @Test
    public void startWritesFirstRunDefaultsStartsTheServiceAndOpensTheSavedTimers() {
        DataController data = DataController.getInstance();
        assertEquals(3, data.getSetsCount(app));
        assertEquals(90, data.getWorkIntervalInSeconds(app));
        assertEquals(30, data.getRestIntervalInSeconds(app));
        assertEquals(-1, data.getTimerInMilliseconds(app));
        assertFalse(data.isHalfAlarm(app));
        assertEquals(1, data.getTypeId(app));
        assertEquals(1, data.getFirstStartTimerId(app));
        assertEquals(0, data.getCallState(app));
        // Non-null only if starting the app requested MainService, which AppHost then created from
        // that request.
        assertNotNull(service);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MyTimersActivity.class.getName(), launch.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(MyTimersActivity.class, launch).setup().get();
        // The first screen is locked to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, first.getRequestedOrientation());
        // a fresh install has no saved timers
        assertTrue(data.getTimersFromJson(app).isEmpty());
        assertEquals(0, ((RecyclerView) first.findViewById(R.id.rv_timers)).getAdapter().getItemCount());
    }

    @Test
    public void defaultsAreWrittenOnlyOnTheFirstStart() throws Exception {
        DataController data = DataController.getInstance();
        data.setSetsCount(app, 7);
        // Two minutes five seconds is stored as 2 × 60 + 5 = 125 seconds, as read back after the
        // restart.
        data.setWorkIntervalTime(app, 2, 5);
        data.setTypeId(app, 4);
        data.setCallState(app, 2);
        // restartApp also clears PrefsUtils.runsFirstTime, so the stored flag is read again and
        // this start counts as a later one.
        restartApp();
        assertEquals(7, data.getSetsCount(app));
        assertEquals(125, data.getWorkIntervalInSeconds(app));
        // these are reset on every start
        assertEquals(1, data.getTypeId(app));
        assertEquals(0, data.getCallState(app));
    }
}
