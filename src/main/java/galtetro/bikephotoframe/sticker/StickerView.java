package galtetro.bikephotoframe.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * What image and text stickers share. The view covers the whole sticker layer and draws its image
 * centred at first. While in edit it draws a border with a delete handle at the top left and a
 * resize handle at the bottom right. A touch outside the image and its handles is not consumed.
 */
public abstract class StickerView extends View {
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private float centerX, centerY, scale = 1;
    private float lastX, lastY;
    private int mode = NONE;

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(handleRadius / 5);
        borderPaint.setColor(Color.WHITE);
    }

    /** Tells the listener that the delete handle was tapped. */
    protected abstract void notifyRemove();

    /** Tells the listener that the sticker was touched, to edit it and bring it to front. */
    protected abstract void notifyEdit();

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private RectF imageRect() {
        float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
        return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        return inEdit && Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (oldWidth == 0 && oldHeight == 0) {
            centerX = width / 2f;
            centerY = height / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        RectF rect = imageRect();
        canvas.drawBitmap(bitmap, null, rect, null);
        if (inEdit) {
            canvas.drawRect(rect, borderPaint);
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(rect.left, rect.top, handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        RectF rect = imageRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onHandle(x, y, rect.left, rect.top)) {
                    notifyRemove();
                    return true;
                }
                if (onHandle(x, y, rect.right, rect.bottom))
                    mode = RESIZE;
                else if (rect.contains(x, y))
                    mode = DRAG;
                else
                    return false;
                notifyEdit();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == RESIZE) {
                    // The resize handle follows the finger: the corner's distance from the centre.
                    scale = (float) (Math.hypot(x - centerX, y - centerY) / (Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2));
                }
                invalidate();
                break;
            default:
                mode = NONE;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
