package zenvolin.me.intervaltimer.entities;

import android.content.Context;
import android.media.MediaPlayer;

import zenvolin.me.intervaltimer.R;

/**
 * Singleton that plays a short or long tick clip through one MediaPlayer at a time.
 */
public class SoundHelper {

    private static SoundHelper INSTANCE;

    private final Context context;
    private final String packageName;
    private MediaPlayer mp;
    private boolean mIsLoop;
    private int countOfLoop = 0;

    /**
     * initialize sound service
     * @param context - context of using
     */
    public static void initialize(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SoundHelper(context);
        }
    }


    /**
     * private constructor of SoundHelper
     * @param context
     */
    private SoundHelper(Context context) {
        this.context = context;
        packageName = context.getApplicationInfo().packageName;
    }

    /**
     * get instance of this service
     * @return SoundHelper
     */
    public static SoundHelper getInstance() {
        if(INSTANCE == null) {
            throw new IllegalStateException("sound service not initialized");
        }
        return(INSTANCE);
    }

    /**
     * longBeep picks the clip, loopOnce plays it one extra time, and isAllDone repeats it.
     */
    public void playTrack(boolean longBeep,boolean loopOnce,boolean isAllDone){
        // Releases any previous player first, so a new call cuts off the clip that is still
        // playing.
        stopPlayer();
        mIsLoop = loopOnce;
        int rawTrack;
        if(longBeep) {
            rawTrack = R.raw.sound_tickk_long;
        }else{
            rawTrack = R.raw.sound_tickk;
        }
        mp = MediaPlayer.create(context, rawTrack);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(isAllDone){
                    // The count goes 0 to 1 to 2, so the clip plays three times in all. It is then
                    // reset for the next all-done and the player released.
                    if(countOfLoop<2) {
                        mediaPlayer.start();
                        countOfLoop++;
                    }else{
                        countOfLoop = 0;
                        stopPlayer();
                    }
                }else {
                    if (mIsLoop) {
                        mediaPlayer.start();
                        // Cleared after the first replay, so the clip plays exactly twice before
                        // the player is released.
                        mIsLoop = false;
                    } else {
                        stopPlayer();
                    }
                }
            }
        });
            mp.start();

    }

    public void stopPlayer(){
        // An all-done that is cut off starts its count again next time.
        countOfLoop = 0;
        if (mp != null) {
            mp.reset();
            mp.release();
            mp = null;
        }
    }
}
