package zenvolin.me.intervaltimer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import zenvolin.me.intervaltimer.adapters.MyTimersAdapter;
import zenvolin.me.intervaltimer.controllers.DataController;
import zenvolin.me.intervaltimer.interfacies.RecyclerClickListener;
import zenvolin.me.intervaltimer.models.classies.Timer;

import java.util.ArrayList;

/**
 * The app's first screen: the saved timers. A tap runs one in MainActivity, a swipe removes one
 * with an undo, and the new timer button opens MainActivity with no timer.
 */
public class MyTimersActivity extends AppCompatActivity implements RecyclerClickListener {
    private RecyclerView rvTimers;
    private MyTimersAdapter adapter;
    private ArrayList<Timer> timers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_timers);
        rvTimers = findViewById(R.id.rv_timers);
        rvTimers.setLayoutManager(new LinearLayoutManager(this));
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // The timer leaves the list and storage when the pending removal runs.
                adapter.pendingRemoval(position);
                // LENGTH_SHORT is as long as the adapter's pending removal, 1.5 s.
                Snackbar.make(rvTimers, R.string.timer_removed, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adapter.undo();
                            }
                        }).show();
            }
        }).attachToRecyclerView(rvTimers);
        findViewById(R.id.btn_new_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyTimersActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time, as a run saves a new timer.
        timers = DataController.getInstance().getTimersFromJson(this);
        adapter = new MyTimersAdapter(this, timers, this);
        rvTimers.setAdapter(adapter);
    }

    @Override
    public void recyclerItemClick(View v, int position) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(getString(R.string.timer_key), timers.get(position));
        intent.putExtra(getString(R.string.timer_key_logic), true);
        intent.putExtra(getString(R.string.timer_key_position), position);
        startActivity(intent);
    }
}
