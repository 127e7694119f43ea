/*
 * Privacy events; the only case carries the changed index as an Int.
 */
package com.quavolix.xukej.base.event

sealed class PrivacyEvent : UIEvent(){
    data class PrivacyIndexChangedEvent(val index: Int) : PrivacyEvent()
}
