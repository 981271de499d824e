/*
 * Turns touches on the photo view into its image matrix: one finger translates and a second finger
 * scales around the midpoint between the two. Every gesture works from savedMatrix, the matrix at
 * the last down. Each move therefore applies the total change since then instead of adding steps
 * up. The first touch switches the view to the MATRIX scale type, starting from the fitted matrix.
 * Every first-finger down also tells the EditStateListener to end sticker editing.
 */
package galtetro.bikephotoframe.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galtetro.bikephotoframe.EditStateListener;

/**
 * Moves the photo with one finger and zooms it with two, through the ImageView's image matrix.
 * A touch on the photo also ends sticker editing.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final EditStateListener editStateListener;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    /**
     * The first finger's start point is set on down. The distance and midpoint of the two fingers
     * are set when the second finger comes down.
     */
    private float startX, startY, startDistance, midX, midY;
    /**
     * Once a second finger lands this stays true until the next first down. Lifting one finger
     * therefore freezes the photo rather than going back to dragging.
     */
    private boolean zooming;

    public ImageTouchListener(EditStateListener editStateListener) {
        this.editStateListener = editStateListener;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                editStateListener.clearInEdit();
                if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    // Starts from the picture as it is shown, fitted in the view.
                    matrix.set(imageView.getImageMatrix());
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.setImageMatrix(matrix);
                }
                savedMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                midX = (event.getX(0) + event.getX(1)) / 2;
                midY = (event.getY(0) + event.getY(1)) / 2;
                savedMatrix.set(matrix);
                zooming = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1) {
                    // Example: fingers 100 pixels apart at the second down and 200 apart now give
                    // a scale of 2.
                    float scale = distance(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                } else if (!zooming) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the down point. Moving from (100, 100) to (150,
                    // 120) translates the saved matrix by (50, 20).
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                imageView.setImageMatrix(matrix);
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
