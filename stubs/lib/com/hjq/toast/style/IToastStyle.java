// Stand-in for the Toaster library (com.hjq.toast, not served by any registry here): only the members this app calls.
package com.hjq.toast.style;

import android.content.Context;
import android.widget.TextView;

/** How a toast looks: the view its text goes in, and where on the screen it shows. */
public interface IToastStyle {
    TextView createView(Context context);

    int getGravity();
}
