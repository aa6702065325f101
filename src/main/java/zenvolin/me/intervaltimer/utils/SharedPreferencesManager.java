package zenvolin.me.intervaltimer.utils;

/**
 * Rate-us state kept in preferences through the context of ContextHolder, which must be
 * initialized first.
 */
public class SharedPreferencesManager {

    private static final String IS_APP_RATED = "is_app_rated";
    private static SharedPreferencesManager instance;

    private SharedPreferencesManager() {}

    public static SharedPreferencesManager getInstance() {
        if (instance == null)
            instance = new SharedPreferencesManager();
        return instance;
    }

    public boolean getIsAppRated() {
        return PrefsUtils.readBoolean(ContextHolder.getContext(), IS_APP_RATED);
    }

    public void saveIsAppRated(boolean isRated) {
        PrefsUtils.save(ContextHolder.getContext(), IS_APP_RATED, isRated);
    }
}
