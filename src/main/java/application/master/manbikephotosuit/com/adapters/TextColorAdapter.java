/*
 * A FilterAdapter under another name: each text colour is shown as a square swatch.
 */
package application.master.manbikephotosuit.com.adapters;

import android.content.Context;

public class TextColorAdapter extends FilterAdapter {
    public TextColorAdapter(Context context, int[] colors) {
        super(context, colors);
    }
}
