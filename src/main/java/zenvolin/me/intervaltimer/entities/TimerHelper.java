package zenvolin.me.intervaltimer.entities;

import android.content.Context;
import android.widget.TextView;

import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.interfacies.OnTimerFInishListener;

/**
 * Singleton holding at most one MyTimerObject. The tick interval is always 1000 ms.
 */
public class TimerHelper {

    private static TimerHelper INSTANCE;

    private Context context;
    private MyTimerObject mto;
    private OnTimerFInishListener timerFInishListener;


    /**
     * инициализация хелпера таймера
     * @param context - контекст
     */
    public static void initialize(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new TimerHelper(context);
        }
    }

    /**
     * сразу вернем экземпляр класа
     * @return TimerHelper
     */
    public static TimerHelper getInstance() {
        if(INSTANCE == null) {
            throw new IllegalStateException("timer service not initialized");
        }
        return(INSTANCE);
    }


    /**
     * приватный конструктор
     * @param context
     */
    private TimerHelper(Context context) {
        this.context = context;
    }

    /**
     * стартуем таймер или останавливаем и перезапускаем его
     * @param timeInSeconds
     * @param textTimer
     */
    public void startTimer(long timeInSeconds, TextView textTimer, OnTimerFInishListener timerFInishListener,boolean isNowToStart) {
        // Seconds to milliseconds. For example, 90 becomes 90000.
        long timeInMilliseconds = timeInSeconds*1000;
        // доп проверка если таймер существует - стопаем и перезапускаем
        if(mto!=null){
            stopTimer();
            // True starts from the full given time. False resumes from the remaining time that
            // onTick last stored and ignores timeInSeconds.
            if(isNowToStart){
                mto = new MyTimerObject(context,timeInMilliseconds,1000,textTimer,timerFInishListener);
            }else {
                // продолжаем отсчет с времени в миллисекундах, которое хранится в дата-контроллере
                long scannedTimeInMilliseconds = DataController.getInstance().getTimerInMilliseconds(context);
                mto = new MyTimerObject(context,scannedTimeInMilliseconds,1000,textTimer,timerFInishListener);
            }
            mto.start();
        }else{
            // With no previous timer the stored time is never read, so isNowToStart has no effect
            // here.
            mto = new MyTimerObject(context,timeInMilliseconds,1000,textTimer,timerFInishListener);
            mto.start();
        }
    }

    /**
     * убиваем таймер если он существует
     */
    public void stopTimer(){
        // Clearing the reference makes the next startTimer take the fresh-start branch.
        if (mto!=null){
            mto.cancel();
            mto.cancelCustomFinish();
            mto = null;
        }
    }

    /**
     * паузим таймер если он существует
     */
    public void pauseTimer(){
        // Keeps mto, so the next startTimer takes the restart branch and can resume from the
        // stored time.
        if (mto!=null){
            mto.cancel();
            mto.cancelCustomFinish();
        }

    }
}
