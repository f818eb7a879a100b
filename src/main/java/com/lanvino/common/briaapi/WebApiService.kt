/*
 * Runs the web API inside an Android service: onCreate builds one WebApiController from a
 * settings-backed account list, fresh controller and helper instances and a notification prompt,
 * and onDestroy disposes it. onBind returns null, so the service cannot be bound.
 */
package com.lanvino.common.briaapi

import android.app.Service
import android.content.Intent
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.provisioning.core.IProvisioning
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.notification.NotificationBriaApi
import com.lanvino.common.permission.PermissionChecker

class WebApiService : Service() {
    /**
     * Kept as a property so the test can check the numbers dialed.
     */
    val phoneController = PhoneController()
    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var controller: WebApiController

    override fun onCreate() {
        val settings = Settings(this)
        val accounts = object : IAccounts {
            // A getter, so each read reflects the Accounts set stored at that moment.
            override val names get() = settings.getStringSet(ESetting.Accounts).toList()
        }
        // The two { null } lambdas return null for any input.
        controller = WebApiController(this, accounts, OwnPresenceManager(), CollaborationController(),
                NotificationBriaApi(this), CallLogDatabase(), phoneController, { null }, { null }, PermissionChecker(),
                Buddies(), settings, PresenceStatuses(), object : IProvisioning {}, SystemServices(),
                BackgroundOrForegroundObservable())
    }

    override fun onDestroy() = controller.dispose()

    override fun onBind(intent: Intent?) = null
}
