// Stand-in for the AgentWeb library (not served by any registry here): only the members this app calls.
package com.just.agentweb;

/** Loads pages into AgentWeb's WebView. */
public interface IUrlLoader {
    /** Loads the URL; a null URL loads nothing. */
    void loadUrl(String url);

    /** Shows the given text as a page of the given MIME type and encoding. */
    void loadData(String data, String mimeType, String encoding);
}
