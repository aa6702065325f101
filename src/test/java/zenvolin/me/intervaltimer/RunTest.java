/*
 * Drives whole interval runs of MainActivity. open() stores the work and rest seconds in
 * DataController before the new-timer screen opens, then types the sets count into its field, and
 * clickMain() taps the main checkbox that starts, pauses and resumes a run. Time is passed with
 * idle, and the tests then read the phase label, the clock text, view visibility, sound plays,
 * notifications and DataController's stored state. The last test instead steps MyTimerObject's
 * phase chain by calling onFinish by hand, with no clock at all.
 */
package zenvolin.me.intervaltimer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.entities.MyTimerObject;
import zenvolin.me.intervaltimer.interfacies.Constants;
import zenvolin.me.intervaltimer.interfacies.OnTimerFInishListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunTest extends AppHost {
    private MainActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Opens a new timer of the given sets and work and rest seconds, typed as the user does. */
    private ActivityController<MainActivity> open(int sets, int workSeconds, int restSeconds) {
        // These are written before the screen opens, which shows stored values, as SettingsTest's
        // restart check proves; the sets count is typed afterwards, as a user would.
        DataController.getInstance().setWorkIntervalTime(app, 0, workSeconds);
        DataController.getInstance().setRestIntervalTime(app, 0, restSeconds);
        ActivityController<MainActivity> controller = openNewTimer();
        activity = controller.get();
        ((TextView) activity.findViewById(R.id.et_sets)).setText(String.valueOf(sets));
        return controller;
    }

    private void clickMain() {
        activity.findViewById(R.id.cb_main).performClick();
        idle(0);
    }

    @Test
    public void runGoesFromGetReadyThroughWorkAndRestToAllDone() {
        // Two sets of 5 s work and 2 s rest: 6 s of get ready, 5 s of work, 2 s of rest and 5 s of
        // work, 18 s in all, as the waits below add up.
        open(2, 5, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        clickMain();
        assertEquals(app.getString(R.string.get_ready), text(R.id.tv_category));
        assertEquals(View.VISIBLE, visibility(R.id.layout_training));
        assertEquals(1, plays(R.raw.sound_tickk_long));
        assertEquals(1, shadowOf(notifications).size());
        // Starting a run saves the new timer into the stored JSON list under the title Timer 1.
        assertEquals("Timer 1", DataController.getInstance().getTimersFromJson(app).get(0).getTitle());

        idle(6000);
        assertEquals(app.getString(R.string.work_it), text(R.id.tv_category));
        assertEquals("00:05", text(R.id.tv_timer));
        // the last three ticks of get ready beep
        assertEquals(3, plays(R.raw.sound_tickk));
        idle(5000);
        assertEquals(app.getString(R.string.rest_now), text(R.id.tv_category));
        // After the first work phase the sets counter shows 1.
        assertEquals("1", text(R.id.tv_sets_count));
        idle(2000);
        assertEquals(app.getString(R.string.work_it), text(R.id.tv_category));
        idle(5000);
        // The end is shown in the clock field, not in the category field.
        assertEquals(app.getString(R.string.all_done), text(R.id.tv_timer));
        assertEquals(View.VISIBLE, visibility(R.id.layout_rate));
        assertEquals(View.GONE, visibility(R.id.rl_fab));
        // The notification posted at the start is removed once all sets are done.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void halfTimeAlarmBeepsOnceMoreInTheMiddleOfAPhase() {
        // One set of 10 s of work puts the half-time point at 00:05.
        open(1, 10, 5);
        ((CheckBox) activity.findViewById(R.id.cb_halp_alarm)).setChecked(true);
        clickMain();
        idle(6000);
        // Counting from here leaves out the three get-ready beeps.
        int before = plays(R.raw.sound_tickk);
        idle(6000);
        // from 00:09 to 00:04 only 00:05, half of 00:10, beeps
        assertEquals(before + 1, plays(R.raw.sound_tickk));
    }

    @Test
    public void pauseResumePlusMinusFiveAndHoldToReset() {
        // The 5 typed by open() is then overwritten with 4, so the reset at the end can check that
        // the typed value comes back.
        open(5, 20, 5);
        ((TextView) activity.findViewById(R.id.et_sets)).setText("4");
        clickMain();
        // 6 s of get ready and 2 s of the 20 s work phase leave 00:18.
        idle(6000 + 2000);
        assertEquals("00:18", text(R.id.tv_timer));

        clickMain();
        assertEquals(View.VISIBLE, visibility(R.id.layout_pause));
        assertEquals(View.VISIBLE, visibility(R.id.btn_hold_to_reset));
        idle(5000);
        // Five paused seconds leave the clock unchanged.
        assertEquals("00:18", text(R.id.tv_timer));
        clickMain();
        assertEquals(View.GONE, visibility(R.id.layout_pause));
        idle(1000);
        assertEquals("00:17", text(R.id.tv_timer));

        // +5 s and -5 s on the time left, give or take the time the tap itself takes
        activity.findViewById(R.id.ib_plus).performClick();
        idle(0);
        // 17 s left plus 5 gives 22000 ms, with 100 ms of slack.
        assertEquals(22000, DataController.getInstance().getTimerInMilliseconds(app), 100);
        idle(1000);
        activity.findViewById(R.id.ib_minus).performClick();
        idle(0);
        // the whole seconds left (20) less 5
        assertEquals(15000, DataController.getInstance().getTimerInMilliseconds(app), 100);

        clickMain();
        // performLongClick runs the hold handler at once, so no hold time is needed.
        activity.findViewById(R.id.btn_hold_to_reset).performLongClick();
        assertEquals(View.GONE, visibility(R.id.layout_training));
        assertEquals(View.GONE, visibility(R.id.layout_pause));
        // the typed count, not the one the + and - buttons last wrote
        assertEquals("4", text(R.id.et_sets));
        clickMain();
        assertEquals(app.getString(R.string.get_ready), text(R.id.tv_category));
        // The new run starts from get ready again, at 00:06.
        assertEquals("00:06", text(R.id.tv_timer));
    }

    @Test
    public void aPauseInTheLastSecondsHoldsThePhase() {
        open(2, 5, 5);
        clickMain();
        // One second into the 5 s work phase leaves 00:04.
        idle(6000 + 1000);
        clickMain();
        // on a phone ticks come a little late, so a run can resume at 1.5 s left
        DataController.getInstance().setTimerInMilliseconds(app, 1500);
        clickMain();
        idle(500);
        clickMain();
        // 500 ms after resuming from 1.5 s, the run is paused again with about 1 s left. Three
        // more seconds must neither end the work phase nor lift the pause.
        idle(3000);
        assertEquals(app.getString(R.string.work_it), text(R.id.tv_category));
        assertEquals(View.VISIBLE, visibility(R.id.layout_pause));
    }

    @Test
    public void backAsksAndOkResetsAndClosesWhileCancelKeeps() {
        open(3, 5, 5);
        clickMain();
        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the run on screen.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, visibility(R.id.layout_training));

        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // OK resets the run, hiding the training layout, and finishes the activity.
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, visibility(R.id.layout_training));
    }

    @Test
    public void volumeKeysChangeMusicVolumeAndRateUsOpensTheStoreOnce() {
        open(3, 5, 5);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 keeps a one-step change either way inside the stream's range.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Only ACTION_DOWN steps the volume: a down and an up together move it from 5 to 6, and a
        // single down brings it back to 5.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.ll_rate_us).performClick();
        idle(0);
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store link points at the app's own package id.
        assertEquals("market://details?id=zenvolin.me.intervaltimer", store.getDataString());
        activity.findViewById(R.id.ll_rate_us).performClick();
        // A second tap starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachFinishedPhaseLeadsToTheNextUntilAllSetsAreDone() {
        final List<Integer> phases = new ArrayList<>();
        // The timer is never started, because onFinish is called by hand; the 1000 ms values and
        // the unattached TextView only satisfy the constructor.
        MyTimerObject timer = new MyTimerObject(app, 1000, 1000, new TextView(app), new OnTimerFInishListener() {
            @Override
            public void onTimerFinish(int typeId) {
                phases.add(typeId);
            }
        });
        DataController data = DataController.getInstance();
        data.setSetsCount(app, 2);
        // The phase chain reads the current phase and the sets count from DataController, so both
        // are set before the first onFinish.
        data.setTypeId(app, Constants.GET_READY_ID);
        for (int i = 0; i < 5; i++) {
            // Each call ends the current phase and reports the next one to the listener.
            timer.onFinish();
        }
        // Trace: get ready goes to work, work to rest, rest to the second set's work, then all
        // done; the fifth call, made after all done, reports all done again.
        assertEquals(Arrays.asList(Constants.WORK_IT_ID, Constants.REST_NOW_ID, Constants.WORK_IT_ID,
                Constants.ALL_DONE_ID, Constants.ALL_DONE_ID), phases);
        // Over the run the stored count drops from 2 to 1, and not below it.
        assertEquals(1, data.getSetsCount(app));
    }
}
