/*
 * Holds process-wide Conversions API settings. init stores the credentials and resets the event
 * list, and it must run first: getTransformedEvents reads a lateinit list and throws before init.
 */
package facebook.cloudbridge

object CloudBridge {
    fun init(datasetID: String, cloudBridgeURL: String, accessKey: String) {
        credentials = CloudBridgeCredentials(datasetID, cloudBridgeURL, accessKey)
        transformedEvents = mutableListOf()
    }

    fun getTransformedEvents(): MutableList<Any> =
        transformedEvents

    // Constants for our use case
    val successStatusCodes = hashSetOf(200, 202)
    val retryStatusCodes = hashSetOf(503, 504, 429)

    private lateinit var transformedEvents: MutableList<Any>
    var credentials: CloudBridgeCredentials? = null

    public var eventCount = 0
}
