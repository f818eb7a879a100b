/*
 * Declares an instant-message handler with no routes, inheriting HandlerBase's empty list.
 */
package com.lanvino.common.briaapi.handlers.instantmessages

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts

class ImHandler(apiEventHandler: EventHandler, context: Context, accounts: IAccounts) : HandlerBase(apiEventHandler)
