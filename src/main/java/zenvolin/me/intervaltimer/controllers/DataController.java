/*
 * Stores and reads the interval timer's settings and its saved timers in preferences through
 * PrefsUtils, with every key taken from string resources. Each setting has a setter and getter on
 * the same key. Interval lengths are stored as separate minute and second values and combined into
 * seconds on read. The timer list is kept as one Gson JSON string, so adding or removing a timer
 * reads the whole list, changes it and writes it all back.
 */
package zenvolin.me.intervaltimer.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenvolin.me.intervaltimer.R;
import zenvolin.me.intervaltimer.interfacies.Constants;
import zenvolin.me.intervaltimer.models.classies.Timer;
import zenvolin.me.intervaltimer.utils.LogUtils;
import zenvolin.me.intervaltimer.utils.PrefsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataController {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static DataController dataController;

    private DataController() {}

    public static DataController getInstance() {
        if (dataController == null)
            dataController = new DataController();
        return dataController;
    }

    public int getTypeId(Context context) {
        // MainApplication writes Constants.MAIN_ID to this key at every start.
        return PrefsUtils.read(context, context.getString(R.string.type_key));
    }

    public void setHalfAlarm(Context context, boolean exist) {
        PrefsUtils.save(context, context.getString(R.string.half_alarm), exist );
    }

    public boolean isHalfAlarm(Context context) {
        return PrefsUtils.readBoolean(context, context.getString(R.string.half_alarm));
    }

    public void setTypeId(Context context, int type) {
        PrefsUtils.save(context, context.getString(R.string.type_key), type);
    }

    public void setSetsCount(Context context, int setsCount) {
        PrefsUtils.save(context, context.getString(R.string.sets_count), setsCount);
    }

    public void setMainSetsCount(Context context, int setsCount) {
        PrefsUtils.save(context, context.getString(R.string.main_sets_count), setsCount);
    }

    public int getMainSetsCount(Context context) {
        return PrefsUtils.read(context, context.getString(R.string.main_sets_count));
    }

    public int getSetsCount(Context context) {
       return PrefsUtils.read(context, context.getString(R.string.sets_count));
    }

    /**
     * Writes both keys that setWorkIntervalMinutes and setWorkIntervalSeconds write one at a time.
     */
    public void setWorkIntervalTime(Context context, int min, int sec) {
        PrefsUtils.save(context, context.getString(R.string.work_interval_minutes), min);
        PrefsUtils.save(context, context.getString(R.string.work_interval_seconds), sec);
    }

    public void setWorkIntervalMinutes(Context context, int min) {
        PrefsUtils.save(context, context.getString(R.string.work_interval_minutes), min);
    }

    public void setRestIntervalMinutes(Context context, int min) {
        PrefsUtils.save(context, context.getString(R.string.rest_interval_minutes), min);
    }

    public void setWorkIntervalSeconds(Context context, int sec) {
        PrefsUtils.save(context, context.getString(R.string.work_interval_seconds), sec);
    }

    public void setRestIntervalSeconds(Context context, int sec) {
        PrefsUtils.save(context, context.getString(R.string.rest_interval_seconds), sec);
    }

    public void setRestIntervalTime(Context context, int min, int sec) {
        PrefsUtils.save(context, context.getString(R.string.rest_interval_minutes), min);
        PrefsUtils.save(context, context.getString(R.string.rest_interval_seconds), sec);
    }

    public int getWorkIntervalMinutes(Context context) {
        return PrefsUtils.read(context, context.getString(R.string.work_interval_minutes));
    }

    public int getWorkIntervalSeconds(Context context) {
        return PrefsUtils.read(context, context.getString(R.string.work_interval_seconds));
    }

    /**
     * Returns total seconds. 1 min 30 s gives 1 * 60 + 30 = 90.
     */
    public int getWorkIntervalInSeconds(Context context) {
        return getWorkIntervalMinutes(context)* 60 + getWorkIntervalSeconds(context);
    }

    public int getRestIntervalInSeconds(Context context) {
        // Same sum as the work interval: 0 min 45 s gives 0 * 60 + 45 = 45.
        return getRestIntervalMinutes(context) * 60 + getRestIntervalSeconds(context);
    }

    public int getRestIntervalMinutes(Context context) {
        return PrefsUtils.read(context, context.getString(R.string.rest_interval_minutes));
    }

    public int getRestIntervalSeconds(Context context) {
        return PrefsUtils.read(context, context.getString(R.string.rest_interval_seconds));
    }

    public void setTimerInMilliseconds(Context context, long milliseconds) {
        // Kept as a long through saveLong, unlike the int settings above.
        PrefsUtils.saveLong(context, context.getString(R.string.timer_in_milliseconds), milliseconds);
    }

    public long getTimerInMilliseconds(Context context) {
        return PrefsUtils.readLong(context, context.getString(R.string.timer_in_milliseconds));
    }

    public void setFirstStartTimerId(Context context, int id) {
        PrefsUtils.save(context, context.getString(R.string.first_start_timer), id);
    }

    public int getFirstStartTimerId(Context context) {
        return PrefsUtils.read(context, context.getString(R.string.first_start_timer));
    }

    public void setCallState(Context context, int state) {
        // Resolves the key through getResources(), which gives the same string as
        // context.getString.
        PrefsUtils.save(context, context.getResources().getString(R.string.call_key), state);
    }

    public int getCallState(Context context) {
        return PrefsUtils.read(context, context.getResources().getString(R.string.call_key));
    }

    public void addTimerToTimers(Context context, Timer timer) {
        // Appends to the stored list rather than to any list held in memory.
        String key = context.getString(R.string.timers_from_json);
        ArrayList<Timer> timers = getTimersFromJson(context);
        timers.add(timer);
        // The old JSON entry is deleted before the extended list is written under the same key.
        PrefsUtils.delete(context, key);
        saveTimersListAsJsonToPrefs(context, timers);
    }

    public ArrayList<Timer> getTimersFromJson(Context context) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<Timer> type, so Gson builds
        // Timer elements instead of generic maps.
        Type listType = new TypeToken<List<Timer>>(){}.getType();
        String jsonTimers = PrefsUtils.readString(context, context.getString(R.string.timers_from_json));
        ArrayList<Timer> timers;
        // When PrefsUtils returns the NOT_ARGUMENT constant the list starts empty, so callers
        // always get a list to add to.
        if (jsonTimers == Constants.NOT_ARGUMENT) {
            timers = new ArrayList<>();
        } else {
            timers = gson.fromJson(jsonTimers, listType);
        }
        return timers;
    }

    public void removeTimerFromJson(Context context, int position) {
        ArrayList<Timer> timers = getTimersFromJson(context);
        // The position indexes the stored list, so the stored order must match the caller's list
        // for the right timer to go; ArrayList.remove throws on an index outside the list.
        timers.remove(position);
        saveTimersListAsJsonToPrefs(context, timers);
    }

    public void saveTimersListAsJsonToPrefs(Context context, ArrayList<Timer> timers) {
        // Serializes the whole list and replaces the previous JSON under the same key, so the last
        // list saved is the stored one.
        String jsonTimers = new Gson().toJson(timers);
        PrefsUtils.save(context, context.getString(R.string.timers_from_json), jsonTimers);
        LogUtils.d(getClass().getSimpleName(), "jsonTimers = " + jsonTimers);
    }

    public boolean isFirstRun(Context context) {
        // The first-run decision is made by PrefsUtils.appRunsFirstTime.
        if (PrefsUtils.appRunsFirstTime(context)) {
            return true;
        }
        return false;
    }
}
