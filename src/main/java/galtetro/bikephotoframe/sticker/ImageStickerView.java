/*
 * An image sticker. setImageResource decodes a drawable into the bitmap that StickerView draws and
 * moves, and the base class's remove and edit callbacks are passed on to the OperationListener. An
 * edit touch reports onEdit and then onBringToFront, in that order. A listener must be set before
 * the first touch, because both callbacks call it directly.
 */
package galtetro.bikephotoframe.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A sticker that shows a drawable.
 */
public class ImageStickerView extends StickerView {
    public interface OperationListener {
        void onRemove();

        void onEdit(ImageStickerView stickerView);

        void onBringToFront(ImageStickerView stickerView);
    }

    private OperationListener operationListener;

    public ImageStickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void notifyRemove() {
        operationListener.onRemove();
    }

    @Override
    protected void notifyEdit() {
        operationListener.onEdit(this);
        operationListener.onBringToFront(this);
    }
}
