/*
 * Robolectric tests of how a phone call interrupts a run. The call state is set on the
 * TelephonyManager shadow that MainService listens to, which stores the state through
 * DataController. The activity's pause and resume then decide whether the run halts and whether
 * the pause overlay shows.
 */
package zenvolin.me.intervaltimer;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

import zenvolin.me.intervaltimer.controllers.DataController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest extends AppHost {

    @Test
    public void aRingingCallPausesTheRunAndTheRunGoesOnAfterIt() {
        ActivityController<MainActivity> controller = openNewTimer();
        MainActivity activity = controller.get();
        DataController data = DataController.getInstance();
        View pause = activity.findViewById(R.id.layout_pause);
        // This must be the service's TelephonyManager, so setCallState reaches MainService's
        // listener.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
        activity.findViewById(R.id.cb_main).performClick();
        // After eight seconds the run is counting, so left is a mid-run value to measure later
        // ticks against.
        idle(8000);
        long left = data.getTimerInMilliseconds(activity);

        // leaving the screen with no call keeps the run going
        controller.pause();
        idle(1000);
        controller.resume();
        assertEquals(View.GONE, pause.getVisibility());
        // With no call the run kept ticking while paused: one second idle takes 1000 ms off left.
        assertEquals(left - 1000, data.getTimerInMilliseconds(activity));

        // Ringing stores CALL_START_ID, so this pause shows the overlay and halts the count, which
        // stays at left - 1000 through five idle seconds.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        controller.pause();
        assertEquals(View.VISIBLE, pause.getVisibility());
        idle(5000);
        assertEquals(left - 1000, data.getTimerInMilliseconds(activity));

        // OFFHOOK changes nothing stored; IDLE after a start stores CALL_END_ID, so the resume
        // hides the overlay and one more second brings the count to left - 2000.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        controller.resume();
        assertEquals(View.GONE, pause.getVisibility());
        idle(1000);
        assertEquals(left - 2000, data.getTimerInMilliseconds(activity));
    }

    @Test
    public void aCallBeforeAnyRunLeavesTheScreenUsable() {
        ActivityController<MainActivity> controller = openNewTimer();
        MainActivity activity = controller.get();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
        // The call comes before cb_main was ever pressed, so there is no run to pause.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        controller.pause();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        controller.resume();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_pause).getVisibility());

        activity.findViewById(R.id.cb_main).performClick();
        // After six seconds the screen shows the work interval at its default of 90 seconds,
        // displayed as 01:30.
        idle(6000);
        assertEquals(app.getString(R.string.work_it), ((TextView) activity.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
    }
}
