// Stand-in for the RichAuth carrier one-click sign-in SDK (com.rich.oauth, not served by any
// registry here): only the members this app calls.
package com.rich.oauth.callback;

import android.content.Context;
import org.json.JSONObject;

/** Told when the sign-in page's login button is tapped, before and after the token is fetched. */
public interface AuthLoginClickListener {
    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);
}
