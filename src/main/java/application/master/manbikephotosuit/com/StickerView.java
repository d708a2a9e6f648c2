/*
 * Keeps one Matrix as the sticker's whole placement, used both to draw the bitmap and to map its
 * corners for the border and handles. Touches are hit-tested in order: the delete handle, the
 * front handle, the corner handle, then the picture itself through the inverse matrix. The first
 * two call the listener at once; the others set a mode, and later moves post changes onto the
 * matrix. A touch that hits nothing returns false, so the views below can take it.
 */
package application.master.manbikephotosuit.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker: its picture drawn through a matrix, first centred in the view. In edit mode a border
 * and three handles show at the picture's corners: delete (top left), front (top right) and the
 * corner handle (bottom right) that scales and turns the picture when dragged.
 */
public class StickerView extends View {
    /**
     * Touch modes: set on down, read on each move, cleared on up or cancel.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;

    /**
     * Maps bitmap pixels to view pixels; every translate, scale and turn is posted onto it, so
     * changes build on one another.
     */
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteHandle;
    private final Bitmap frontHandle;
    private final Bitmap resizeHandle;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Position of the previous event; each move applies only the change since then.
     */
    private float lastX, lastY;

    public interface OperationListener {
        void onStickerDeleted();

        void onStickerTouched(StickerView stickerView);

        void onStickerBroughtToFront(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        frontHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_front);
        resizeHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centred once, when the view first gets its size; later the user places it.
        if (oldw == 0 && oldh == 0) {
            // The bitmap must be set before the view gets its first size. For example, a 200×100
            // picture in a 1080×1920 view is placed at 440, 910.
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    // The picture's corners on the view: top left, top right, bottom right, bottom left.
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // Corner i joins corner i+1, and the modulo joins the last corner back to the first,
            // closing the box.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            drawHandle(canvas, deleteHandle, c[0], c[1]);
            drawHandle(canvas, frontHandle, c[2], c[3]);
            drawHandle(canvas, resizeHandle, c[4], c[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        // The handle's centre sits on the corner, so half of it lies outside the picture.
        canvas.drawBitmap(handle, x - handle.getWidth() / 2f, y - handle.getHeight() / 2f, null);
    }

    private boolean onHandle(Bitmap handle, float cx, float cy, float x, float y) {
        // A touch within half the handle's width of the corner counts; outside edit mode no handle
        // can be hit.
        return inEdit && Math.hypot(x - cx, y - cy) <= handle.getWidth() / 2f;
    }

    private boolean onPicture(float x, float y) {
        // Mapping the touch back through the inverse gives bitmap coordinates, so the rectangle
        // test holds however the sticker is turned or scaled.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are tested before the picture because they overlap its corners;
                // operationListener must be set before the first touch.
                if (onHandle(deleteHandle, c[0], c[1], x, y)) {
                    operationListener.onStickerDeleted();
                    return true;
                }
                if (onHandle(frontHandle, c[2], c[3], x, y)) {
                    operationListener.onStickerBroughtToFront(this);
                    return true;
                }
                if (onHandle(resizeHandle, c[4], c[5], x, y)) {
                    mode = RESIZE;
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    // Only the start of a drag reports a touch; resizing does not.
                    operationListener.onStickerTouched(this);
                } else {
                    // Not consumed, so the touch reaches the stickers and the photo below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scale and turn about the picture's centre, following the handle.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    float cx = centre[0];
                    float cy = centre[1];
                    // Ratio of the finger's distances from the centre: moving from 50 px to 100 px
                    // away gives a scale of 2.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    // Change in the finger's angle about the centre, so the handle stays under the
                    // finger as it turns.
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the gesture.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        // Returning true after a hit keeps the rest of the gesture coming to this view.
        return true;
    }
}
