package zenvolin.me.intervaltimer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import zenvolin.me.intervaltimer.entities.NotificationHelper;
import zenvolin.me.intervaltimer.entities.SoundHelper;
import zenvolin.me.intervaltimer.entities.TimerHelper;
import zenvolin.me.intervaltimer.servicies.MainService;
import zenvolin.me.intervaltimer.utils.PrefsUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, as a phone does it: the sounds get media info, the service
 * that MainApplication started is created, and the process's singletons end with each run so the
 * next run starts as a new process.
 */
public abstract class AppHost {
    protected Application app;
    /** The MainService that MainApplication started, as the host created it. */
    protected MainService service;
    /** How many times each sound was played. */
    private final Map<DataSource, Integer> plays = new HashMap<>();

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                Integer count = plays.get(dataSource);
                plays.put(dataSource, count == null ? 1 : count + 1);
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
        createStartedService();
    }

    /** How many times MediaPlayer.create was given this raw sound. */
    protected int plays(int rawId) {
        Integer count = plays.get(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId));
        return count == null ? 0 : count;
    }

    private void createStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        service = intent == null ? null
                : Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1).get();
    }

    /** Opens MainActivity for a new timer from the first screen, as the user does. */
    protected ActivityController<MainActivity> openNewTimer() {
        MyTimersActivity first = Robolectric.buildActivity(MyTimersActivity.class).setup().get();
        first.findViewById(R.id.btn_new_timer).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();
    }

    /** Ends this process's state and starts MainApplication again, as a new process would. */
    protected void restartApp() throws Exception {
        endProcess();
        app.onCreate();
        createStartedService();
    }

    @After
    public void endProcess() throws Exception {
        if (readStatic(TimerHelper.class, "INSTANCE") != null) TimerHelper.getInstance().stopTimer();
        clearStatic(TimerHelper.class, "INSTANCE");
        clearStatic(NotificationHelper.class, "INSTANCE");
        clearStatic(SoundHelper.class, "INSTANCE");
        clearStatic(PrefsUtils.class, "runsFirstTime");
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static Object readStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
