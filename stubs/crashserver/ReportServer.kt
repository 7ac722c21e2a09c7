// Stand-in for the crash-report server: keeps each uploaded report, so a run can read what arrived.
package crashserver

class ReportServer {
    @JvmField val received = ArrayList<String>()

    @Synchronized
    fun receive(appId: String, sessionId: String?, report: String) {
        received.add(listOfNotNull(appId, sessionId, report).joinToString(" "))
    }
}
