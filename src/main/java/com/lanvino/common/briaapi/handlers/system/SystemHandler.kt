/*
 * Declares a system handler that overrides neither routes nor dispose, so it serves no requests;
 * its context, accounts, observable and phone controller arguments are not kept as properties.
 */
package com.lanvino.common.briaapi.handlers.system

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable

class SystemHandler(apiEventHandler: EventHandler, context: Context, accounts: IAccounts,
        backgroundOrForegroundObservable: BackgroundOrForegroundObservable,
        phoneController: PhoneController) : HandlerBase(apiEventHandler)
