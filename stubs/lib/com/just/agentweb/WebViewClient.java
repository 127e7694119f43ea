// Stand-in for the AgentWeb library (not served by any registry here): only the members this app calls.
package com.just.agentweb;

/** The page client handed to AgentWeb's builder; a plain android.webkit.WebViewClient. */
public class WebViewClient extends android.webkit.WebViewClient {
}
