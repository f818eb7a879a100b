/*
 * Declares a screen-share handler that adds no routes to HandlerBase.
 */
package com.lanvino.common.briaapi.handlers.screenshare

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.collaboration.CollaborationController

class ScreenShareHandler(apiEventHandler: EventHandler, collaboration: CollaborationController) : HandlerBase(apiEventHandler)
