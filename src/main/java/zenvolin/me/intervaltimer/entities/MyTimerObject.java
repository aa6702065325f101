/*
 * A CountDownTimer for one phase of an interval workout. On each tick it saves the remaining
 * milliseconds through DataController, shows them as mm:ss in the TextView and the notification,
 * and beeps in the last four seconds and, if half alarm is on, near the middle of the phase.
 * Finishing moves the stored phase type along: get ready, then work and rest in turn while sets
 * remain, then all done. It then hands the new type to the listener. Finish can come from the base
 * timer or from the handler posted on the last tick.
 */
package zenvolin.me.intervaltimer.entities;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.interfacies.Constants;
import zenvolin.me.intervaltimer.interfacies.OnTimerFInishListener;
import zenvolin.me.intervaltimer.utils.LogUtils;

import java.util.concurrent.TimeUnit;

public class MyTimerObject extends CountDownTimer {

    /**
     * Two zero-padded fields, minutes then seconds; 65000 ms gives "01:05".
     */
    private static final String FORMAT = "%02d:%02d";
    private TextView textView;
    private Context context;
    private OnTimerFInishListener timerFInishListener;
    /**
     * Zero until the first half-alarm tick stores alarmHalfTime, and set back to zero in onFinish.
     */
    private int halfAlarmStep = 0;
    /**
     * Half of the remaining time seen on that first tick; a first tick at 30000 ms stores 15000.
     */
    private long alarmHalfTime;
    // Holds the finish that the last tick posts, so that cancelCustomFinish can drop it.
    private final Handler handler = new Handler();


    public MyTimerObject(Context context,long startTime, long interval, TextView textView, OnTimerFInishListener timerFInishListener) {
        super(startTime, interval);
        this.textView = textView;
        this.context = context;
        this.timerFInishListener = timerFInishListener;
    }

    @Override
    public void onTick(long timeInMili) {
        // The saved remaining time is what TimerHelper resumes from when it restarts with
        // isNowToStart false.
        DataController.getInstance().setTimerInMilliseconds(context, timeInMili);
        DataController.getInstance().setFirstStartTimerId(context, Constants.NOT_FIRST_TIMER_ID);
        // A short beep on each tick once less than four seconds are left.
        if (timeInMili < 4000) {
            SoundHelper.getInstance().playTrack(false,false,false);
        }
        // Minutes within the hour: 3725000 ms is 62 whole minutes, less 60 for the one hour, so 2.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMili) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMili));
        // Seconds within the minute: 65000 ms is 65 seconds, less 60, so 5.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMili) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMili));
        String timeOut = String.format(FORMAT, minutes, seconds);
        textView.setText(timeOut);
        // last tick: finish manually one interval later
        if (timeInMili > 1000 && timeInMili < 2000) {
            // This Handler posts to the looper of the thread that made this timer, so onFinish runs
            // there about 1000 ms after the tick that fell between 1000 and 2000 ms, unless the
            // timer is cancelled or finishes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCustomFinish();
                }
            }, 1000);

        }
        // The notification shows the same split, padded by validateTimeForNotificationTime.
        setTimeForNotification(minutes,seconds);
        setHalfTimeAlarm(timeInMili);
    }

    /**
     * Skipped in the get-ready phase. The beep sounds when the remaining time is within 500 ms of
     * alarmHalfTime. With 15000 stored, the window is 14500 to 15500, so with 1000 ms ticks
     * usually one tick lands in it.
     */
    private void setHalfTimeAlarm(long timeInMili) {
        boolean halfAlarm = DataController.getInstance().isHalfAlarm(context);
        int typeId = DataController.getInstance().getTypeId(context);
        if(halfAlarm && !(typeId == Constants.GET_READY_ID)){
            // remember half of the interval on the first tick
            if(halfAlarmStep==0){
                alarmHalfTime = timeInMili;
                alarmHalfTime = alarmHalfTime/2;
                halfAlarmStep++;
            }
            LogUtils.d("setHalfTimeAlarm", "alarmHalfTime " + alarmHalfTime + ", timeInMili " + timeInMili);
            if(timeInMili+500>=alarmHalfTime && timeInMili-500<=alarmHalfTime){
                SoundHelper.getInstance().playTrack(false,false,false);
            }

        }

    }

    private void setTimeForNotification(long minutes, long seconds) {
        String time =  validateTimeForNotificationTime(minutes)+ ":"+ validateTimeForNotificationTime(seconds);
        NotificationHelper.getInstance().updateNotificationTime(time);
    }

    /**
     * Pads values below ten with a leading zero: 5 gives "05", 12 stays "12".
     */
    private String validateTimeForNotificationTime(long time) {
        String out;
        if(time<10){
            out = "0"+time;
        }else{
            out = ""+time;
        }
        return out;
    }


    /**
     * Runs on the handler's looper about one second after the last tick, through the normal
     * onFinish path.
     */
    private void doCustomFinish() {
        onFinish();
    }

    /**
     * Drops a finish posted by the last tick. cancel() is final, so the timer's owner calls this
     * beside it.
     */
    public void cancelCustomFinish() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFinish() {
        // The phase advances once, whichever finish comes first.
        cancelCustomFinish();
        int typeId = DataController.getInstance().getTypeId(context);
        // Lets the next phase's first tick store its own half time.
        halfAlarmStep = 0;
        switch (typeId) {
            case Constants.GET_READY_ID:
                DataController.getInstance().setTypeId(context, Constants.WORK_IT_ID);
                break;
            case Constants.WORK_IT_ID:
                // With sets above one, the phase becomes rest and the count drops by one, so 3
                // becomes 2. At one or fewer it becomes all done.
                if(DataController.getInstance().getSetsCount(context)>1) {
                    DataController.getInstance().setTypeId(context, Constants.REST_NOW_ID);
                    int stepsCount = DataController.getInstance().getSetsCount(context);
                    stepsCount--;
                    DataController.getInstance().setSetsCount(context,stepsCount);
                }else{
                    DataController.getInstance().setTypeId(context, Constants.ALL_DONE_ID);
                    // Cancels the timer held by the shared helper and drops its pending finish and
                    // reference.
                    TimerHelper.getInstance().stopTimer();
                }
                break;
            case Constants.REST_NOW_ID:
                DataController.getInstance().setTypeId(context, Constants.WORK_IT_ID);
                break;
            // All done keeps its type, so the listener is told all done again.
            case Constants.ALL_DONE_ID:
                break;

        }
        // The listener gets the type read back after the change, not the one this phase started
        // with.
        timerFInishListener.onTimerFinish(DataController.getInstance().getTypeId(context));
    }
}
