/*
 * Connects TimerCard's annotated view fields to the views found by id in the row, and sets them
 * back to null on unbind. ButterKnife.bind in TimerCard's two-argument constructor is what creates
 * this binding and runs its constructor.
 */
package zenvolin.me.intervaltimer.models.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenvolin.me.intervaltimer.R;

public class TimerCard_ViewBinding implements Unbinder {
  private TimerCard target;

  @UiThread
  public TimerCard_ViewBinding(TimerCard target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
    // given class; the quoted field name is what the error message reports.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.tvSetsCount = Utils.findRequiredViewAsType(source, R.id.tv_sets_count, "field 'tvSetsCount'", TextView.class);
    target.tvWorkoutCount = Utils.findRequiredViewAsType(source, R.id.tv_workout_count, "field 'tvWorkoutCount'", TextView.class);
    target.tvRestCount = Utils.findRequiredViewAsType(source, R.id.tv_rest_count, "field 'tvRestCount'", TextView.class);
    target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo_button, "field 'undoButton'", Button.class);
    target.llItemView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'llItemView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerCard target = this.target;
    // Makes a second unbind call fail, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later call fails at the check above.
    this.target = null;

    target.titleTextView = null;
    target.tvSetsCount = null;
    target.tvWorkoutCount = null;
    target.tvRestCount = null;
    target.undoButton = null;
    target.llItemView = null;
  }
}
