// Stand-in for the RichAuth carrier one-click sign-in SDK (com.rich.oauth, not served by any
// registry here): only the members this app calls.
package com.rich.oauth.callback;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String message);
}
