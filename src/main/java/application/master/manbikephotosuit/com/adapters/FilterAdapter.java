/*
 * Keeps FrameAdapter's count, item and id over the int array, but reads each entry as an ARGB
 * colour and draws it as a plain square view.
 */
package application.master.manbikephotosuit.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows each colour of the array as a square swatch.
 */
public class FilterAdapter extends FrameAdapter {
    public FilterAdapter(Context context, int[] colors) {
        super(context, colors);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View swatch = new View(context);
        // 48dp converted to pixels; it is only a minimum, so a parent may draw the swatch larger.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        swatch.setMinimumWidth(size);
        swatch.setMinimumHeight(size);
        swatch.setBackgroundColor(items[i]);
        return swatch;
    }
}
