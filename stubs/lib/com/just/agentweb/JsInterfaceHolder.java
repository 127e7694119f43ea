// Stand-in for the AgentWeb library (not served by any registry here): only the members this app calls.
package com.just.agentweb;

/** Makes Java objects reachable from the page's JavaScript. */
public interface JsInterfaceHolder {
    /** The object's @JavascriptInterface methods become reachable from script as window.<name>. */
    JsInterfaceHolder addJavaObject(String name, Object object);
}
