/*
 * Lists setting keys; only BriaApiListenPort has a nonzero default, 9092.
 */
package com.lanvino.common.controller.settings

enum class ESetting(val default: Int = 0) { Accounts, BriaApiAllowedApps, BriaApiListenPort(9092) }
