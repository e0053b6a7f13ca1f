/*
 * Pairs a session mutex with an optional subscriber that can be set later.
 */
package session

import firebase.installations.Subscriber
import sync.SessionMutex

data class Dependency(@JvmField val mutex: SessionMutex, @JvmField var subscriber: Subscriber? = null)
