/*
 * Binds MainActivity's view fields to views found under a root view and sends clicks on nine of
 * them to MainActivity.onClick through one debounced listener. The constructor finds each view by
 * id, casts it to the field's type and stores it in the activity. For clickable views it also
 * keeps the view in a field of its own and attaches the shared listener. unbind then clears the
 * activity's fields and those listeners, and it may be called only once per binding.
 */
package zenvolin.me.intervaltimer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private MainActivity target;
  /**
   * Each of these keeps a clicked view so unbind can remove its listener after the activity's own
   * fields are already null.
   */
  private View viewIbWorkInterAdd;
  private View viewIbWorkInterSub;
  private View viewIbAddSets;
  private View viewIbSubSets;
  private View viewIbRestInterAdd;
  private View viewIbRestInterSub;
  private View viewLlRateUs;
  private View viewIbMinus;
  private View viewIbPlus;

  /**
   * Uses the window's decor view as the root, so any id in the activity's whole window can be
   * found.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Every @OnClick view shares one listener that hands the click to MainActivity.onClick.
    View.OnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The debouncing listener passes a click on only while its static enabled flag is set. It
        // clears the flag and sets it again through a post to the main looper, so a second click
        // on any bound view before then is dropped.
        target.onClick(p0);
      }
    };
    // Reused for each clickable view, so the found view can be both cast into the activity's field
    // and kept untyped for unbind.
    View view;
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.layoutTraining = Utils.findRequiredViewAsType(source, R.id.layout_training, "field 'layoutTraining'", RelativeLayout.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.cbMain = Utils.findRequiredViewAsType(source, R.id.cb_main, "field 'cbMain'", CheckBox.class);
    target.layoutSets = Utils.findRequiredViewAsType(source, R.id.layout_sets, "field 'layoutSets'", LinearLayout.class);
    target.tvSetsCount = Utils.findRequiredViewAsType(source, R.id.tv_sets_count, "field 'tvSetsCount'", TextView.class);
    // Found as a plain View first and cast second, because the untyped view is what gets the
    // listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ib_work_inter_add, "field 'ibWorkInterAdd' and method 'onClick'");
    target.ibWorkInterAdd = Utils.castView(view, R.id.ib_work_inter_add, "field 'ibWorkInterAdd'", ImageView.class);
    viewIbWorkInterAdd = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.ib_work_inter_sub, "field 'ibWorkInterSub' and method 'onClick'");
    target.ibWorkInterSub = Utils.castView(view, R.id.ib_work_inter_sub, "field 'ibWorkInterSub'", ImageView.class);
    viewIbWorkInterSub = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.ib_add_sets, "field 'ibAddSets' and method 'onClick'");
    target.ibAddSets = Utils.castView(view, R.id.ib_add_sets, "field 'ibAddSets'", ImageView.class);
    viewIbAddSets = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.ib_sub_sets, "field 'ibSubSets' and method 'onClick'");
    target.ibSubSets = Utils.castView(view, R.id.ib_sub_sets, "field 'ibSubSets'", ImageView.class);
    viewIbSubSets = view;
    view.setOnClickListener(onClick);
    target.etWorkIntervalMinutes = Utils.findRequiredViewAsType(source, R.id.et_work_interval_minutes, "field 'etWorkIntervalMinutes'", EditText.class);
    target.etWorkIntervalSeconds = Utils.findRequiredViewAsType(source, R.id.et_work_interval_seconds, "field 'etWorkIntervalSeconds'", EditText.class);
    target.etRestIntervalMinutes = Utils.findRequiredViewAsType(source, R.id.et_rest_interval_minutes, "field 'etRestIntervalMinutes'", EditText.class);
    target.etRestIntervalSeconds = Utils.findRequiredViewAsType(source, R.id.et_rest_interval_seconds, "field 'etRestIntervalSeconds'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ib_rest_inter_add, "field 'ibRestInterAdd' and method 'onClick'");
    target.ibRestInterAdd = Utils.castView(view, R.id.ib_rest_inter_add, "field 'ibRestInterAdd'", ImageView.class);
    viewIbRestInterAdd = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.ib_rest_inter_sub, "field 'ibRestInterSub' and method 'onClick'");
    target.ibRestInterSub = Utils.castView(view, R.id.ib_rest_inter_sub, "field 'ibRestInterSub'", ImageView.class);
    viewIbRestInterSub = view;
    view.setOnClickListener(onClick);
    target.etSets = Utils.findRequiredViewAsType(source, R.id.et_sets, "field 'etSets'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_rate_us, "field 'llRateUs' and method 'onClick'");
    target.llRateUs = Utils.castView(view, R.id.ll_rate_us, "field 'llRateUs'", LinearLayout.class);
    viewLlRateUs = view;
    view.setOnClickListener(onClick);
    target.layoutRate = Utils.findRequiredViewAsType(source, R.id.layout_rate, "field 'layoutRate'", LinearLayout.class);
    target.rlFab = Utils.findRequiredViewAsType(source, R.id.rl_fab, "field 'rlFab'", RelativeLayout.class);
    target.layoutPause = Utils.findRequiredViewAsType(source, R.id.layout_pause, "field 'layoutPause'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_minus, "field 'ibMinus' and method 'onClick'");
    // Cast to TextView, so the layout must give this id a TextView or a subclass; the same holds
    // for ibPlus.
    target.ibMinus = Utils.castView(view, R.id.ib_minus, "field 'ibMinus'", TextView.class);
    viewIbMinus = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.ib_plus, "field 'ibPlus' and method 'onClick'");
    target.ibPlus = Utils.castView(view, R.id.ib_plus, "field 'ibPlus'", TextView.class);
    viewIbPlus = view;
    view.setOnClickListener(onClick);
    target.layoutPlusMinusFive = Utils.findRequiredViewAsType(source, R.id.layout_plus_minus_five, "field 'layoutPlusMinusFive'", LinearLayout.class);
    target.cbHalfAlarm = Utils.findRequiredViewAsType(source, R.id.cb_halp_alarm, "field 'cbHalfAlarm'", CheckBox.class);
    target.etTimerTitle = Utils.findRequiredViewAsType(source, R.id.et_timer_title, "field 'etTimerTitle'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above stops any later call.
    this.target = null;

    // Nulling every field drops the activity's hold on its views; after this, code in the activity
    // that reads them gets null.
    target.relativeLayout = null;
    target.layoutTraining = null;
    target.tvCategory = null;
    target.tvTimer = null;
    target.cbMain = null;
    target.layoutSets = null;
    target.tvSetsCount = null;
    target.ibWorkInterAdd = null;
    target.ibWorkInterSub = null;
    target.ibAddSets = null;
    target.ibSubSets = null;
    target.etWorkIntervalMinutes = null;
    target.etWorkIntervalSeconds = null;
    target.etRestIntervalMinutes = null;
    target.etRestIntervalSeconds = null;
    target.ibRestInterAdd = null;
    target.ibRestInterSub = null;
    target.etSets = null;
    target.llRateUs = null;
    target.layoutRate = null;
    target.rlFab = null;
    target.layoutPause = null;
    target.ibMinus = null;
    target.ibPlus = null;
    target.layoutPlusMinusFive = null;
    target.cbHalfAlarm = null;
    target.etTimerTitle = null;

    // Listeners come off through the kept views, since the activity's fields were nulled just
    // above.
    viewIbWorkInterAdd.setOnClickListener(null);
    viewIbWorkInterAdd = null;
    viewIbWorkInterSub.setOnClickListener(null);
    viewIbWorkInterSub = null;
    viewIbAddSets.setOnClickListener(null);
    viewIbAddSets = null;
    viewIbSubSets.setOnClickListener(null);
    viewIbSubSets = null;
    viewIbRestInterAdd.setOnClickListener(null);
    viewIbRestInterAdd = null;
    viewIbRestInterSub.setOnClickListener(null);
    viewIbRestInterSub = null;
    viewLlRateUs.setOnClickListener(null);
    viewLlRateUs = null;
    viewIbMinus.setOnClickListener(null);
    viewIbMinus = null;
    viewIbPlus.setOnClickListener(null);
    viewIbPlus = null;
  }
}
