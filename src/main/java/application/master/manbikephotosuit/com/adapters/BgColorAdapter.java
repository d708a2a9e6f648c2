/*
 * A FilterAdapter under another name: each colour in the array is shown as a square swatch.
 */
package application.master.manbikephotosuit.com.adapters;

import android.content.Context;

public class BgColorAdapter extends FilterAdapter {
    public BgColorAdapter(Context context, int[] colors) {
        super(context, colors);
    }
}
