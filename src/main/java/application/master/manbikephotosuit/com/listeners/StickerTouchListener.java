/*
 * Moves a view through its translation and zooms it through its scale, reading event positions in
 * the view's own coordinates. One finger moves the view; a second finger turns move events into a
 * pinch, and lifting one finger hands the drag back to the other.
 */
package application.master.manbikephotosuit.com.listeners;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view, two fingers pinch-zoom it.
 */
public class StickerTouchListener implements View.OnTouchListener {
    /**
     * downX and downY are the finger's spot in the view's own coordinates; lastSpacing is the
     * previous pinch distance.
     */
    private float downX, downY, lastSpacing;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch starts from the distance at the moment the second finger lands.
                lastSpacing = spacing(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays leads the drag from where it is now.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                downX = event.getX(stays);
                downY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(view, event);
                    // The scale follows the change in distance: at scale 1, fingers going from 100
                    // px to 150 px apart give 1.5.
                    float scale = view.getScaleX() * spacing / lastSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    lastSpacing = spacing;
                } else {
                    // The point under the finger keeps its place in the view, so the view moves
                    // by the finger's offset from it, scaled to the screen.
                    view.setTranslationX(view.getTranslationX() + (event.getX() - downX) * view.getScaleX());
                    view.setTranslationY(view.getTranslationY() + (event.getY() - downY) * view.getScaleY());
                }
                break;
        }
        // A clickable view takes the touch itself, so its click listener still gets taps.
        return !view.isClickable();
    }

    // The distance between the first two fingers on the screen.
    private float spacing(View view, MotionEvent event) {
        // Event positions are in the view's own coordinates, which shrink as the view grows, so
        // multiplying by the scale gives screen pixels.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
