// Stand-in for the LeadBolt ad SDK, no network: a cached placement is "shown" by reporting
// onModuleLoaded then onModuleClosed(placement, true) at once.
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

public final class AppTracker {

    public static final boolean ENABLE_AUTO_CACHE = true;

    private static final Set<String> readyPlacements = new HashSet<>();
    private static AppModuleListener listener;

    private AppTracker() {
    }

    public static void startSession(Context context, String key, boolean autoCache) {
    }

    /**
     * Marks the placement ready at once with no download, unlike the ad SDK, which fetches the ad
     * over the network.
     */
    public static void loadModuleToCache(Context context, String placement) {
        readyPlacements.add(placement);
    }

    public static boolean isAdReady(String placement) {
        return readyPlacements.contains(placement);
    }

    public static void setModuleListener(AppModuleListener moduleListener) {
        listener = moduleListener;
    }

    public static void loadModule(Context context, String placement) {
        if (!readyPlacements.remove(placement) || listener == null) {
            return;
        }
        listener.onModuleLoaded(placement);
        listener.onModuleClosed(placement, true);
    }
}
