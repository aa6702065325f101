/*
 * Sets up app-wide state once each time the process starts. It records MAIN_ID as the type id,
 * starts MainService, writes default timer settings on a first run, initializes the timer,
 * notification and sound helpers, and resets the first-start timer id and the call state. It also
 * locks every activity created afterwards to portrait. mWakeLock is assigned only in
 * settingWakeLock and released in onTerminate.
 */
package zenvolin.me.intervaltimer.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;

import zenvolin.me.intervaltimer.R;
import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.entities.NotificationHelper;
import zenvolin.me.intervaltimer.entities.SoundHelper;
import zenvolin.me.intervaltimer.entities.TimerHelper;
import zenvolin.me.intervaltimer.interfacies.Constants;
import zenvolin.me.intervaltimer.servicies.MainService;
import zenvolin.me.intervaltimer.utils.PrefsUtils;

public class MainApplication extends Application {
    private PowerManager.WakeLock mWakeLock = null;
    private static final String TAG = "MainApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // Written on every launch, replacing any type id stored through DataController.setTypeId
        // in an earlier run.
        PrefsUtils.save(this, getString(R.string.type_key), Constants.MAIN_ID);
        startService(new Intent(this, MainService.class));
        // The first-run defaults are written before the helpers below are initialized.
        checkIfAppRunsFirstTimeAndSetDefData();
        TimerHelper.initialize(this);
        NotificationHelper.initialize(this);
        SoundHelper.initialize(this);
        // Unlike the first-run defaults, these two values are reset on every launch.
        DataController.getInstance().setFirstStartTimerId(this, Constants.FIRST_START_TIMER_ID);
        DataController.getInstance().setCallState(this, Constants.CALL_DEFAULT_ID);
        // Only activity creation is acted on; the other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each activity is set to portrait as it is created.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    @Override
    public void onTerminate() {
        // Releases only a lock that exists and is still held, because releasing an unheld wake
        // lock throws.
        if(mWakeLock != null && mWakeLock.isHeld())mWakeLock.release();
        super.onTerminate();
    }

    private void settingWakeLock() {
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off; the tag names
        // the holder of the lock.
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MainApplication.TAG);
        mWakeLock.acquire();
    }

    /**
     * Seeds the sets count, the work and rest interval lengths, a timer value of Constants.NA and
     * a disabled half alarm, but only when DataController reports a first run, so later launches
     * keep the stored values.
     */
    private void checkIfAppRunsFirstTimeAndSetDefData() {
        if (DataController.getInstance().isFirstRun(this)) {
            DataController.getInstance().setSetsCount(this, Constants.DEF_SETS_COUNT);
            DataController.getInstance().setWorkIntervalTime(this, Constants.WORK_INTERVAL_DEF_MINUTES, Constants.WORK_INTERVAL_DEF_SECONDS);
            DataController.getInstance().setRestIntervalTime(this, Constants.REST_INTERVAL_DEF_MINUTES, Constants.REST_INTERVAL_DEF_SECONDS);
            DataController.getInstance().setTimerInMilliseconds(this, Constants.NA);
            DataController.getInstance().setHalfAlarm(this, false);
        }
    }
}
