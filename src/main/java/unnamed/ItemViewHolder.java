/*
 * A RecyclerView view holder that exposes its item view and a type field set to 0 for every
 * instance.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public final int type;

    public final View view;

    public ItemViewHolder(View view) {
        super(view);
        this.view = view;
        this.type = 0;
    }

}
