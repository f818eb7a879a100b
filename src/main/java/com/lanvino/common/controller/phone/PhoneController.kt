/*
 * Records each dialed number in order, duplicates included, in calls.
 */
package com.lanvino.common.controller.phone

class PhoneController {
    val calls = mutableListOf<String>()

    fun call(number: String) {
        calls += number
    }
}
