/*
 * Base for API handlers: subclasses override routes, which is empty by default, and dispose, which
 * does nothing by default.
 */
package com.lanvino.common.briaapi.handlers

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route

abstract class HandlerBase(val apiEventHandler: EventHandler) {
    open val routes: List<Route> = emptyList()

    open fun dispose() {}
}
