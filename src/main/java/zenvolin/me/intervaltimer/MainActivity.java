/*
 * Runs an interval-training timer screen: the user edits work and rest intervals (minutes and
 * seconds) and a sets count, and each edit is written through DataController, which also holds the
 * running state (type id, remaining milliseconds, call state). Checking cbMain starts a get-ready
 * countdown via TimerHelper, records the setup as a Timer in the saved list, and shows a
 * notification. onTimerFinish then maps each id it receives to a screen method, and each of those
 * starts the next countdown. Unchecking pauses, and holding the reset button clears everything.
 * Notification broadcasts can toggle play/pause or close the app, and press-and-hold on the step
 * buttons repeats through a Handler.
 */
package zenvolin.me.intervaltimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.entities.NotificationHelper;
import zenvolin.me.intervaltimer.entities.SoundHelper;
import zenvolin.me.intervaltimer.entities.TimerHelper;
import zenvolin.me.intervaltimer.interfacies.Constants;
import zenvolin.me.intervaltimer.interfacies.OnTimerFInishListener;
import zenvolin.me.intervaltimer.models.classies.Timer;
import zenvolin.me.intervaltimer.utils.ContextHolder;
import zenvolin.me.intervaltimer.utils.LogUtils;
import zenvolin.me.intervaltimer.utils.RateHelper;
import zenvolin.me.intervaltimer.utils.SharedPreferencesManager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnLongClickListener, OnTimerFInishListener,
        View.OnTouchListener {
    /**
     * The annotated views are bound by ButterKnife.bind in onCreate and are null until that call,
     * so nothing may touch them earlier.
     */
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.layout_training)
    RelativeLayout layoutTraining;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.cb_main)
    CheckBox cbMain;
    @BindView(R.id.layout_sets)
    LinearLayout layoutSets;
    @BindView(R.id.tv_sets_count)
    TextView tvSetsCount;
    @BindView(R.id.ib_work_inter_add)
    ImageView ibWorkInterAdd;
    @BindView(R.id.ib_work_inter_sub)
    ImageView ibWorkInterSub;
    @BindView(R.id.ib_add_sets)
    ImageView ibAddSets;
    @BindView(R.id.ib_sub_sets)
    ImageView ibSubSets;
    @BindView(R.id.et_work_interval_minutes)
    EditText etWorkIntervalMinutes;
    @BindView(R.id.et_work_interval_seconds)
    EditText etWorkIntervalSeconds;
    @BindView(R.id.et_rest_interval_minutes)
    EditText etRestIntervalMinutes;
    @BindView(R.id.et_rest_interval_seconds)
    EditText etRestIntervalSeconds;
    @BindView(R.id.ib_rest_inter_add)
    ImageView ibRestInterAdd;
    @BindView(R.id.ib_rest_inter_sub)
    ImageView ibRestInterSub;
    @BindView(R.id.et_sets)
    EditText etSets;
    @BindView(R.id.ll_rate_us)
    LinearLayout llRateUs;
    @BindView(R.id.layout_rate)
    LinearLayout layoutRate;
    @BindView(R.id.rl_fab)
    RelativeLayout rlFab;
    @BindView(R.id.layout_pause)
    RelativeLayout layoutPause;
    @BindView(R.id.ib_minus)
    TextView ibMinus;
    @BindView(R.id.ib_plus)
    TextView ibPlus;
    @BindView(R.id.layout_plus_minus_five)
    LinearLayout layoutPlusMinusFive;
    @BindView(R.id.cb_halp_alarm)
    CheckBox cbHalfAlarm;
    @BindView(R.id.et_timer_title)
    EditText etTimerTitle;
    /**
     * Found by id in init rather than bound. A long press on it runs resetApp.
     */
    private Button btnHoldToReset;
    /**
     * True when the launching intent carries an existing Timer to edit. getReadyScreen then
     * replaces that list entry instead of appending a new one.
     */
    private boolean isFromPrefs;
    /**
     * Index of the edited Timer in the saved list. -1 means the intent gave no position, and
     * getReadyScreen then saves nothing.
     */
    private int positionFromPrefs = -1;
    private AudioManager audio;
    /**
     * Set by onTouch to say which step button is held, so mAction knows which step to repeat.
     */
    private int CODE = 0;
    /**
     * Non-null only while a step button is held. doAction creates it on press and clears it on
     * release.
     */
    private Handler mHandler;
    // Repeats the held button's action while it stays pressed
    Runnable mAction = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(getClass().getSimpleName(), "performing mAction");
            // Uses the same step methods as onClick, so a held button changes values by exactly
            // the same rules as a tap.
            switch (CODE) {
                case Constants.CODE_SUB_WORK_INTERVAL:
                    addAndSubWorkAndRestInterval(true, false);
                    break;
                case Constants.CODE_ADD_WORK_INTERVAL:
                    addAndSubWorkAndRestInterval(true, true);
                    break;
                case Constants.CODE_ADD_REST_INTERVAL:
                    addAndSubWorkAndRestInterval(false, true);
                    break;
                case Constants.CODE_SUB_REST_INTERVAL:
                    addAndSubWorkAndRestInterval(false, false);
                    break;
                case Constants.CODE_ADD_SETS:
                    etSets.setText(String.valueOf(addSets()));
                    break;
                case Constants.CODE_SUB_SETS:
                    etSets.setText(String.valueOf(subSets()));
                    break;
            }
            // Keeps repeating until doAction removes this callback on ACTION_UP or ACTION_CANCEL.
            mHandler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ContextHolder is initialised before the layout and other helpers are touched.
        ContextHolder.initialize(this);
        setContentView(R.layout.activity_main);
        // Keeps the display on for as long as this activity is in front, so the countdown stays
        // visible during a workout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before init, because init reads and wires the bound views.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init. Without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(broadcastReceiver);
    }

    private void init() {
        // The filter uses the same string that onReceive later uses as the extra key for the
        // command.
        registerReceiver(broadcastReceiver, new IntentFilter(getString(R.string.notification_action)));
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        cbMain.setOnCheckedChangeListener(this);
        btnHoldToReset = findViewById(R.id.btn_hold_to_reset);
        btnHoldToReset.setOnLongClickListener(this);
        // This runs before the TextWatcher is attached, so filling the field here does not write
        // the value back to storage.
        etSets.setText(String.valueOf(DataController.getInstance().getSetsCount(this)));
        setDefValueForWorkAndRest();
        etSets.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                int iText;
                // An empty field or "0" becomes "00". That setText re-enters this method once with
                // "00", which passes the check and parses to 0, so the recursion stops there.
                if (!(text.equals("")) && !(text.equals("0"))) {
                    iText = Integer.parseInt(text);
                } else {
                    etSets.setText("00");
                    iText = 0;
                }
                // Each accepted edit is stored as both the sets count and the main sets count,
                // keeping the two equal while the user edits.
                DataController.getInstance().setSetsCount(MainActivity.this, iText);
                DataController.getInstance().setMainSetsCount(MainActivity.this, iText);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etWorkIntervalMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Validation runs only on focus loss, so a partly typed value is not corrected
                // while the user is still typing.
                if (!hasFocus) {
                    validateMinutes(true);
                }
            }
        });
        etRestIntervalMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateMinutes(false);
                }
            }
        });
        etWorkIntervalSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateSeconds(true);
                }
            }
        });
        etRestIntervalSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    validateSeconds(false);
                }
            }
        });
        ibAddSets.setOnTouchListener(this);
        ibSubSets.setOnTouchListener(this);
        ibWorkInterAdd.setOnTouchListener(this);
        ibWorkInterSub.setOnTouchListener(this);
        ibRestInterAdd.setOnTouchListener(this);
        ibRestInterSub.setOnTouchListener(this);
        cbHalfAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DataController.getInstance().setHalfAlarm(MainActivity.this, b);
            }
        });
        // Restores the stored half-alarm choice after the listener is attached, so
        // setChecked(true) writes the same value back.
        if (DataController.getInstance().isHalfAlarm(this)) {
            cbHalfAlarm.setChecked(true);
        } else {
            cbHalfAlarm.setChecked(false);
        }
        // Runs last so that a Timer passed in the intent overrides the stored defaults set just
        // above. Its setText on etSets fires the watcher, which stores that timer's sets count.
        getObjectFromFirstActivity();
    }

    private void getObjectFromFirstActivity() {
        Intent i = getIntent();
        // The cast and the getters below are reached only when the boolean extra is true, so the
        // timer object is read only in edit mode.
        Timer object = (Timer) i.getSerializableExtra(getString(R.string.timer_key));
        isFromPrefs = i.getBooleanExtra(getString(R.string.timer_key_logic), false);
        positionFromPrefs = i.getIntExtra(getString(R.string.timer_key_position), -1);
        if (isFromPrefs) {
            etTimerTitle.setText(object.getTitle());
            etSets.setText(String.valueOf(object.getMainSetsCount()));
            etWorkIntervalMinutes.setText(String.valueOf(object.getWorkIntervalMinutes()));
            etWorkIntervalSeconds.setText(String.valueOf(object.getWorkIntervalSeconds()));
            etRestIntervalMinutes.setText(String.valueOf(object.getRestIntervalMinutes()));
            etRestIntervalSeconds.setText(String.valueOf(object.getRestIntervalSeconds()));
            // getReadyScreen reads the intervals from storage, so the timer's own are stored.
            DataController.getInstance().setWorkIntervalTime(this, object.getWorkIntervalMinutes(), object.getWorkIntervalSeconds());
            DataController.getInstance().setRestIntervalTime(this, object.getRestIntervalMinutes(), object.getRestIntervalSeconds());
        }
    }

    /**
     * Pads to two digits for the minute and second fields. For example, 5 becomes "05" and 12
     * stays "12".
     */
    private String validateDEfValue(int value) {
        String strValue;
        if (value < 10) {
            strValue = "0" + value;
        } else {
            strValue = String.valueOf(value);
        }
        return strValue;
    }

    private void setDefValueForWorkAndRest() {
        // On first run nothing is stored yet, so the fields keep their layout defaults.
        if (!DataController.getInstance().isFirstRun(this)) {
            String workMinutes = validateDEfValue(DataController.getInstance().getWorkIntervalMinutes(this));
            String workSeconds = validateDEfValue(DataController.getInstance().getWorkIntervalSeconds(this));
            String restMinutes = validateDEfValue(DataController.getInstance().getRestIntervalMinutes(this));
            String restSeconds = validateDEfValue(DataController.getInstance().getRestIntervalSeconds(this));
            etWorkIntervalMinutes.setText(workMinutes);
            etWorkIntervalSeconds.setText(workSeconds);
            etRestIntervalMinutes.setText(restMinutes);
            etRestIntervalSeconds.setText(restSeconds);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Focus is moved to the checkbox first, so any interval field being edited loses focus and
        // its validator saves the value before a countdown reads it.
        if (b) {
            getFocus(compoundButton);
            // MAIN_ID means no workout is in progress, so checking starts a fresh get-ready phase.
            // Any other type means a paused run is being resumed.
            if (getTypeId() == Constants.MAIN_ID) {
                getReadyScreen();
                createNotification();
            } else {
                animateHoldToResetBtn(false);
                pauseScreen(false);
            }
            // Runs in both branches. On a fresh start it only acts if the stored first-start id
            // already says NOT_FIRST_TIMER_ID.
            continueTimer();
        } else {
            pauseScreen(true);
            animateHoldToResetBtn(true);
        }
    }

    private void continueTimer() {
        // resetApp stores FIRST_START_TIMER_ID. Resuming from the saved remaining time needs
        // NOT_FIRST_TIMER_ID and a saved value other than Constants.NA.
        int firstStartTimerId = DataController.getInstance().getFirstStartTimerId(this);
        if (firstStartTimerId == Constants.NOT_FIRST_TIMER_ID) {
            long savedTimerInMilliseconds = DataController.getInstance().getTimerInMilliseconds(this);
            if (savedTimerInMilliseconds != Constants.NA) {
                // Passes the stored value as is, with false as the last argument. The phase
                // screens pass true, while resume and the plus/minus buttons pass false.
                TimerHelper.getInstance().startTimer(savedTimerInMilliseconds, tvTimer, this, false);
            }
        }
    }

    private void pauseScreen(boolean show) {
        if (show) {
            // Once the stored type is ALL_DONE_ID, a pause request is ignored. This covers
            // allDoneScreen unchecking cbMain, which would otherwise show the pause overlay after
            // the run has ended.
            if (DataController.getInstance().getTypeId(this) != Constants.ALL_DONE_ID) {
                NotificationHelper.getInstance().setNotificationPause(true);
                layoutPause.setVisibility(View.VISIBLE);
                TimerHelper.getInstance().pauseTimer();
            }
        } else {
            // Un-pausing only hides the overlay and updates the notification. The countdown itself
            // restarts in continueTimer.
            NotificationHelper.getInstance().setNotificationPause(false);
            layoutPause.setVisibility(View.GONE);
        }
    }

    /**
     * Taps arrive here, while holds go through onTouch. Because onTouch returns false, the view
     * still reports the click.
     */
    @OnClick({R.id.ib_work_inter_add, R.id.ib_add_sets, R.id.ib_work_inter_sub, R.id.ib_sub_sets
            , R.id.ib_rest_inter_add, R.id.ib_rest_inter_sub, R.id.ll_rate_us, R.id.ib_plus
            , R.id.ib_minus})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_work_inter_add:
                addAndSubWorkAndRestInterval(true, true);
                break;
            case R.id.ib_work_inter_sub:
                addAndSubWorkAndRestInterval(true, false);
                break;
            case R.id.ib_add_sets:
                etSets.setText(String.valueOf(addSets()));
                break;
            case R.id.ib_sub_sets:
                etSets.setText(String.valueOf(subSets()));
                break;
            case R.id.ib_rest_inter_add:
                addAndSubWorkAndRestInterval(false, true);
                break;
            case R.id.ib_rest_inter_sub:
                addAndSubWorkAndRestInterval(false, false);
                break;
            case R.id.ll_rate_us:
                // The rate action runs at most once: after the flag is saved, further taps do
                // nothing.
                if (!SharedPreferencesManager.getInstance().getIsAppRated()) {
                    RateHelper.rateApp(getApplicationContext());
                    SharedPreferencesManager.getInstance().saveIsAppRated(true);
                }
                break;
            case R.id.ib_plus:
                // The running countdown is stopped before a new one starts, so only one countdown
                // is active at a time.
                TimerHelper.getInstance().stopTimer();
                LogUtils.d(getClass().getSimpleName(), "DataController.getInstance().getTimerInMilliseconds(this) " + DataController.getInstance().getTimerInMilliseconds(this));
                // Converts the stored remaining milliseconds to whole seconds with integer
                // division and adds five. For example, 42300 ms gives 42 + 5 = 47 seconds.
                TimerHelper.getInstance().startTimer((DataController.getInstance().getTimerInMilliseconds(this) / 1000) + 5, tvTimer, this, false);
                break;
            case R.id.ib_minus:
                TimerHelper.getInstance().stopTimer();
                // Same conversion minus five. For example, 42300 ms gives 42 - 5 = 37 seconds.
                TimerHelper.getInstance().startTimer((DataController.getInstance().getTimerInMilliseconds(this) / 1000) - 5, tvTimer, this, false);
                break;
        }
        // Moving focus to the tapped view takes it away from any interval field, which triggers
        // that field's focus-loss validation.
        getFocus(view);
    }

    private void getFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.btn_hold_to_reset:
                resetApp();
                break;
        }
        // Returning false reports the long click as not consumed.
        return false;
    }

    /**
     * Only toggles between VISIBLE and INVISIBLE. INVISIBLE keeps the button's space in the
     * layout.
     */
    private void animateHoldToResetBtn(boolean show) {
        int height = (int) getResources().getDimension(R.dimen.btnHoldToResetHeight);
        int margin = (int) getResources().getDimension(R.dimen.main_margin);
        if (!show) {
            btnHoldToReset.setVisibility(View.INVISIBLE);
            LogUtils.d(getClass().getSimpleName(), "!visible");
        } else {
            btnHoldToReset.setVisibility(View.VISIBLE);
            LogUtils.d(getClass().getSimpleName(), "visible");

        }
    }

    private int getTypeId() {
        return DataController.getInstance().getTypeId(this);
    }

    private void getReadyScreen() {
        // Reads the stored intervals and sets count rather than the edit fields, which is why edit
        // mode stores the loaded timer's intervals first.
        int setCount = DataController.getInstance().getSetsCount(this);
        int restMinutes = DataController.getInstance().getRestIntervalMinutes(this);
        int restSeconds = DataController.getInstance().getRestIntervalSeconds(this);
        int workMinutes = DataController.getInstance().getWorkIntervalMinutes(this);
        int workSeconds = DataController.getInstance().getWorkIntervalSeconds(this);
        layoutPlusMinusFive.setVisibility(View.INVISIBLE);
        SoundHelper.getInstance().playTrack(true, false, false);
        // Storing GET_READY_ID moves the state away from MAIN_ID, so a later check of cbMain
        // counts as a resume, not a new start.
        DataController.getInstance().setTypeId(this, Constants.GET_READY_ID);
        layoutTraining.setVisibility(View.VISIBLE);
        layoutTraining.setBackgroundColor(ContextCompat.getColor(this, R.color.getReadyBackgroundColor));
        tvCategory.setText(getString(R.string.get_ready));
        tvSetsCount.setText(String.valueOf(setCount));
        // The get-ready countdown uses a fixed constant length, not a user value.
        TimerHelper.getInstance().startTimer(Constants.GET_READY_TIME, tvTimer, this, true);
        tvSetsCount.setVisibility(View.VISIBLE);
        tvTimer.setTextSize(100);
        tvCategory.setVisibility(View.VISIBLE);
        Timer timer = new Timer();
        // The main sets count comes from the field text, which the watcher keeps at "00" or
        // digits. "00" parses to 0.
        int mainSetsCount = Integer.parseInt(etSets.getText().toString());
        String title;
        if (!etTimerTitle.getText().toString().equals("")) {
            title = etTimerTitle.getText().toString();
        } else {
            // An untitled timer is named after its place in the list. For example, with 3 saved
            // timers the title is the timer string followed by " 4".
            int counter = DataController.getInstance().getTimersFromJson(this).size() + 1;
            title = getString(R.string.timer) + " " + counter;
        }
        timer.setTitle(title);
        // Every timer saved from this screen gets view type 2.
        timer.setViewType(2);
        timer.setSetsCount(setCount);
        timer.setMainSetsCount(mainSetsCount);
        timer.setRestIntervalMinutes(restMinutes);
        timer.setRestIntervalSeconds(restSeconds);
        timer.setWorkIntervalMinutes(workMinutes);
        timer.setWorkIntervalSeconds(workSeconds);
        // In edit mode the entry at positionFromPrefs is overwritten in the list, which is then
        // saved again. Otherwise the timer is appended as a new entry.
        if (isFromPrefs) {
            ArrayList<Timer> timersFromJson = DataController.getInstance().getTimersFromJson(this);
            if (positionFromPrefs != -1) {
                timersFromJson.set(positionFromPrefs, timer);
                DataController.getInstance().saveTimersListAsJsonToPrefs(this, timersFromJson);
            }
        } else {
            addTimerToTimersList(timer);
        }
    }

    private void workItScreen() {
        // The plus/minus-five row is shown only during work and rest phases. It is hidden in
        // get-ready and all-done.
        layoutPlusMinusFive.setVisibility(View.VISIBLE);
        SoundHelper.getInstance().playTrack(true, false, false);
        layoutTraining.setBackgroundColor(ContextCompat.getColor(this, R.color.workItBackgroundColor));
        tvCategory.setText(getString(R.string.work_it));
        // The countdown length comes from DataController's total in seconds for the stored work
        // interval, not from the edit fields.
        int workIntervalInSeconds = DataController.getInstance().getWorkIntervalInSeconds(this);
        TimerHelper.getInstance().startTimer(workIntervalInSeconds, tvTimer, this, true);
        rlFab.setVisibility(View.VISIBLE);
    }

    private void restNowScreen() {
        layoutPlusMinusFive.setVisibility(View.VISIBLE);
        SoundHelper.getInstance().playTrack(false, true, false);
        layoutTraining.setBackgroundColor(ContextCompat.getColor(this, R.color.restNowBackgroundColor));
        tvCategory.setText(getString(R.string.rest_now));
        // Shows the sets count as stored now. The count shown on the get-ready screen was read
        // once at its start.
        tvSetsCount.setText(String.valueOf(DataController.getInstance().getSetsCount(this)));
        int restIntervalInSeconds = DataController.getInstance().getRestIntervalInSeconds(this);
        TimerHelper.getInstance().startTimer(restIntervalInSeconds, tvTimer, this, true);
        rlFab.setVisibility(View.VISIBLE);
    }

    private void allDoneScreen() {
        layoutPlusMinusFive.setVisibility(View.INVISIBLE);
        // The three flags choose which sound is played. The work and get-ready screens pass (true,
        // false, false), and rest passes (false, true, false).
        SoundHelper.getInstance().playTrack(false, true, true);
        layoutTraining.setBackgroundColor(ContextCompat.getColor(this, R.color.mainBackgroundColor));
        // The rate prompt appears only until the user has rated through ll_rate_us.
        if (!SharedPreferencesManager.getInstance().getIsAppRated()) {
            layoutRate.setVisibility(View.VISIBLE);
        } else {
            layoutRate.setVisibility(View.GONE);
        }
        rlFab.setVisibility(View.GONE);
        animateHoldToResetBtn(true);
        // Unchecking fires onCheckedChanged(false). pauseScreen then does nothing if the stored
        // type is ALL_DONE_ID, but the hold-to-reset button is still shown.
        cbMain.setChecked(false);
        tvSetsCount.setVisibility(View.GONE);
        tvTimer.setText(getString(R.string.all_done));
        tvTimer.setTextSize(30);
        tvCategory.setVisibility(View.GONE);
        // Hidden again here so a pause overlay shown while unchecking does not stay over the
        // all-done text.
        layoutPause.setVisibility(View.GONE);
        NotificationHelper.getInstance().removeNotification();
    }

    private int subSets() {
        String textSetCount = etSets.getText().toString();
        int iSetCount;
        // Empty text, "00" or "1" gives 1, so stepping down never goes below 1. The new value is
        // stored as both sets count and main sets count.
        if (!(textSetCount.equals("")) && Integer.parseInt(textSetCount) > 1) {
            iSetCount = Integer.parseInt(textSetCount) - 1;
        } else {
            iSetCount = 1;
        }
        DataController.getInstance().setSetsCount(this, iSetCount);
        DataController.getInstance().setMainSetsCount(this, iSetCount);
        return iSetCount;
    }

    /**
     * An empty field counts as 0, and the result is capped at Constants.MAX_VALUE. For example,
     * with MAX_VALUE at the limit, a tap leaves the value unchanged.
     */
    private int addSets() {
        String textSetCount = etSets.getText().toString();
        if (textSetCount.equals("")) {
            textSetCount = "0";
        }
        int iSetCount = Integer.parseInt(textSetCount);
        if (iSetCount < Constants.MAX_VALUE) {
            iSetCount = iSetCount + 1;
        } else {
            iSetCount = Constants.MAX_VALUE;
        }
        // As in subSets, the new value is stored as both the sets count and the main sets count.
        DataController.getInstance().setSetsCount(this, iSetCount);
        DataController.getInstance().setMainSetsCount(this, iSetCount);
        return iSetCount;
    }

    private void addAndSubWorkAndRestInterval(boolean isWork, boolean isUp) {
        EditText seconds = null;
        EditText minutes = null;
        if (isWork) {
            seconds = this.etWorkIntervalSeconds;
            minutes = this.etWorkIntervalMinutes;
        } else {
            seconds = etRestIntervalSeconds;
            minutes = etRestIntervalMinutes;
        }
        // An empty field counts as 0, as in addSets.
        String minutesText = minutes.getText().toString();
        String secondsText = seconds.getText().toString();
        int tempMinutes = minutesText.equals("") ? 0 : Integer.parseInt(minutesText);
        int tempSeconds = secondsText.equals("") ? 0 : Integer.parseInt(secondsText);
        // Counting up: at 03:59 the minutes become 4 and the seconds wrap, giving 04:00. Once
        // minutes reach 59, the seconds are forced to 0, so repeated steps stop at 59:00.
        if (isUp) {
            if (tempSeconds == 59) {
                if (tempMinutes != 60) {
                    tempMinutes = tempMinutes + 1;
                }
                // wraps to 00 after the increment below
                tempSeconds = -1;
            }
            // With 58:59 the minutes first become 59, so this branch then gives 59:00 rather than
            // 59:00 plus one second.
            if (tempMinutes != 59) {
                tempSeconds = tempSeconds + 1;
            } else {
                tempSeconds = 0;
            }
        } else {
            // Counting down: 03:00 becomes 02:59. At 00:00 the minutes stay 0 and the seconds
            // become 59, giving 00:59.
            if (tempSeconds == 0) {
                if (tempMinutes != 0) {
                    tempMinutes = tempMinutes - 1;
                }
                // wraps to 59 after the decrement below
                tempSeconds = 60;
            }
            // At 00:01 the seconds are not lowered, so stepping down stops at one second.
            if (!(tempMinutes == 0 && tempSeconds == 1)) {
                tempSeconds = tempSeconds - 1;
            }
        }
        String strSeconds;
        // Both parts are padded to two digits, so 4 minutes and 0 seconds show as "04" and "00".
        if (tempSeconds < 10) {
            strSeconds = "0" + String.valueOf(tempSeconds);
        } else {
            strSeconds = String.valueOf(tempSeconds);
        }
        String strMinutes;
        if (tempMinutes < 10) {
            strMinutes = "0" + String.valueOf(tempMinutes);
        } else {
            strMinutes = String.valueOf(tempMinutes);
        }
        minutes.setText(strMinutes);
        seconds.setText(strSeconds);
        // Only the chosen interval is stored. The fields and storage then agree without waiting
        // for focus-loss validation.
        if (isWork) {
            DataController.getInstance().setWorkIntervalTime(this, tempMinutes, tempSeconds);
        } else {
            DataController.getInstance().setRestIntervalTime(this, tempMinutes, tempSeconds);
        }
    }


    private void addTimerToTimersList(Timer object) {
        DataController.getInstance().addTimerToTimers(this, object);
    }

    private void resetApp() {
        // Restoring FIRST_START_TIMER_ID and MAIN_ID makes the next check of cbMain start a new
        // get-ready phase instead of resuming.
        DataController.getInstance().setFirstStartTimerId(this, Constants.FIRST_START_TIMER_ID);
        DataController.getInstance().setTypeId(this, Constants.MAIN_ID);
        layoutTraining.setVisibility(View.GONE);
        animateHoldToResetBtn(false);
        // If the box was checked, this fires the pause path, which shows layoutPause and the reset
        // button. The following lines run afterwards and hide the overlay again.
        cbMain.setChecked(false);
        layoutPause.setVisibility(View.GONE);
        TimerHelper.getInstance().stopTimer();
        layoutRate.setVisibility(View.GONE);
        // Puts the main sets count back into the field. The TextWatcher then stores it as both
        // counts again.
        etSets.setText(String.valueOf(DataController.getInstance().getMainSetsCount(this)));
        NotificationHelper.getInstance().removeNotification();
        rlFab.setVisibility(View.VISIBLE);
    }

    private void validateMinutes(boolean isWork) {
        String minutesString = null;
        EditText etMinutes;
        if (isWork) {
            minutesString = etWorkIntervalMinutes.getText().toString();
            etMinutes = etWorkIntervalMinutes;
        } else {
            minutesString = etRestIntervalMinutes.getText().toString();
            etMinutes = etRestIntervalMinutes;
        }
        int iMinutes;
        // Empty text or "0" becomes 0, shown as "00". Values above 59 are clamped to 59. For
        // example, typing 75 leaves "59". A value of 59 or less is stored without rewriting the
        // field.
        if (!minutesString.equals("") && !(minutesString.equals("0"))) {
            iMinutes = Integer.parseInt(minutesString);
            if (iMinutes > 59) {
                iMinutes = 59;
                etMinutes.setText(String.valueOf(iMinutes));
            }
        } else {
            iMinutes = 0;
            etMinutes.setText("00");
        }
        LogUtils.d(getClass().getSimpleName(), "iMinutes == " + iMinutes);
        if (isWork) {
            DataController.getInstance().setWorkIntervalMinutes(this, iMinutes);
        } else {
            DataController.getInstance().setRestIntervalMinutes(this, iMinutes);
        }
    }

    private void validateSeconds(boolean isWork) {
        EditText etSeconds = null;
        EditText etMinutes = null;
        if (isWork) {
            etSeconds = etWorkIntervalSeconds;
            etMinutes = etWorkIntervalMinutes;
        } else {
            etSeconds = etRestIntervalSeconds;
            etMinutes = etRestIntervalMinutes;
        }
        String secondsString = etSeconds.getText().toString();
        String minutesString = etMinutes.getText().toString();
        int iSeconds;
        // A zero or empty seconds field becomes 1, shown as "01", so an interval always has at
        // least one second.
        if (!secondsString.equals("") && !(secondsString.equals("0")) && !(secondsString.equals("00"))) {
            iSeconds = Integer.parseInt(secondsString);
        } else {
            iSeconds = 1;
            etSeconds.setText("01");
        }
        int iMinutes = Integer.parseInt(minutesString);
        // Seconds above 60 carry one minute. For example, 02 minutes and 75 seconds become 3
        // minutes and 15 seconds. Exactly 60 is kept as 60, and only one carry is done, so 130
        // becomes +1 minute and 70.
        if (iSeconds > 60) {
            iMinutes = iMinutes + 1;
            iSeconds = iSeconds - 60;
            etMinutes.setText(String.valueOf(iMinutes));
            // The minute is saved only when a carry happened. Otherwise the minutes saved by
            // validateMinutes stay as they are.
            savingMinutesDependsOnSeconds(isWork, iMinutes);
        }
        savingSecondsByType(isWork, iSeconds);
        // Rewrites the field in two-digit form. For example, 7 shows as "07".
        if (iSeconds >= 10) {
            etSeconds.setText(String.valueOf(iSeconds));
        } else {
            etSeconds.setText("0" + String.valueOf(iSeconds));
        }
    }

    private void savingMinutesDependsOnSeconds(boolean isWork, int iMinutes) {
        if (isWork) {
            DataController.getInstance().setWorkIntervalMinutes(this, iMinutes);
        } else {
            DataController.getInstance().setRestIntervalMinutes(this, iMinutes);
        }
    }

    private void savingSecondsByType(boolean isWork, int iSeconds) {
        if (isWork) {
            DataController.getInstance().setWorkIntervalSeconds(this, iSeconds);
        } else {
            DataController.getInstance().setRestIntervalSeconds(this, iSeconds);
        }
    }

    @Override
    public void onTimerFinish(int timerId) {
        // The notification icon is updated for every id, before the matching screen starts.
        NotificationHelper.getInstance().updateNotificationIcon(timerId);
        // Ids without a case, such as MAIN_ID, only update the icon.
        switch (timerId) {
            case Constants.GET_READY_ID:
                // The notification's sets count is refreshed before the get-ready and rest
                // screens, but not before work or all-done.
                NotificationHelper.getInstance().updateNotificationSetsCount();
                getReadyScreen();
                break;
            case Constants.WORK_IT_ID:
                workItScreen();
                break;
            case Constants.REST_NOW_ID:
                NotificationHelper.getInstance().updateNotificationSetsCount();
                restNowScreen();
                break;
            case Constants.ALL_DONE_ID:
                allDoneScreen();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Records which button is held and passes the event to doAction. Views not listed are
        // ignored.
        switch (view.getId()) {
            case R.id.ib_work_inter_sub:
                CODE = Constants.CODE_SUB_WORK_INTERVAL;
                doAction(motionEvent);
                break;
            case R.id.ib_work_inter_add:
                CODE = Constants.CODE_ADD_WORK_INTERVAL;
                doAction(motionEvent);
                break;
            case R.id.ib_rest_inter_add:
                CODE = Constants.CODE_ADD_REST_INTERVAL;
                doAction(motionEvent);
                break;
            case R.id.ib_rest_inter_sub:
                CODE = Constants.CODE_SUB_REST_INTERVAL;
                doAction(motionEvent);
                break;
            case R.id.ib_add_sets:
                CODE = Constants.CODE_ADD_SETS;
                doAction(motionEvent);
                break;
            case R.id.ib_sub_sets:
                CODE = Constants.CODE_SUB_SETS;
                doAction(motionEvent);
                break;
        }
        // Returning false lets the view keep handling the touch, so a plain tap still reaches
        // onClick.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            // Both volume keys are returned as handled on key down and key up, but the volume
            // changes only on down. The music stream is adjusted, and the system volume bar is
            // shown.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    LogUtils.d("Volume", "up");
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    LogUtils.d("Volume", "down");
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            default:
                // Every other key goes to the default dispatch.
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * The non-null handler check stops repeated ACTION_DOWN events from posting mAction twice.
     * ACTION_UP or ACTION_CANCEL removes the callback and clears the handler so the next press can
     * start again.
     */
    private boolean doAction(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A release without an active press, such as a second ACTION_UP, is ignored.
                if (mHandler == null) return true;
                mHandler.removeCallbacks(mAction);
                mHandler = null;
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                if (mHandler != null) return true;
                mHandler = new Handler();
                // The first repeat runs 100 ms after the press, then every 200 ms. For example, a
                // 650 ms hold steps at 100, 300 and 500 ms.
                mHandler.postDelayed(mAction, 100);
            }
            break;
        }
        return false;
    }


    /**
     * Registered in init and unregistered in onDestroy. The notification's buttons reach the
     * activity through it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The command is read from an extra whose key is the same string as the filter action.
            // It is compared against the close, open and play/pause strings.
            String action = intent.getStringExtra(getString(R.string.notification_action));
            if (action.equals(getString(R.string.close_notification))) {
                closeApp();
            } else if (action.equals(getString(R.string.open_notification))) {

                // The open command is only logged.
                LogUtils.d(getClass().getSimpleName(), "open_notification");
            } else if (action.equals(getString(R.string.play_pause_notification))) {
                LogUtils.d(getClass().getSimpleName(), "play_pause");
                // Toggling cbMain runs onCheckedChanged, which pauses or resumes the countdown.
                // The notification button is then set to match the new state.
                if (cbMain.isChecked()) {
                    cbMain.setChecked(false);
                    NotificationHelper.getInstance().updateNotificationPlayPauseButton(false);
                } else {
                    cbMain.setChecked(true);
                    NotificationHelper.getInstance().updateNotificationPlayPauseButton(true);

                }
            }
        }
    };

    private void createNotification() {
        // Called only when a fresh get-ready phase starts. The pause, all-done and reset paths
        // update or remove this notification.
        NotificationHelper.getInstance().showNotification(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The call state is read from storage, so whatever writes it decides when these pause and
        // resume paths run.
        int callState = DataController.getInstance().getCallState(this);
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            // The call state is reset to idle first, so a later resume does not restart the
            // countdown a second time.
            DataController.getInstance().setCallState(this, TelephonyManager.CALL_STATE_IDLE);
            pauseScreen(false);
            continueTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        int callState = DataController.getInstance().getCallState(this);
        // Only a ringing call pauses here. Leaving the app for any other reason keeps the
        // countdown running.
        if (callState == TelephonyManager.CALL_STATE_RINGING) {
            pauseScreen(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It asks for confirmation through the dialog in
        // exit mode.
        showSureDialog(true);
    }

    public void closeApp() {
        LogUtils.d(getClass().getSimpleName(), "step 2");
        // The countdown is stopped before the task is finished. System.exit then ends the whole
        // process.
        TimerHelper.getInstance().stopTimer();
        finishAffinity();
        System.exit(0);
    }

    private void showSureDialog(final boolean exit) {
        new MaterialDialog.Builder(this)
                .title(R.string.back_dialog_title)
                .content(R.string.back_dialog_content)
                .positiveText(R.string.text_ok)
                .negativeText(R.string.text_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With exit true, confirming resets all state and finishes the activity.
                        // With false, the activity is restarted with its original intent.
                        if (exit) {
                            int typeId = DataController.getInstance().getTypeId(MainActivity.this);
                            if (typeId != Constants.ALL_DONE_ID) {
                                DataController.getInstance().getTypeId(MainActivity.this);
                            }
                            resetApp();
                            finish();
                        } else {
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                        // Cancel only closes the dialog and leaves the timer as it was.
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    private void startDefaultTimer() {
    }
}
