/*
 * Backs a strip with an int array. The position serves as both index and item id, and each call
 * builds a new ImageView showing that resource.
 */
package application.master.manbikephotosuit.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows each drawable of the array, in order.
 */
public class FrameAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * Drawable ids here; the FilterAdapter subclasses reuse the array for colours.
     */
    protected final int[] items;

    public FrameAdapter(Context context, int[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // Height is capped at 64dp; with adjusted bounds, the width follows the drawable's aspect
        // ratio.
        imageView.setMaxHeight(Math.round(64 * context.getResources().getDisplayMetrics().density));
        imageView.setImageResource(items[i]);
        return imageView;
    }
}
