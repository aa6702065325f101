package zenvolin.me.intervaltimer.servicies;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.interfacies.Constants;

/**
 * Follows the phone's call state and stores it through DataController: CALL_START_ID when a call
 * rings, CALL_END_ID when that call is over. MainActivity pauses the run on the first and resumes
 * it on the second.
 */
public class MainService extends Service {

    private TelephonyManager telephonyManager;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            DataController dataController = DataController.getInstance();
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                dataController.setCallState(MainService.this, Constants.CALL_START_ID);
            } else if (state == TelephonyManager.CALL_STATE_IDLE
                    && dataController.getCallState(MainService.this) == Constants.CALL_START_ID) {
                dataController.setCallState(MainService.this, Constants.CALL_END_ID);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
