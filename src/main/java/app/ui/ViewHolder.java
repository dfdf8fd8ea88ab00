/*
 * Wraps a RecyclerView item view and caches findViewById results by id in a SparseArray, so
 * repeated getView calls skip searching the view tree.
 */
package app.ui;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder<T> extends RecyclerView.ViewHolder {
    public final SparseArray<View> views;

    public ViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public <V extends View> V getView(int id) {
        View value = views.get(id);
        // A null result is stored too, but it still reads as a miss, so an id that is not found is
        // searched again on every call.
        if(value == null) {
            value = itemView.findViewById(id);
            views.put(id, value);
        }
        return (V) value;
    }
}
