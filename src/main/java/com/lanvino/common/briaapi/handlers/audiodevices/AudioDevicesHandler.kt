/*
 * Declares an audio-devices handler that overrides nothing from HandlerBase, so it adds no routes;
 * its other constructor arguments are not stored.
 */
package com.lanvino.common.briaapi.handlers.audiodevices

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.modules.android.SystemServices

class AudioDevicesHandler(apiEventHandler: EventHandler, phoneController: PhoneController,
        systemServices: SystemServices, context: Context) : HandlerBase(apiEventHandler)
