/*
 * Answers "/status/phone" with 200 and a phone status body. The state is "ready" when any account
 * name exists and "notReady" otherwise.
 */
package com.lanvino.common.briaapi.handlers.phone

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts

class PhoneStatusHandler(apiEventHandler: EventHandler, accounts: IAccounts) : HandlerBase(apiEventHandler) {
    override val routes = listOf(Route("/status/phone") {
        // Read on every request, so a newly stored account changes the answer.
        val state = if (accounts.names.isEmpty()) "notReady" else "ready"
        Response(Header(statusCode = Header.StatusCode.OK_200), "<status type=\"phone\"><state>$state</state></status>")
    })
}
