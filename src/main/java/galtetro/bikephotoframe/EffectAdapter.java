/*
 * Backs a Gallery-based list with drawable resource ids. getItem gives the id, while getItemId
 * gives the position. Each row is a square ImageView showing that drawable.
 */
package galtetro.bikephotoframe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable id of the list as an item, in list order.
 */
public class EffectAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> resources;

    public EffectAdapter(Context context, ArrayList<Integer> resources) {
        this.context = context;
        this.resources = resources;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is an ImageView and otherwise makes a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 64 dp per side, e.g. 128 pixels at density 2. It is set on every call, so recycled views
        // get the size as well.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setImageResource(resources.get(position));
        return imageView;
    }
}
