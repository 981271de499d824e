/*
 * A text sticker whose bitmap comes from setBitmap. It forwards the base class's remove and edit
 * callbacks to its OperationListener, calling onEdit before onBringToFront. A listener must be set
 * before any touch reaches it.
 */
package galtetro.bikephotoframe.sticker;

import android.content.Context;

/**
 * A sticker that shows a bitmap of text.
 */
public class TextStickerView extends StickerView {
    public interface OperationListener {
        void onRemove();

        void onEdit(TextStickerView stickerView);

        void onBringToFront(TextStickerView stickerView);
    }

    private OperationListener operationListener;

    public TextStickerView(Context context) {
        super(context);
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
