// Stand-in for the SIP SDK's logger, which no registry serves.
package com.counterpath.sdk

object Log {
    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }
}
