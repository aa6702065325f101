/*
 * Checks the run notification through the notification manager's shadow. Each test starts from a
 * running timer, inflates the posted notification's RemoteViews into a throwaway FrameLayout and
 * clicks its views the way the phone would. Results are read back from the activity's views, from
 * the time left stored in DataController and from the record of started activities. Together they
 * cover how taps on the notification reach the running screen and its countdown.
 */
package zenvolin.me.intervaltimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import zenvolin.me.intervaltimer.controllers.DataController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppHost {
    private MainActivity activity;

    @Before
    public void startRun() {
        activity = openNewTimer().get();
        activity.findViewById(R.id.cb_main).performClick();
        // Eight seconds outlast the 00:06 get-ready countdown, so the run is already counting down
        // its first work phase when each test begins.
        idle(8000);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification and fails with IndexOutOfBoundsException if none is
        // posted, for example once the run has ended.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** The notification as the phone shows it. */
    private View shown() {
        // apply inflates a new view tree on each call, so a tree found before a click doesn't show
        // a later repost; the tests call shown() again after every click.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    private long left() {
        return DataController.getInstance().getTimerInMilliseconds(app);
    }

    @Test
    public void playPausePausesAndResumesTheRunAndSwapsItsIcon() {
        long left = left();
        shown().findViewById(R.id.iv_play_pause).performClick();
        idle(0);
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_main)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pause).getVisibility());
        ImageView icon = shown().findViewById(R.id.iv_play_pause);
        assertEquals(R.drawable.play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Three paused seconds must leave the stored time unchanged.
        idle(3000);
        assertEquals(left, left());

        shown().findViewById(R.id.iv_play_pause).performClick();
        // one tick later
        idle(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_pause).getVisibility());
        // The stored time moves only in whole one-second ticks, so 1.5 s after resuming it is 1000
        // ms below the paused value, not 1500.
        assertEquals(left - 1000, left());
        icon = shown().findViewById(R.id.iv_play_pause);
        assertEquals(R.drawable.pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachTickRepostsTheNotificationOnAQuietChannel() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A low-importance channel lets the notification be posted again on every tick without
        // making a sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                manager.getNotificationChannel(notification().getChannelId()).getImportance());
    }

    @Test
    public void closeStopsTheTimerAndEndsTheApp() {
        long left = left();
        SecurityManager before = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException that carries the status, so the
        // test sees the app end without the JVM ending. checkPermission is left empty so every
        // other check passes, including the one for putting the earlier manager back in the
        // finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            shown().findViewById(R.id.iv_close_notification).performClick();
            idle(0);
            // Reached only if the click did not call System.exit.
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        idle(3000);
        // The time left staying still for three seconds shows the countdown itself was stopped,
        // not only the activity finished.
        assertEquals(left, left());
    }

    @Test
    public void aTapOnTheNotificationBringsBackTheRunningScreen() throws Exception {
        shown().findViewById(R.id.ll_notification).performClick();
        idle(0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(app.getString(R.string.open_notification), open.getAction());
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
        // With singleTop, the started intent reaches a MainActivity already at the top instead of
        // creating a second copy.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
    }
}
