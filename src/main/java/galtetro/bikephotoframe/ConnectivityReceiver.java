/*
 * Answers connectivity broadcasts by asking the editor to load its ads, but only when an active
 * network exists and is connected. A broadcast with no network, or one that is still connecting,
 * does nothing.
 */
package galtetro.bikephotoframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Loads the editor's ads again when the network comes back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final ImageEditingActivity editor;

    public ConnectivityReceiver(Context editor) {
        // The cast fails here, at construction, if the context is not an ImageEditingActivity.
        this.editor = (ImageEditingActivity) editor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected())
            editor.loadAds();
    }
}
