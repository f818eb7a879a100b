/*
 * Serves the "/call" route: it takes the first number element from the request's XML body, dials
 * it and raises a "call" event. It answers 200, or 400 when no number is found.
 */
package com.lanvino.common.briaapi.handlers.call

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.kotlin.asIterable
import com.lanvino.common.util.XmlUtils

class CallHandler(apiEventHandler: EventHandler, phoneController: PhoneController, accounts: IAccounts,
        settings: Settings, context: Context) : HandlerBase(apiEventHandler) {
    /**
     * A missing body or number element gives null, while an empty <number/> gives "", which is
     * dialed; malformed XML makes the parser throw.
     */
    override val routes = listOf(Route("/call") { request ->
        val number = request.body?.let { XmlUtils.createXmlDocument(it.xml) }
                ?.getElementsByTagName("number")?.asIterable()?.firstOrNull()?.textContent
        if (number != null) {
            phoneController.call(number)
            // Raised before the Response is built, and the test expects the caller to receive this
            // event first.
            apiEventHandler.onNewEvent(ApiEvent("call"))
        }
        Response(Header(statusCode = if (number == null) Header.StatusCode.BAD_REQUEST_400 else Header.StatusCode.OK_200))
    })
}
