// Stand-in for the LeadBolt ad SDK's listener for ad module events.
package com.apptracker.android.listener;

public interface AppModuleListener {

    void onModuleCached(String placement);

    void onModuleClicked(String placement);

    void onModuleClosed(String placement, boolean completed);

    void onModuleFailed(String placement, String error, boolean cached);

    void onModuleLoaded(String placement);
}
