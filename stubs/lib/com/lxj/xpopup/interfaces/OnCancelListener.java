// Stand-in for the XPopup library (not served by any registry here): only the members this app calls.
package com.lxj.xpopup.interfaces;

/** Called when the cancel button of a popup made by XPopup.Builder.asConfirm is tapped. */
public interface OnCancelListener {
    void onCancel();
}
