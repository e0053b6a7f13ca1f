/*
 * The modes of com.bumptech.glide.manager.FirestoreResyncNetworkCallback other than 1, held apart
 * from it: Glide's connectivity monitor (0: posts "connected"/"disconnected" to the main thread),
 * WorkManager's network request constraint controller (2) and network state tracker (4), a
 * connectivity action's change callback (3) and a network listener's connected flag (5). Their
 * receivers are library classes with no counterpart in the app or on the class path (p_2,
 * MainThreadHolder, AppLogger, NetworkConstraintController ...); the real Glide and WorkManager
 * register their own network callbacks, and nothing in the app makes these modes. Mode 1,
 * MainActivity's Firestore resync, is FirestoreResyncNetworkCallback (built).
 *
 * Routes ConnectivityManager network events to one of several receivers: the integer mode picks the
 * branch in each override, and the branch casts receiver to the type that mode expects. If
 * receiver's runtime type does not fit the mode, the cast throws ClassCastException. When an
 * override has no branch for the mode, the event goes to the NetworkCallback default. Only the
 * one-argument constructor sets mode 2; every other mode must be passed to the primary constructor.
 */
package com.bumptech.glide.manager

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import callbacks.Callback
import connectivity.ConnectivityAction
import constraints.NetworkCapabilitiesSnapshot
import constraints.NetworkLogTags
import constraints.NetworkLossReason
import constraints.UnitValue
import handlers.MainThreadHolder
import listeners.NetworkListener
import logging.AppLogger
import networkstate.NetworkConstraintController
import networkstate.NetworkStateTags

/**
 * Network callback whose handling is selected by [mode]; [receiver] is the object it reports to.
 */
class NetworkCallbackKinds(
    @JvmField val receiver: Any,
    @JvmField val mode: Int
) : ConnectivityManager.NetworkCallback() {

    /**
     * This fixes the mode at 2, so a Callback built this way is invoked from onLost and
     * onCapabilitiesChanged, while onAvailable and onBlockedStatusChanged keep the framework
     * defaults.
     */
    constructor(receiver: Callback) : this(receiver as Any, 2)

    companion object {
        const val c = 0
    }

    override fun onAvailable(network: Network) {
        when (mode) {
            // Posts the "connected" update to the main thread
            0 -> {
                // The p_2, built from this callback with true and 0, is handed to the handler
                // rather than run directly, so it runs on that handler's thread instead of the
                // thread delivering the network event.
                val task = p_2(this, true, 0)
                MainThreadHolder.handler.post(task)
            }
            3 -> {
                val action = receiver as ConnectivityAction
                action.callback.onNetworkChanged()
            }
            // Marks the listener as connected
            5 -> {
                val listener = receiver as NetworkListener
                listener.setConnected(true)
            }
            else -> super.onAvailable(network)
        }
    }

    override fun onLost(network: Network) {
        when (mode) {
            // Posts the "disconnected" update to the main thread
            0 -> {
                val task = p_2(this, false, 0)
                MainThreadHolder.handler.post(task)
            }
            // Mode 2 logs the loss and passes the callback a NetworkLossReason built with 7; on
            // capability changes the same callback receives UnitValue.VALUE, so it sees both kinds
            // of value.
            2 -> {
                AppLogger.instance.log(NetworkLogTags.TAG, "NetworkRequestConstraintController onLost callback")
                val callback = receiver as Callback
                callback.invoke(NetworkLossReason(7))
            }
            // Recomputes the network state and passes it to the controller
            4 -> {
                AppLogger.instance.log(NetworkStateTags.TAG, "Network connection lost")
                val controller = receiver as NetworkConstraintController
                // The new state comes only from the controller's previous snapshot through
                // NetworkStateTags.toSnapshot; nothing is read from the lost network.
                val snapshotCopy = NetworkStateTags.toSnapshot(controller.snapshot)
                controller.update(snapshotCopy)
            }
            // Marks the listener as disconnected
            5 -> {
                val listener = receiver as NetworkListener
                listener.setConnected(false)
            }
            else -> super.onLost(network)
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        when (mode) {
            2 -> {
                AppLogger.instance.log(NetworkLogTags.TAG, "NetworkRequestConstraintController onCapabilitiesChanged callback")
                val callback = receiver as Callback
                callback.invoke(UnitValue.VALUE)
            }
            // Builds a state from the capabilities (API 28+) and passes it to the controller
            4 -> {
                AppLogger.instance.log(NetworkStateTags.TAG, "Network capabilities changed: $networkCapabilities")
                val controller = receiver as NetworkConstraintController
                // On API 28 and above, four capability flags are read from the event, with the
                // third one inverted. Below 28 the event's capabilities are ignored, and the state
                // is derived from the controller's snapshot exactly as onLost does it.
                val snapshot = if (Build.VERSION.SDK_INT >= 28) {
                    NetworkCapabilitiesSnapshot(
                        networkCapabilities.hasCapability(12),
                        networkCapabilities.hasCapability(16),
                        !networkCapabilities.hasCapability(11),
                        networkCapabilities.hasCapability(18)
                    )
                } else {
                    val currentSnapshot = controller.snapshot
                    NetworkStateTags.toSnapshot(currentSnapshot)
                }
                controller.update(snapshot)
            }
            else -> super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        when (mode) {
            // Notifies the action only when the network is not blocked
            3 -> {
                // A blocked network produces no notification, while an unblocked one repeats the
                // same notification mode 3 gives on availability.
                if (!blocked) {
                    val action = receiver as ConnectivityAction
                    action.callback.onNetworkChanged()
                }
            }
            else -> super.onBlockedStatusChanged(network, blocked)
        }
    }
}
