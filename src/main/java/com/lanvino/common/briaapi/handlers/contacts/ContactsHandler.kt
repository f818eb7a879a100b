/*
 * Declares a contacts handler that keeps HandlerBase's empty route list. It takes contact lookups
 * by number and by id as functions that may return null, plus presence, buddy and permission
 * helpers.
 */
package com.lanvino.common.briaapi.handlers.contacts

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.permission.PermissionChecker

class ContactsHandler(apiEventHandler: EventHandler, contactByNumber: (String) -> Contact?,
        contactById: (String) -> Contact?, permissionChecker: PermissionChecker, buddies: Buddies, context: Context,
        ownPresenceManager: OwnPresenceManager, presenceStatuses: PresenceStatuses) : HandlerBase(apiEventHandler)
