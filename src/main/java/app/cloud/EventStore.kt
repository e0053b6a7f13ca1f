/*
 * Keeps process-wide cloud-bridge state: credentials and an event list that initialize sets
 * together, plus fixed response-code sets.
 */
package app.cloud

object EventStore {
    /**
     * Reading this before initialize runs throws UninitializedPropertyAccessException.
     */
    lateinit var transformedEvents: MutableList<Any?>
        private set
    val successCodes = hashSetOf(200, 202)
    val retryCodes = hashSetOf(503, 504, 429)

    var credentials: CloudBridgeCredentials? = null
        private set

    var retryCount: Int = 0

    fun initialize(datasetID: String, url: String, accessKey: String) {
        credentials = CloudBridgeCredentials(datasetID, url, accessKey)
        transformedEvents = mutableListOf()
    }
}
