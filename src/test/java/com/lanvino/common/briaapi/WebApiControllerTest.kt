/*
 * Exercises the API over real WebSocket connections to port 9092 under Robolectric. One test
 * follows a client from rejection, through the notification's Allow action, to bad, valid and call
 * requests. It checks that events reach a second client and that destroying the service closes it.
 * WebApiRun keeps a service up for manual use.
 */
package com.lanvino.common.briaapi

import android.app.NotificationManager
import android.content.Context
import com.lanvino.common.briaapi.core.XML_DECLARATION
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebApiControllerTest {
    private fun connect() = object : WebSocketClient(URI("ws://127.0.0.1:9092"), mapOf("User-Agent" to "crm")) {
        val messages = LinkedBlockingQueue<String>()
        override fun onOpen(handshake: ServerHandshake) {}
        override fun onMessage(message: String) = messages.put(message)
        override fun onClose(code: Int, reason: String, remote: Boolean) = messages.put("closed")
        override fun onError(ex: Exception) {}
        // A 5-second timeout yields null, which the String return type turns into an exception.
        fun next(): String = messages.poll(5, SECONDS)
        fun ask(message: String) = send(message).let { next() }
    }.apply {
        // Retries every 50 ms until the server accepts, then expects the greeting first.
        if (!connectBlocking()) while (!reconnectBlocking()) Thread.sleep(50)
        assertEquals("Connected to server. Initial message", next())
    }

    @Test
    fun servesAllowedAppsUntilDestroyed() {
        val service = Robolectric.buildService(WebApiService::class.java).create().get()
        val (client, other) = List(2) { connect() }
        assertEquals("0.0.0.0:9092", service.controller.getServerIp())
        val status = "GET /status HTTP/1.1\nUser-Agent: crm\nTransaction-ID: 7\n\n$XML_DECLARATION\n<type>phone</type>"
        // crm is not allowed yet, so the reply is the bare 401 status line.
        assertEquals("HTTP/1.1 401 Unauthorized", client.ask(status))
        val notification = service.getSystemService(NotificationManager::class.java)!!.activeNotifications[0].notification
        assertEquals("crm asks to connect", notification.extras.getString("android.title"))
        notification.actions[0].actionIntent.send()
        // Delivers the Allow broadcast, which adds crm to the allowed apps.
        ShadowLooper.idleMainLooper()
        val call = status.replace("status", "call")
        // Each request gets 400: no User-Agent field, no body, no type element, an unknown route,
        // and a call with no number.
        val bad = listOf(status.replace("User-Agent", "a"), status.substringBefore("\n\n"), status.replace("type", "a"),
                status.replace("/status", "/a"), call.replace("type", "a"))
        assertEquals(List(5) { "HTTP/1.1 400 Bad Request" }, bad.map { client.ask(it).lines()[0] })
        // The reply echoes Transaction-ID 7 but carries a User-Agent other than the client's.
        val answer = "HTTP/1.1 200 OK\nUser-Agent: org.robolectric.default\nTransaction-ID: 7\n\n$XML_DECLARATION\n" +
                "<status type=\"phone\"><state>notReady</state></status>"
        assertEquals(answer, client.ask(status))
        service.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putStringSet("Accounts", setOf("alice")).commit()
        // Accounts is read per request, so adding alice flips the state to ready.
        assertEquals(answer.replace("notReady", "ready"), client.ask(status.replace("?>\n", "?>")))
        val event = "POST /statusChange HTTP/1.1\n\n$XML_DECLARATION\n<event type=\"call\"/>"
        // The event is raised before the call's response, so it is the caller's next message, and
        // the other client gets it too.
        assertEquals(listOf(event, event), listOf(client.ask(call.replace("type>phone</type", "number>5</number")), other.next()))
        assertEquals(listOf("5"), service.phoneController.calls)
        service.onDestroy()
        assertEquals("closed", other.next())
    }
}

@RunWith(RobolectricTestRunner::class)
class WebApiRun {
    @Test
    fun run() {
        val service = Robolectric.buildService(WebApiService::class.java).create()
        println(service.get().controller.getServerIp())
        Thread.sleep(System.getProperty("seconds", "60").toLong() * 1000)
        service.destroy()
    }
}
