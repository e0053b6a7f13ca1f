/*
 * Holds the dataset ID, endpoint URL and access key as one immutable value.
 */
package app.cloud

data class CloudBridgeCredentials(
    val datasetID: String,
    val cloudBridgeURL: String,
    val accessKey: String
)
