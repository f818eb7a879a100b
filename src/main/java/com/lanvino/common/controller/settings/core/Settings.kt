/*
 * Wraps the private "settings" shared preferences, keying each value by the ESetting constant's
 * name.
 */
package com.lanvino.common.controller.settings.core

import android.content.Context
import com.lanvino.common.controller.settings.ESetting

class Settings(context: Context) {
    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Falls back to the constant's default, for example 9092 for BriaApiListenPort.
     */
    fun getInt(setting: ESetting) = preferences.getInt(setting.name, setting.default)

    fun getStringSet(setting: ESetting) = preferences.getStringSet(setting.name, emptySet())!!

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    fun setStringSet(setting: ESetting, value: Set<String>) = preferences.edit().putStringSet(setting.name, value).apply()
}
