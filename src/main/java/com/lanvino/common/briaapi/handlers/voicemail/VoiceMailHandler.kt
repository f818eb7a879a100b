/*
 * Declares a voicemail handler with no routes, so it answers no requests itself.
 */
package com.lanvino.common.briaapi.handlers.voicemail

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController

class VoiceMailHandler(apiEventHandler: EventHandler, accounts: IAccounts, phoneController: PhoneController) : HandlerBase(apiEventHandler)
