// Stand-in for the RichAuth carrier one-click sign-in SDK (com.rich.oauth, not served by any
// registry here): only the members this app calls.
package com.rich.oauth.callback;

public interface TokenCallback {
    /** token: the sign-in token for the app's server; carrier: which carrier issued it. */
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String message);
}
