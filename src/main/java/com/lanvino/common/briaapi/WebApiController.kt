/*
 * Runs a WebSocket server on the device's Wi-Fi IPv4 address so local clients can call into the
 * app's feature handlers and receive their events. The handlers are built at construction, and
 * each contributes named routes that are merged into one lookup map. Each incoming message is
 * split into a text header and an optional XML body. It is checked for a user agent and for access
 * permission, dispatched to its route, and the reply is stamped with the app name and the
 * request's transaction id before being sent back. Handlers push events through onNewEvent, which
 * broadcasts to every open connection. Kotlin runs initializers in declaration order, so the
 * server starts in init only after the handlers, routes, access controller and server object
 * exist.
 */
package com.lanvino.common.briaapi

import android.content.Context

import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.briaapi.handlers.accounts.AccountsHandler
import com.lanvino.common.briaapi.handlers.audiodevices.AudioDevicesHandler
import com.lanvino.common.briaapi.handlers.call.CallHandler
import com.lanvino.common.briaapi.handlers.callhistory.CallHistoryHandler
import com.lanvino.common.briaapi.handlers.contacts.ContactsHandler
import com.lanvino.common.briaapi.handlers.instantmessages.ImHandler
import com.lanvino.common.briaapi.handlers.phone.PhoneStatusHandler
import com.lanvino.common.briaapi.handlers.screenshare.ScreenShareHandler
import com.lanvino.common.briaapi.handlers.system.SystemHandler
import com.lanvino.common.briaapi.handlers.voicemail.VoiceMailHandler
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.provisioning.core.IProvisioning
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.kotlin.asIterable
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.notification.NotificationBriaApi
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Utils
import com.lanvino.common.util.XmlUtils
import com.counterpath.sdk.Log

import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/**
 * Each handler receives this instance as its event sink, so events raised by any handler reach
 * clients through onNewEvent.
 */
class WebApiController(
        val context: Context,
        val accounts: IAccounts,
        val ownPresenceManager: OwnPresenceManager,
        val collaboration: CollaborationController,
        val notifications: NotificationBriaApi,
        callLogDatabase: CallLogDatabase,
        phoneController: PhoneController,
        findContactByNumber: (String) -> Contact?,
        getContactById: (String) -> Contact?,
        permissionChecker: PermissionChecker,
        buddies: Buddies,
        settings: Settings,
        presenceStatuses: PresenceStatuses,
        provisioning: IProvisioning,
        systemServices: SystemServices,
        backgroundOrForegroundObservable: BackgroundOrForegroundObservable
) : EventHandler {
    private val TAG = "WebApiController"

    /**
     * The order of this list matters for routes: if two handlers declare the same route name, the
     * later handler's route is the one kept.
     */
    private val handlers = mutableListOf(
            ContactsHandler(
                    apiEventHandler = this,
                    contactByNumber = findContactByNumber,
                    contactById = getContactById,
                    permissionChecker = permissionChecker,
                    buddies = buddies,
                    context = context,
                    ownPresenceManager = ownPresenceManager,
                    presenceStatuses = presenceStatuses
            ),
            ImHandler(this, context, accounts),
            SystemHandler(this, context, accounts, backgroundOrForegroundObservable, phoneController),
            PhoneStatusHandler(this, accounts),
            AccountsHandler(this, accounts, provisioning),
            CallHistoryHandler(this, callLogDatabase.apiDao(), callLogDatabase.callLogDao(), settings, context),
            VoiceMailHandler(this, accounts, phoneController),
            CallHandler(this, phoneController, accounts, settings, context),
            ScreenShareHandler(this, collaboration),
            AudioDevicesHandler(this, phoneController, systemServices, context)
    )

    /**
     * Flattens every handler's routes into a name-to-route map; toMap keeps the last pair for a
     * duplicate key.
     */
    internal val routes: Map<String, Route> = handlers.flatMap { handler -> handler.routes.map { route -> route.name to route } }.toMap()
    /**
     * Decides per user agent whether a client may use the API; every message is checked against it
     * in onMessage.
     */
    internal val controller = AccessController(notifications, settings)

    /**
     * The port comes from settings; when getInet returns null, InetSocketAddress binds the
     * wildcard address, so the server listens on all interfaces instead of only Wi-Fi.
     */
    private val server: WebSocketServer = object : WebSocketServer(InetSocketAddress(getInet(), settings.getInt(ESetting.BriaApiListenPort))) {

        // The greeting is sent whether or not the client is allowed; here the permission check
        // only affects logging, and each request is enforced separately in onMessage.
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            conn.send("Connected to server. Initial message")
            logClientInfo("OnOpen", conn)

            val userAgent = handshake.getFieldValue("User-Agent")
            if (controller.isAllowed(userAgent)) {
                Log.d(TAG, "Application connection is already allowed")
            } else {
                Log.d(TAG, "Requesting connection permission from user")
            }
        }

        override fun onMessage(conn: WebSocket, message: String) {
            logClientInfo("OnMessage", conn)
            logXML(message, "Message:")

            val lines = message.lines()
            //detect xml document start and define is message contains XML doc
            val bodyStartIndex = lines.indexOfFirst { it.contains("<?xml") }
            // Lines before the first line containing "<?xml" form the header, and that line plus
            // all after it form the body. For example, with four lines and the declaration on the
            // third, lines one and two are the header and lines three and four are the body.
            val header: Header
            val bodyXml: String?
            if (bodyStartIndex == -1) {
                //string doesn't contain xml only parse header
                header = Header.Parser.parse(lines.joinToString("\n"))
                bodyXml = null
            } else {
                header = Header.Parser.parse(lines.subList(0, bodyStartIndex).joinToString("\n"))
                bodyXml = lines.subList(bodyStartIndex, lines.size).joinToString("\n")
            }

            // A message with no user agent is rejected with 400 before any permission check, since
            // the access controller is keyed by user agent.
            if (header.userAgent == null) {
                Log.d(TAG, "Bad request no user agent")
                conn.send(Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400)).format())
                return
            }

            // Disallowed clients get the 401 status and the request is dropped rather than queued.
            if (!controller.isAllowed(header.userAgent!!)) {
                Log.d(TAG, "Connection with user agent cis not allowed...requesting permission")
                conn.send(Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_401)).format())
                return
            }
            var routeName = header.route

            // Status requests are routed by the text of the body's first type element, so a type
            // of abc resolves to the route "/status/abc". A status request without a body or a
            // type element gets 400.
            if (routeName == "/status") {
                if (bodyXml == null) {
                    conn.send(Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400)).format())
                    return
                }

                val document = XmlUtils.createXmlDocument(bodyXml)
                val typeTag = document.getElementsByTagName("type").asIterable().firstOrNull()
                if (typeTag == null) {
                    conn.send(Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400)).format())
                    return
                }

                //append the status type to the route name
                routeName = "$routeName/${typeTag.textContent}"
            }

            // An unknown route name, including an unknown status type, yields 400.
            val route = routes[routeName]

            if (route != null) {
                Log.d(TAG, "Found route object for route: $routeName")
            } else {
                Log.d(TAG, "Failed to find route object for route: $routeName")
                conn.send(Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400)).format())
                return
            }

            // The body is wrapped only when the message contained an XML declaration; otherwise
            // the route sees a null body.
            val request = Request(header, if (bodyXml == null) null else Request.Body(bodyXml))
            val response = route.handle(request)
            // The user agent set by the route is overwritten with the app name, and the request's
            // transaction id is echoed so replies can be paired with requests.
            response.header.userAgent = Utils.Build.getApplicationName(context)
            response.header.transactionId = request.header.transactionId
            val send = response.format()

            logXML(send, "Response:")
            conn.send(send)
        }

        override fun onStart() {
            Log.d(TAG, "OnStart: Starting bria server")
        }

        // conn is nullable because the library also reports server-level errors that belong to no
        // connection.
        override fun onError(conn: WebSocket?, ex: Exception) {
            CrashInDebug.with(TAG, "Server error", ex)
        }

        // Fires after the connection has closed; onClosing below logs the earlier closing
        // handshake with its code and reason.
        override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {
            Log.d(TAG, "OnClose: Client -> ${conn.remoteSocketAddress.hostName}")
        }

        override fun onClosing(conn: WebSocket, code: Int, reason: String, remote: Boolean) {
            super.onClosing(conn, code, reason, remote)
            Log.d(TAG, "On Closing code: $code reason: $reason remote: $remote")
        }

    }

    /**
     * Formats the bound address as host:port; when the server bound the wildcard address, that
     * wildcard address is what appears.
     */
    fun getServerIp(): String {
        return server.address.address.hostAddress + ":" + server.port
    }

    init {
        Log.d(TAG, "Init")
        // Address reuse must be set before start so the port can be rebound quickly after an
        // earlier instance was stopped.
        server.setReuseAddr(true)
        server.start()
    }

    /**
     * Stops the server before disposing the handlers, so new messages stop arriving at handlers
     * that are being torn down.
     */
    fun dispose() {
        Log.d(TAG, "Disposing")
        server.stop()
        handlers.forEach { handler -> handler.dispose() }
    }

    /**
     * Formats and logs the event, then broadcasts it to all open connections when there are any.
     * Connections are not filtered by the access controller here.
     */
    override fun onNewEvent(event: ApiEvent) =
            Log.d(TAG, "Sending event")
                    .also {
                        val send = event.format()
                        logXML(send, "Event: ")

                        when {
                            server.connections.isNullOrEmpty() -> Log.d(TAG, "Failed. No connection present")
                            else -> Log.d(TAG, "Success. Event sent.").also { server.broadcast(send) }
                        }
                    }

    /**
     * Picks the first address on wlan0 that is IPv4 and neither link-local nor loopback. It
     * returns null when the interface is absent, when no address matches, or when enumeration
     * throws.
     */
    private fun getInet(): InetAddress? {
        try {
            val networkInterface = NetworkInterface.getByName("wlan0") ?: return null

            return Collections.list(networkInterface.inetAddresses).find { addr ->
                !addr.isLinkLocalAddress
                        && !addr.isLoopbackAddress
                        && addr is Inet4Address
            }
        } catch (ex: SocketException) {
            CrashInDebug.with(TAG, "Unable to get current IP", ex)

            return null
        }
    }

    /**
     * Safe calls make a null connection log "null" instead of throwing.
     */
    private fun logClientInfo(prefix: String, conn: WebSocket?) =
            Log.d(TAG, "$prefix: Client -> remote address: ${conn?.remoteSocketAddress?.address}")

    private fun logXML(xml: String, prefix: String = "") =
            Log.d(TAG, "$prefix \n$xml\n")
}
