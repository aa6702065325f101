/*
 * Backs a RecyclerView list of Timer objects and lets a swiped timer be removed after a delay or
 * restored with undo. pendingRemoval marks a timer and redraws its row, then posts a delayed
 * Runnable on the handler that later takes the timer out of the list and out of the stored JSON.
 * undo cancels that Runnable through the title-keyed map and saves the list again. The list, the
 * pending set, the Runnable map and the handler are passed to each TimerCard, so the cards and the
 * adapter work on the same objects.
 */
package zenvolin.me.intervaltimer.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.interfacies.Constants;
import zenvolin.me.intervaltimer.interfacies.RecyclerClickListener;
import zenvolin.me.intervaltimer.models.classies.Timer;
import zenvolin.me.intervaltimer.models.views.AbstractCard;
import zenvolin.me.intervaltimer.models.views.TimerCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTimersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Timer> items;
    /**
     * Built with the adapter, so delayed removals run on the looper of the thread that creates the
     * adapter.
     */
    private Handler handler = new Handler();
    private Context context;
    private RecyclerClickListener recyclerClickListener;
    private Timer timer;
    private List<Timer> itemsPendingRemoval;
    private boolean undoOn; // is undo on
    private HashMap<String, Runnable> pendingRunnables = new HashMap<>();
    // map of item titles to pending runnables, so we can cancel a removal if need be
    private int lastInsertedIndex;

    public MyTimersAdapter(Context context, ArrayList<Timer> items, RecyclerClickListener recyclerClickListener) {
        this.context = context;
        this.recyclerClickListener = recyclerClickListener;
        itemsPendingRemoval = new ArrayList<>();
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return 1, so every row has view type 1 and onCreateViewHolder builds a
        // TimerCard for each row.
        if (items.get(position).getViewType() == 1) {
            return 1;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type gets no holder.
        if (viewType != 1) return null;
        return new TimerCard(context, items, parent, itemsPendingRemoval, pendingRunnables, handler, recyclerClickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast works because each holder comes from onCreateViewHolder as a TimerCard, which
        // is bound here as an AbstractCard.
        final AbstractCard card = (AbstractCard) holder;
        card.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(int count) {
        // A count of zero or less adds nothing and leaves the numbering unchanged.
        if (count > 0) {
            // Numbering continues from lastInsertedIndex: with it at 0 and count 3, the titles are
            // Item 1, Item 2 and Item 3, and it becomes 3, so the next call starts at Item 4.
            for (int i = lastInsertedIndex + 1; i <= lastInsertedIndex + count; i++) {
                Timer timer = new Timer();
                timer.setTitle("Item " + i);
                items.add(timer);
                notifyItemInserted(items.size() - 1);
            }
            lastInsertedIndex += count;
        }
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    public void pendingRemoval(int position) {
        final Timer item = items.get(position);
        // Remembers the last swiped timer. undo() acts on this timer, not on a position.
        timer = item;
        // A timer that is already pending is not scheduled again, but it still becomes the timer
        // that undo() restores.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            notifyItemChanged(position);
            // this will redraw row in "undo" state
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The position is looked up when the removal runs, because earlier removals
                    // may have shifted the item. Storage holds the same list, so the timer
                    // leaves it here too.
                    int position = items.indexOf(item);
                    remove(position);
                    DataController.getInstance().removeTimerFromJson(context, position);
                }
            };
            // The removal fires after Constants.PENDING_REMOVAL_TIMEOUT unless undo() takes the
            // callback off the handler first.
            handler.postDelayed(pendingRemovalRunnable, Constants.PENDING_REMOVAL_TIMEOUT);
            // Stored by title, so a second pending timer with the same title replaces this entry
            // in the map.
            pendingRunnables.put(item.getTitle(), pendingRemovalRunnable);
        }
    }

    public Timer undo() {
        // pending runnables are keyed by the timer's title
        String key = timer != null ? timer.getTitle() : null;
        // With no swiped timer the key is null; HashMap accepts a null key, finds nothing, and no
        // callback is removed.
        Runnable pendingRemovalRunnable = pendingRunnables.get(key);
        pendingRunnables.remove(key);
        if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
        itemsPendingRemoval.remove(timer);
        // The whole adapter list is written back once the removal is cancelled; the cast holds
        // because the constructor only accepts an ArrayList.
        DataController.getInstance().saveTimersListAsJsonToPrefs(context, (ArrayList<Timer>) items);
        // Redraws the row now that the timer is no longer in itemsPendingRemoval.
        notifyItemChanged(items.indexOf(timer));
        return timer;
    }

    public void remove(int position) {
        Timer item = items.get(position);
        // Clears the pending mark so a removed timer leaves no entry behind in the shared pending
        // list.
        if (itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.remove(item);
        }
        if (items.contains(item)) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public boolean isPendingRemoval(int position) {
        Timer item = items.get(position);
        // Membership uses List.contains, so it follows Timer's equals.
        return itemsPendingRemoval.contains(item);
    }
}
