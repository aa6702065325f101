/*
 * Base for RecyclerView row holders that keep the Context they were built with and fill their
 * views from an untyped object passed to bind.
 */
package zenvolin.me.intervaltimer.models.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractCard extends RecyclerView.ViewHolder{
    protected Context context;

    public AbstractCard(View view, Context context) {
        super(view);
        this.context = context;
    }

    public abstract void bind(Object object);
}
