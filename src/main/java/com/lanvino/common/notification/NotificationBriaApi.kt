/*
 * Asks the user to let an app use the API: askToConnect posts a notification whose Allow action
 * broadcasts back to this receiver, which passes the app's name to onAllow. Construction creates
 * the channel and registers the receiver.
 */
package com.lanvino.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

private const val ALLOW = "com.lanvino.common.ALLOW"

class NotificationBriaApi(private val context: Context) : BroadcastReceiver() {
    private val manager = context.getSystemService(NotificationManager::class.java)!!
    var onAllow: (String) -> Unit = {}

    init {
        manager.createNotificationChannel(NotificationChannel(ALLOW, "API access", NotificationManager.IMPORTANCE_HIGH))
        context.registerReceiver(this, IntentFilter(ALLOW), Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onReceive(context: Context, intent: Intent) = onAllow(intent.getStringExtra(ALLOW)!!)

    fun askToConnect(app: String) {
        val allow = Intent(ALLOW).setPackage(context.packageName).putExtra(ALLOW, app)
        // The app's hash code is both the notification id and the request code, so a repeat prompt
        // replaces the earlier one. PendingIntent matching ignores extras, so each app needs its
        // own code to keep its name.
        manager.notify(app.hashCode(), Notification.Builder(context, ALLOW)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("$app asks to connect")
                .addAction(Notification.Action.Builder(null, "Allow",
                        PendingIntent.getBroadcast(context, app.hashCode(), allow, PendingIntent.FLAG_IMMUTABLE)).build())
                .build())
    }
}
