package galtetro.bikephotoframe;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows each sticker drawable of the list as an item, in list order.
 */
public class StickerAdapter extends EffectAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> stickerResources) {
        super(context, stickerResources);
    }
}
