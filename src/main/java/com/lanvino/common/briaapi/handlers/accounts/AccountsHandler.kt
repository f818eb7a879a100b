/*
 * Declares an accounts handler with no routes of its own, so HandlerBase's empty list and no-op
 * dispose apply.
 */
package com.lanvino.common.briaapi.handlers.accounts

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.provisioning.core.IProvisioning

class AccountsHandler(apiEventHandler: EventHandler, accounts: IAccounts, provisioning: IProvisioning) : HandlerBase(apiEventHandler)
