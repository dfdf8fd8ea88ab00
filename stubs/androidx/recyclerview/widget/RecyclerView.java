// Stand-in for androidx.recyclerview.widget.RecyclerView (recyclerview AAR): app/ui/ViewHolder
// extends its ViewHolder.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            // No null check; the library throws IllegalArgumentException for a null itemView.
            this.itemView = itemView;
        }
    }
}
