/*
 * Checks the new-timer screen's fields for sets and for work and rest intervals. It covers the +
 * and - buttons, held buttons that repeat, the bounds and the carry between minutes and seconds,
 * and the check a typed field gets when it loses focus. It also checks that values reach
 * DataController and survive an app restart. @Before opens a fresh screen, which starts at 3 sets,
 * 01:30 of work and 30 rest seconds. Each test compares the shown text with what DataController
 * holds.
 */
package zenvolin.me.intervaltimer;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zenvolin.me.intervaltimer.controllers.DataController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost {
    private MainActivity activity;
    /**
     * The DataController singleton, read after each action on the screen.
     */
    private final DataController data = DataController.getInstance();

    @Before
    public void openNewTimerScreen() {
        activity = openNewTimer().get();
    }

    private TextView field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Types into a field, then moves the focus away as a tap elsewhere does. */
    private void type(int id, String text) {
        field(id).requestFocus();
        field(id).setText(text);
        // Moving the focus to the title field ends the edit, which fires the focus-loss check that
        // the typing tests rely on.
        field(R.id.et_timer_title).requestFocus();
    }

    private void touch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        // A single touch event at the view's corner, with equal down and event times; only the
        // action differs between a press and a release.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void setsStepBetweenOneAndNinetyNineAndAnEmptyFieldShowsZeroZero() {
        // The starting count on a fresh screen.
        assertEquals("3", text(R.id.et_sets));
        tap(R.id.ib_add_sets);
        assertEquals("4", text(R.id.et_sets));
        // A button step is also stored as the main sets count.
        assertEquals(4, data.getMainSetsCount(activity));
        field(R.id.et_sets).setText("99");
        tap(R.id.ib_add_sets);
        // 99 is the upper bound.
        assertEquals("99", text(R.id.et_sets));
        field(R.id.et_sets).setText("1");
        tap(R.id.ib_sub_sets);
        // 1 is the lower bound.
        assertEquals("1", text(R.id.et_sets));

        field(R.id.et_sets).setText("12");
        assertEquals(12, data.getSetsCount(activity));
        field(R.id.et_sets).setText("");
        // An empty sets field shows 00 and stores 0.
        assertEquals("00", text(R.id.et_sets));
        assertEquals(0, data.getSetsCount(activity));
    }

    @Test
    public void holdingAButtonRepeatsItUntilReleased() {
        touch(R.id.ib_add_sets, MotionEvent.ACTION_DOWN);
        idle(450);
        // repeats at 100 and 300 ms
        assertEquals("5", text(R.id.et_sets));
        touch(R.id.ib_add_sets, MotionEvent.ACTION_UP);
        idle(1000);
        // the release is a tap too, and nothing repeats after it
        assertEquals("6", text(R.id.et_sets));

        touch(R.id.ib_work_inter_sub, MotionEvent.ACTION_DOWN);
        idle(350);
        touch(R.id.ib_work_inter_sub, MotionEvent.ACTION_UP);
        idle(1000);
        // 30 less two repeats within 350 ms, less one more for the release, gives 27.
        assertEquals("27", text(R.id.et_work_interval_seconds));
        assertEquals(27, data.getWorkIntervalSeconds(activity));
    }

    @Test
    public void intervalsStepWithCarryAndStopAtTheirEnds() {
        field(R.id.et_work_interval_seconds).setText("59");
        tap(R.id.ib_work_inter_add);
        // 01:59 plus one second carries into 02:00, which is 120 s.
        assertEquals("02", text(R.id.et_work_interval_minutes));
        assertEquals("00", text(R.id.et_work_interval_seconds));
        assertEquals(120, data.getWorkIntervalInSeconds(activity));
        tap(R.id.ib_work_inter_sub);
        assertEquals("01", text(R.id.et_work_interval_minutes));
        assertEquals("59", text(R.id.et_work_interval_seconds));

        field(R.id.et_rest_interval_seconds).setText("01");
        tap(R.id.ib_rest_inter_sub);
        // At 00:01 of rest, the - step stays at 01.
        assertEquals("01", text(R.id.et_rest_interval_seconds));
        field(R.id.et_rest_interval_minutes).setText("58");
        field(R.id.et_rest_interval_seconds).setText("59");
        tap(R.id.ib_rest_inter_add);
        assertEquals("59", text(R.id.et_rest_interval_minutes));
        assertEquals("00", text(R.id.et_rest_interval_seconds));
        tap(R.id.ib_rest_inter_add);
        assertEquals("00", text(R.id.et_rest_interval_seconds));
        // 59:00 is the top: a further + keeps the seconds at 00, stored as 3540 s.
        assertEquals(59 * 60, data.getRestIntervalInSeconds(activity));
    }

    @Test
    public void stepsFromEmptyFieldsStartFromTheirCheckedValues() {
        field(R.id.et_work_interval_minutes).setText("");
        tap(R.id.ib_work_inter_add);
        assertEquals("00", text(R.id.et_work_interval_minutes));
        // The empty minutes count as 0, so 00:30 steps to 00:31.
        assertEquals("31", text(R.id.et_work_interval_seconds));
        assertEquals(31, data.getWorkIntervalInSeconds(activity));
        field(R.id.et_rest_interval_seconds).setText("");
        tap(R.id.ib_rest_inter_add);
        // An empty rest seconds field steps to 01.
        assertEquals("01", text(R.id.et_rest_interval_seconds));
        field(R.id.et_sets).setText("");
        tap(R.id.ib_sub_sets);
        // An empty sets field steps down to 1, its lower bound.
        assertEquals("1", text(R.id.et_sets));
    }

    @Test
    public void typedIntervalsAreCheckedWhenTheFieldLosesFocus() {
        type(R.id.et_work_interval_minutes, "75");
        // 75 typed minutes are cut down to 59.
        assertEquals("59", text(R.id.et_work_interval_minutes));
        assertEquals(59, data.getWorkIntervalMinutes(activity));
        type(R.id.et_rest_interval_seconds, "");
        // An empty rest seconds field is set to 01 when it loses focus.
        assertEquals("01", text(R.id.et_rest_interval_seconds));
        assertEquals(1, data.getRestIntervalSeconds(activity));
        type(R.id.et_rest_interval_minutes, "3");
        type(R.id.et_rest_interval_seconds, "75");
        assertEquals("4", text(R.id.et_rest_interval_minutes));
        // 75 seconds carry one minute: 3 and 75 become 4:15, which is 255 s.
        assertEquals("15", text(R.id.et_rest_interval_seconds));
        assertEquals(4 * 60 + 15, data.getRestIntervalInSeconds(activity));
    }

    @Test
    public void settingsAreShownAgainAfterTheAppRestarts() throws Exception {
        tap(R.id.ib_sub_sets);
        tap(R.id.ib_work_inter_add);
        tap(R.id.ib_rest_inter_sub);
        ((CheckBox) activity.findViewById(R.id.cb_halp_alarm)).setChecked(true);

        // The screen opened after the restart is fresh, so each value below must come from what
        // was stored: 2 sets, 01:31 of work, 29 rest seconds and the checked alarm box.
        restartApp();
        activity = openNewTimer().get();
        assertEquals("2", text(R.id.et_sets));
        assertEquals("01", text(R.id.et_work_interval_minutes));
        assertEquals("31", text(R.id.et_work_interval_seconds));
        assertEquals("29", text(R.id.et_rest_interval_seconds));
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_halp_alarm)).isChecked());
    }

    @Test
    public void aTypedSetsCountStaysWhenTheScreenIsLeft() {
        field(R.id.et_sets).setText("7");
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Leaving the screen with back and OK keeps the typed 7, both on screen and in storage.
        assertEquals("7", text(R.id.et_sets));
        assertEquals(7, data.getSetsCount(activity));
    }
}
