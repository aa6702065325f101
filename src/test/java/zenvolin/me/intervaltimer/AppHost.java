package zenvolin.me.intervaltimer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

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
    /** How many sounds were played, by the length of the raw file that each one played. */
    protected final java.util.Map<Long, Integer> plays = new java.util.HashMap<>();

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                String[] parts = dataSource.toString().split(":");
                long length = Long.parseLong(parts[parts.length - 1].replaceAll("\\D", ""));
                Integer count = plays.get(length);
                plays.put(length, count == null ? 1 : count + 1);
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
        createStartedService();
    }

    protected MainService createStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null
                : Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1).get();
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
