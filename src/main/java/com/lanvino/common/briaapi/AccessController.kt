/*
 * Gates API clients by user agent: an agent is allowed only if the allowed-apps setting holds it.
 * Otherwise the user is prompted, and choosing Allow adds the agent to that setting.
 */
package com.lanvino.common.briaapi

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.notification.NotificationBriaApi

class AccessController(private val notifications: NotificationBriaApi, private val settings: Settings) {
    init {
        notifications.onAllow = { app -> settings.setStringSet(ESetting.BriaApiAllowedApps, allowed() + app) }
    }

    private fun allowed() = settings.getStringSet(ESetting.BriaApiAllowedApps)

    /**
     * Each rejected check posts the prompt again, so a client that keeps retrying keeps renewing
     * it.
     */
    fun isAllowed(userAgent: String) = (userAgent in allowed()).also { if (!it) notifications.askToConnect(userAgent) }
}
