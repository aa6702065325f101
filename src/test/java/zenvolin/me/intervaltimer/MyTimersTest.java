/*
 * Robolectric tests of the saved-timers screen. Before each test, three timers are stored and the
 * list is opened. The tests tap a row to run that timer in MainActivity, swipe rows away, and undo
 * removals through the Snackbar or the row's own button, checking both the adapter and the stored
 * list.
 */
package zenvolin.me.intervaltimer;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.models.classies.Timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTimersTest extends AppHost {
    /**
     * The same singleton the activities use, so stored timers written here are what the screen
     * reads.
     */
    private final DataController data = DataController.getInstance();
    private MyTimersActivity first;
    private RecyclerView list;

    @Before
    public void openSavedTimers() {
        // Legs is run below and shows 2 sets and a 7-second work interval.
        data.saveTimersListAsJsonToPrefs(app, new ArrayList<>(Arrays.asList(
                new Timer("Legs", 2, 2, 2, 0, 4, 0, 7),
                new Timer("Arms", 2, 5, 5, 1, 0, 2, 0),
                new Timer("Core", 2, 3, 3, 0, 30, 1, 0))));
        first = Robolectric.buildActivity(MyTimersActivity.class).setup().get();
        list = first.findViewById(R.id.rv_timers);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aSavedTimerOpensAndRunsWithItsOwnSettings() {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Legs", text(row, R.id.title_text_view));
        // The card click reaches recyclerItemClick, whose intent, with the timer and its position,
        // is the next started activity.
        row.findViewById(R.id.card_view).performClick();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("Legs", text(screen, R.id.et_timer_title));

        activity.findViewById(R.id.cb_main).performClick();
        idle(6000);
        assertEquals("2", text(screen, R.id.tv_sets_count));
        assertEquals("00:07", text(screen, R.id.tv_timer));
        idle(7000);
        assertEquals("00:04", text(screen, R.id.tv_timer));
        // the run replaced its entry in the list
        ArrayList<Timer> timers = data.getTimersFromJson(app);
        assertEquals(3, timers.size());
        assertEquals("Legs", timers.get(0).getTitle());
        assertEquals(7, timers.get(0).getWorkIntervalSeconds());
    }

    /** Swipes the row at this position. */
    private void swipeRow(int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Touches go through the row's vertical middle, so they land on this row.
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down at x = 10, ten moves 20 ms apart each adding a tenth of the list width, then up at
        // width + 10 after 220 ms: a full-width rightward drag that ItemTouchHelper takes as a
        // swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    10 + step * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP,
                10 + list.getWidth(), y, 0));
        // Half a second lets the swipe settle and onSwiped run while staying under the 1.5 s
        // pending removal.
        idle(500);
    }

    @Test
    public void aSwipeRemovesATimerFromTheListAndFromStorage() {
        swipeRow(0);
        // a second swipe while the first is pending removes its own timer
        swipeRow(1);
        // a row pending removal that is swiped again removes nothing more
        swipeRow(1);
        // 1.5 s is the pending-removal time, so both removals have now run and only Core is left.
        idle(1500);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, data.getTimersFromJson(app).size());
        assertEquals("Core", data.getTimersFromJson(app).get(0).getTitle());
    }

    @Test
    public void undoKeepsTheLastSwipedTimerAfterOtherRowsAreShown() {
        ArrayList<Timer> timers = data.getTimersFromJson(app);
        // Twelve more give fifteen rows, more than fit, so scrolling can move the swiped rows off
        // screen.
        for (int i = 1; i <= 12; i++) timers.add(new Timer("Timer " + i, 2, 3, 3, 0, 30, 1, 0));
        data.saveTimersListAsJsonToPrefs(app, timers);
        first = Robolectric.buildActivity(MyTimersActivity.class).setup().get();
        list = first.findViewById(R.id.rv_timers);
        // Arms is swiped first and Legs second, so the shown Snackbar's undo belongs to Legs.
        swipeRow(1);
        swipeRow(0);
        // Scrolling far down sends the swiped rows out of view before undo is pressed.
        list.scrollBy(0, 5000);
        idle(0);
        first.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Two seconds passes Arms' pending removal, leaving 15 - 1 = 14 timers.
        idle(2000);
        // Legs is back; Arms, still pending at the undo, stays removed
        timers = data.getTimersFromJson(app);
        assertEquals(14, timers.size());
        assertEquals("Legs", timers.get(0).getTitle());
        assertEquals("Core", timers.get(1).getTitle());
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowPendingRemovalShowsUndoThatKeepsTheTimer() {
        swipeRow(0);
        // A pending row stays in the list, showing its undo button in place of the title.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.undo_button).getVisibility());
        row.findViewById(R.id.undo_button).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.title_text_view).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.undo_button).getVisibility());
        // Waiting past the pending-removal time shows the undo cancelled it: nothing is removed.
        idle(2000);
        assertEquals(3, data.getTimersFromJson(app).size());
        assertEquals("Legs", data.getTimersFromJson(app).get(0).getTitle());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
