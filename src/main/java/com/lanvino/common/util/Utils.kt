/*
 * Holds small helpers: an app's display label, DOM parsing of an XML string, and a debug log call.
 */
package com.lanvino.common.util

import android.content.Context
import com.counterpath.sdk.Log
import javax.xml.parsers.DocumentBuilderFactory

object Utils {
    object Build {
        fun getApplicationName(context: Context) = context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}

object XmlUtils {
    fun createXmlDocument(xml: String) = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.byteInputStream())
}

object CrashInDebug {
    /**
     * Only logs "message: ex" at debug level; it does not rethrow ex.
     */
    fun with(tag: String, message: String, ex: Throwable) = Log.d(tag, "$message: $ex")
}
