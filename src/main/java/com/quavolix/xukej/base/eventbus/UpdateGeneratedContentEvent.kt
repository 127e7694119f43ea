/*
 * Event carrying newly generated content as text.
 */
package com.quavolix.xukej.base.eventbus

data class UpdateGeneratedContentEvent(val content: String) : Event()
