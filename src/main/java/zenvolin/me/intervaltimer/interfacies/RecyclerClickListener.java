/*
 * Callback for a click on a list item's view at a position.
 */
package zenvolin.me.intervaltimer.interfacies;

import android.view.View;

public interface RecyclerClickListener {
    void recyclerItemClick(View v, int position);
}
