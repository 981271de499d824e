package galtetro.bikephotoframe;

/**
 * Ends sticker editing, so that no sticker shows its border and handles.
 */
public interface EditStateListener {
    void clearInEdit();
}
