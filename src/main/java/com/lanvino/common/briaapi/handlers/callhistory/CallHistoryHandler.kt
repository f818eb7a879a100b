/*
 * Declares a call-history handler with no routes of its own; the DAOs, settings and context it
 * receives are plain constructor parameters, not properties.
 */
package com.lanvino.common.briaapi.handlers.callhistory

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.calllog.db.ApiDao
import com.lanvino.common.controller.calllog.db.CallLogDao
import com.lanvino.common.controller.settings.core.Settings

class CallHistoryHandler(apiEventHandler: EventHandler, apiDao: ApiDao, callLogDao: CallLogDao, settings: Settings,
        context: Context) : HandlerBase(apiEventHandler)
