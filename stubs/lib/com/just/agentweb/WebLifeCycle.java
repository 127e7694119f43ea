// Stand-in for the AgentWeb library (not served by any registry here): only the members this app calls.
package com.just.agentweb;

/** Passes the activity's lifecycle to AgentWeb's WebView. */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    /** Removes the WebView from its parent and destroys it. */
    void onDestroy();
}
