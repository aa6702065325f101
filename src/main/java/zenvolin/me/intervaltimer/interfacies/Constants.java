/*
 * Shared integer and string codes: first-run and first-start flags, call kinds, phase types,
 * default sets and interval lengths, and codes for adding to or subtracting from sets and
 * intervals. Some groups reuse the same numbers.
 */
package zenvolin.me.intervaltimer.interfacies;

public interface Constants {
    int MAIN_ID = 1;
    int VIEW_LABEL = 1;
    int VIEW_TRACK_GROUP = 2;
    int DEF_SETS_COUNT = 3;
    String NOT_ARGUMENT = "N/A";
    int NA = -1;
    int APP_RUNN_FIRST_TIME = 1;
    int APP_RUNN_NOT_FIRST_TIME = 2;
    int FIRST_START_TIMER_ID = 1;
    int NOT_FIRST_TIMER_ID = 2;
    int CALL_DEFAULT_ID = 0;
    int CALL_START_ID = 1;
    int CALL_END_ID = 2;
    /**
     * Phase types that MyTimerObject.onFinish moves between and stores through DataController.
     */
    int GET_READY_ID = 2;
    int WORK_IT_ID = 3;
    int REST_NOW_ID = 4;
    int ALL_DONE_ID = 5;

    int WORK_INTERVAL_DEF_MINUTES = 1;
    int WORK_INTERVAL_DEF_SECONDS = 30;
    int REST_INTERVAL_DEF_SECONDS = 30;
    int REST_INTERVAL_DEF_MINUTES = 0;
    int MAX_VALUE = 99;
    int CODE_SUB_SETS = 1;
    int CODE_ADD_SETS = 2;
    int CODE_SUB_WORK_INTERVAL = 3;
    int CODE_ADD_WORK_INTERVAL = 4;
    int CODE_SUB_REST_INTERVAL = 5;
    int CODE_ADD_REST_INTERVAL = 6;
    int START_ID = 6;
    int GET_READY_TIME = 6;
    int PENDING_REMOVAL_TIMEOUT = 1500;

}
