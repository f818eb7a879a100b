/*
 * Models API messages: an HTTP-style Header parsed from and formatted to text, requests and
 * responses with XML bodies, named routes, and pushed events.
 */
package com.lanvino.common.briaapi.core

class Header(val route: String? = null, var userAgent: String? = null, var transactionId: String? = null,
        val statusCode: StatusCode? = null) {
    enum class StatusCode(val text: String) { OK_200("200 OK"), BAD_REQUEST_400("400 Bad Request"), BAD_REQUEST_401("401 Unauthorized") }

    object Parser {
        /**
         * The route is the second space-separated word of the first line, so "GET /status
         * HTTP/1.1" gives "/status". Each field comes from the first line starting with its name
         * and a colon, body lines included, and is null if no line matches.
         */
        fun parse(text: String): Header {
            val lines = text.lines()
            fun field(name: String) = lines.find { it.startsWith("$name:") }?.substringAfter(":")?.trim()
            return Header(lines[0].split(" ").getOrNull(1), field("User-Agent"), field("Transaction-ID"))
        }
    }

    fun format() = listOfNotNull("HTTP/1.1 ${statusCode?.text}", userAgent?.let { "User-Agent: $it" },
            transactionId?.let { "Transaction-ID: $it" }).joinToString("\n")
}

const val XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"

class Request(val header: Header, val body: Body?) {
    class Body(val xml: String)
}

class Response(val header: Header, val body: String? = null) {
    fun format() = header.format() + (body?.let { "\n\n$XML_DECLARATION\n$it" } ?: "")
}

class Route(val name: String, val handle: (Request) -> Response)

class ApiEvent(val type: String) {
    fun format() = "POST /statusChange HTTP/1.1\n\n$XML_DECLARATION\n<event type=\"$type\"/>"
}
