/*
 * Shows one Timer as a list row: its sets count, its work and rest durations, and either its title
 * or an undo button when the row is waiting to be removed. The creator passes in a pending-removal
 * list, a title-keyed map of delayed removal runnables and the Handler they were posted to. bind
 * reads all three, and the undo click edits them, cancels the runnable and then binds the row
 * again. A tap on the card goes to the RecyclerClickListener with the holder's adapter position at
 * the moment of the tap.
 */
package zenvolin.me.intervaltimer.models.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zenvolin.me.intervaltimer.R;
import zenvolin.me.intervaltimer.interfacies.RecyclerClickListener;
import zenvolin.me.intervaltimer.models.classies.Timer;

import java.util.HashMap;
import java.util.List;

public class TimerCard extends AbstractCard {

    /**
     * Set by the two-argument constructor and read by validateWorkoutAndRestTimeFortv to load the
     * minute and second suffix strings.
     */
    private Context context;

    @BindView(R.id.card_view)
    CardView llItemView;

    @BindView(R.id.title_text_view)
    TextView titleTextView;

    @BindView(R.id.tv_sets_count)
    TextView tvSetsCount;

    @BindView(R.id.tv_workout_count)
    TextView tvWorkoutCount;

    @BindView(R.id.tv_rest_count)
    TextView tvRestCount;

    @BindView(R.id.undo_button)
    Button undoButton;

    /**
     * Removal tasks keyed by timer title, so two timers with the same title share one entry. The
     * map is held by reference, so the undo click's removal is visible to whoever passed it in.
     */
    private HashMap<String, Runnable> pendingRunnables;
    /**
     * Held by reference, like the map above; membership decides which branch bind takes.
     */
    private List<Timer> itemsPendingRemoval;
    private Handler handler; // handler for running delayed runnables

    private List<Timer> items;

    private RecyclerClickListener recyclerClickListener;

    public TimerCard(Context context, List<Timer> items, ViewGroup parent,
                     List<Timer> itemsPendingRemoval, HashMap<String, Runnable> pendingRunnables,
                     Handler handler, RecyclerClickListener recyclerClickListener) {
        // The layout is inflated against parent for its layout params but not attached, since
        // RecyclerView attaches rows itself. bind reads the list, map, handler and listener set
        // below, so they must be non-null before bind runs.
        this(context, LayoutInflater.from(context).inflate(R.layout.item_my_timers, parent, false));
        this.itemsPendingRemoval = itemsPendingRemoval;
        this.pendingRunnables = pendingRunnables;
        this.handler = handler;
        this.items = items;
        this.recyclerClickListener = recyclerClickListener;
    }

    public TimerCard(Context context, View viewItem) {
        super(viewItem, context);
        // Fills the @BindView fields from viewItem; every view lookup in bind depends on this
        // having run.
        ButterKnife.bind(this, viewItem);
        this.context = context;}

    @Override
    public void bind(Object object) {

        // Throws ClassCastException if anything other than a Timer is passed in.
        final Timer item = (Timer) object;
        tvSetsCount.setText(String.valueOf(item.getSetsCount()));
        validateWorkoutAndRestTimeFortv(item);

        // A row pending removal hides its title and shows undo. The undo click cancels the
        // scheduled removal runnable on the handler, drops the item from the pending list and
        // shows the row in its normal state.
        if (itemsPendingRemoval.contains(item)) {

            titleTextView.setVisibility(View.GONE);
            undoButton.setVisibility(View.VISIBLE);
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // user wants to undo the removal, let's cancel the pending task
                    Runnable pendingRemovalRunnable = pendingRunnables.get(item.getTitle());
                    // Clears the entry before cancelling, so the map no longer holds a task for
                    // this title even if none was found.
                    pendingRunnables.remove(item.getTitle());
                    // A missing entry yields null from the map, and only a real runnable is
                    // removed from the handler.
                    if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
                    itemsPendingRemoval.remove(item);
                    // The item is no longer pending at this point, so this second pass takes the
                    // normal branch and shows the title again.
                    bind(item);
                }
            });
        } else {
            // we need to show the "normal" state
            itemView.setVisibility(View.VISIBLE);
            // This resets any background a recycled row may still carry.
            itemView.setBackgroundColor(Color.WHITE);

            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(item.getTitle());
            undoButton.setVisibility(View.GONE);
            // Clears any undo listener left from an earlier bind of this recycled holder.
            undoButton.setOnClickListener(null);
        }

        llItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read when the click happens, not at bind time, so it
                // follows later moves; it is RecyclerView.NO_POSITION (-1) if the row is no longer
                // in the adapter.
                recyclerClickListener.recyclerItemClick(view, getAdapterPosition());
            }
        });
    }

    /**
     * Formats both intervals as minutes:seconds plus a suffix: the seconds string when the total
     * is under 60 s, otherwise the minutes string. Seconds are not zero-padded, so 0 min 45 s
     * gives "0:45" with the seconds suffix, and 1 min 5 s gives "1:5" with the minutes suffix.
     */
    private void validateWorkoutAndRestTimeFortv(Timer item) {
        int restMinits = item.getRestIntervalMinutes();
        int restSeconds = item.getRestIntervalSeconds();
        int workMinits = item.getWorkIntervalMinutes();
        int workSeconds = item.getWorkIntervalSeconds();

        String restIntervalMinSecString = context.getString(R.string.m);
        int secondsInRest = (restMinits * 60) + restSeconds;
        // The suffix is chosen from the total seconds rather than the minutes field; 0 min 60 s
        // totals 60 and still gets the minutes suffix.
        if (secondsInRest < 60) {
            restIntervalMinSecString = context.getString(R.string.s);
        }
        tvRestCount.setText(restMinits + ":" + restSeconds + restIntervalMinSecString);

        String workIntervalMinSecString = context.getString(R.string.m);
        int secondsInWorkout = (workMinits * 60) + workSeconds;
        if (secondsInWorkout < 60) {
            workIntervalMinSecString = context.getString(R.string.s);
        }
        tvWorkoutCount.setText(workMinits + ":" + workSeconds + workIntervalMinSecString);
    }
}
