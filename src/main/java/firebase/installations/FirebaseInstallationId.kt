/*
 * Pairs an installation ID with its auth token; both are nullable.
 */
package firebase.installations

data class FirebaseInstallationId(
    val fid: String?,
    val authToken: String?
)
