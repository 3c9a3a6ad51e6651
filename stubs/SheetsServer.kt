/*
 * Stand-in for the Google Sheets API server, which can't be reached here: a small HTTP server on this
 * machine that answers GET /v4/spreadsheets/{id}/values/{Sheet}!{range} with {"values": [[...]]},
 * sliced as the real API slices a sheet from the file {Sheet}.csv of the folder last given to start().
 * Inside this JVM, https URLs of sheets.googleapis.com are routed to it, so the app's URLs stay as
 * they are; https to any other host fails as it does offline here.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.UnknownHostException

object SheetsServer {
    private const val PORT = "stubs.sheets.port"
    private const val FOLDER = "stubs.sheets.folder"
    private val RANGE = Regex("([A-Z]+)(\\d*):([A-Z]+)(\\d*)")

    //serves the sheets of folder; the server and the routing start once per JVM, for every class loader
    fun start(folder: File = File("stubs")) {
        System.setProperty(FOLDER, folder.path)
        if (System.getProperty(PORT) != null) return
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/v4/spreadsheets/") { exchange -> answer(exchange, File(System.getProperty(FOLDER))) }
        server.start()
        System.setProperty(PORT, server.address.port.toString())
        URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") Router else null }
    }

    private object Router : URLStreamHandler() {
        override fun openConnection(url: URL): URLConnection {
            if (url.host != "sheets.googleapis.com") throw UnknownHostException(url.host)
            return URL("http", "127.0.0.1", System.getProperty(PORT).toInt(), url.file).openConnection()
        }
    }

    private fun answer(exchange: HttpExchange, folder: File) {
        // a path without "!" gets an empty range, which is refused below
        val (sheet, range) = (exchange.requestURI.path.substringAfter("/values/").split("!", limit = 2) + "")
        val file = File(folder, "$sheet.csv")
        val match = RANGE.matchEntire(range)
        val (status, body) = if (file.isFile && match != null) {
            val (firstColumn, firstRow, lastColumn, lastRow) = match.destructured
            val rows = parseCsv(file.readText()).take(lastRow.toIntOrNull() ?: Int.MAX_VALUE).drop((firstRow.toIntOrNull() ?: 1) - 1)
                    .map { row -> row.take(column(lastColumn) + 1).drop(column(firstColumn)).dropLastWhile { it.isEmpty() } }
                    .dropLastWhile { it.isEmpty() }
            200 to if (rows.isEmpty()) emptyMap() else mapOf("values" to rows)
        } else {
            400 to mapOf("error" to mapOf("code" to 400, "message" to "Unable to parse range: $sheet!$range", "status" to "INVALID_ARGUMENT"))
        }
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    //A is 0, Z is 25, AA is 26
    private fun column(letters: String) = letters.fold(0) { index, letter -> index * 26 + (letter - 'A' + 1) } - 1

    //RFC 4180: commas and line breaks may stand inside double quotes, where "" is one quote
    private fun parseCsv(text: String): List<List<String>> {
        val rows = ArrayList<List<String>>()
        var row = ArrayList<String>()
        val cell = StringBuilder()
        var quoted = false
        var i = 0
        while (i < text.length) {
            val c = text[i]
            when {
                quoted && c == '"' && text.getOrNull(i + 1) == '"' -> { cell.append(c); i++ }
                c == '"' -> quoted = !quoted
                quoted -> cell.append(c)
                c == ',' || c == '\n' -> {
                    row.add(cell.toString())
                    cell.setLength(0)
                    if (c == '\n') { rows.add(row); row = ArrayList() }
                }
                c != '\r' -> cell.append(c)
            }
            i++
        }
        if (cell.isNotEmpty() || row.isNotEmpty()) { row.add(cell.toString()); rows.add(row) }
        return rows
    }
}
