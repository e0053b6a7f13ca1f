/*
 * Holds one session's identifier as an immutable value.
 */
package session

data class SessionDetails(@JvmField val sessionId: String)
