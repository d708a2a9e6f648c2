/*
 * A FrameAdapter under another name: each sticker's drawable id is shown as an image.
 */
package application.master.manbikephotosuit.com.adapters;

import android.content.Context;

public class StickerAdapter extends FrameAdapter {
    public StickerAdapter(Context context, int[] stickers) {
        super(context, stickers);
    }
}
