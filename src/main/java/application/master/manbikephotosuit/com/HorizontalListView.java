/*
 * Builds one child view per adapter item up front, lays the items out left to right with gaps and
 * centres each one vertically. Dragging a finger scrolls the whole row with scrollTo. A touch that
 * never passes the touch slop counts as a tap, and on up the item under the finger, in scrolled
 * content coordinates, gets performItemClick.
 */
package application.master.manbikephotosuit.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal strip of an adapter's items that scrolls when dragged. A tap on item i calls the
 * OnItemClickListener with position i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * How far in pixels the finger must move from downX before the touch counts as a drag.
     */
    private final int touchSlop;
    private final int spacing;
    private ListAdapter adapter;
    /**
     * downX is where the current touch began; lastX is the previous event's x, used for each
     * scroll step.
     */
    private float downX, lastX;
    private boolean dragging;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spacing = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null, since its count is read at once; a new adapter replaces
        // every old child.
        removeAllViewsInLayout();
        // The strips are short, so every item gets its view once.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, this);
            addViewInLayout(item, i, item.getLayoutParams() != null ? item.getLayoutParams() : generateDefaultLayoutParams(), true);
        }
        requestLayout();
    }

    // Nothing is ever selected in a strip.
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each item may be as tall as the strip but no taller, and takes whatever width it asks
        // for.
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.UNSPECIFIED, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = spacing;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int y = (getHeight() - item.getMeasuredHeight()) / 2;
            item.layout(x, y, x + item.getMeasuredWidth(), y + item.getMeasuredHeight());
            x += item.getMeasuredWidth() + spacing;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the touch stays a drag until the next down, even if the
                // finger comes back.
                dragging |= Math.abs(x - downX) > touchSlop;
                if (dragging && getChildCount() > 0) {
                    // Largest scroll that brings the last item plus one gap to the right edge: a
                    // last right of 500, a gap of 8 and a width of 300 give 208. A row narrower
                    // than the view gives a negative end, and the clamp then pins the scroll at 0.
                    int end = getChildAt(getChildCount() - 1).getRight() + spacing - getWidth();
                    // A finger moving left makes lastX − x positive, so scrollX grows and the
                    // content follows the finger.
                    scrollTo(Math.max(0, Math.min(end, getScrollX() + Math.round(lastX - x))), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A dragged touch clicks nothing; scrollX is added because item bounds are in
                // unscrolled content coordinates.
                for (int i = 0; i < getChildCount() && !dragging; i++) {
                    View item = getChildAt(i);
                    if (x + getScrollX() >= item.getLeft() && x + getScrollX() < item.getRight()) {
                        performItemClick(item, i, adapter.getItemId(i));
                    }
                }
                break;
        }
        lastX = x;
        return true;
    }
}
