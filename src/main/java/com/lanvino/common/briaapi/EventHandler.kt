/*
 * Declares the callback through which handlers publish API events.
 */
package com.lanvino.common.briaapi

import com.lanvino.common.briaapi.core.ApiEvent

interface EventHandler {
    fun onNewEvent(event: ApiEvent)
}
