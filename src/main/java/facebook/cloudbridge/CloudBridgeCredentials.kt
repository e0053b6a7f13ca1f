package facebook.cloudbridge

/**
 * data class for storing CloudBridgeCredentials
 *
 * @property datasetID
 * @property cloudBridgeURL
 * @property accessKey
 */

data class CloudBridgeCredentials(
    val datasetID: String,
    val cloudBridgeURL: String,
    val accessKey: String,
)
