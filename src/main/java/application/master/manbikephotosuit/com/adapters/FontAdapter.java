/*
 * Each row shows "Abc" in white at 24sp, set in the font whose asset path is at that position, so
 * the user sees the face before choosing it.
 */
package application.master.manbikephotosuit.com.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows a sample in each font, given as paths from the assets root.
 */
public class FontAdapter extends ArrayAdapter<String> {
    public FontAdapter(Context context, String[] fonts) {
        // Layout id 0 is never inflated, since getView builds its own TextView.
        super(context, 0, fonts);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView sample = new TextView(getContext());
        sample.setText("Abc");
        sample.setTextSize(24);
        sample.setGravity(Gravity.CENTER);
        sample.setTextColor(Color.WHITE);
        // The font is read from assets on every call, as no view is ever reused.
        sample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(i)));
        return sample;
    }
}
