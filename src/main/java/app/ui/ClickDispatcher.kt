/*
 * Dispatches a click to one of several behaviours chosen by kind, casting target to the type that
 * kind expects, so the two must match. The behaviours are a debounced Producer call, switching a
 * calendar between its two selection modes, editing a track selection's override map, running an
 * alert dialog button's message before dismissing, collapsing a toolbar's expanded action view,
 * and cancelling a dialog on an outside touch. Every kind other than 0 to 5 is treated as the
 * dialog case.
 */
package app.ui

import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.CheckedTextView
import androidx.appcompat.app.AlertController
import androidx.appcompat.widget.Toolbar
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.ui.TrackSelectionView
import com.google.android.material.datepicker.l_2
import com.caltabex.welnodor.R
import app.dialog.BehaviorDialog
import app.util.AppHelpers
import app.util.Producer
import d5.k0_2
import i.a_2
import uc.i0_2

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // The timestamp is shared through AppHelpers and is stored after the producer returns,
            // so the window counts from the end of the last accepted call. If a call finishes at
            // 1000 ms, a click at 1300 is ignored and a click at 1450 runs.
            0 -> {
                // Debounced click: ignored within 400 ms of the last accepted one
                if (SystemClock.elapsedRealtime() - AppHelpers.lastUpdateTime < 400) return
                (target as Producer)()
                AppHelpers.lastUpdateTime = SystemClock.elapsedRealtime()
            }

            1 -> {
                // Toggles the calendar between day (1) and year (2) selection
                val calendar = target as l_2
                val selector = calendar.T0
                // Any other value of T0 leaves the calendar unchanged.
                if (selector == 2) {
                    calendar.g0(1)
                    calendar.W0.announceForAccessibility(calendar.t(R.string.mtrl_picker_toggled_to_day_selection))
                } else if (selector == 1) {
                    calendar.g0(2)
                    calendar.V0.announceForAccessibility(calendar.t(R.string.mtrl_picker_toggled_to_year_selection))
                }
            }

            2 -> {
                // Track selection toggling
                val trackSelectionData: TrackSelectionView = target as TrackSelectionView
                val selectionOverrides = trackSelectionData.b0
                val noneView: CheckedTextView = trackSelectionData.c
                // Clicking view c or view d clears every override, and the two differ only in the
                // value written to g0; any other view is treated as a track row.
                if (view === noneView) {
                    trackSelectionData.g0 = true
                    selectionOverrides.clear()
                } else if (view === trackSelectionData.d) {
                    trackSelectionData.g0 = false
                    selectionOverrides.clear()
                } else {
                    trackSelectionData.g0 = false
                    // The row's tag carries the track group in a and the track index in b.
                    val tag = view.tag as k0_2
                    val trackGroup: Tracks.Group = tag.a
                    val mediaTrackGroup: TrackGroup = trackGroup.mediaTrackGroup
                    val trackIndex: Int = tag.b
                    val override = selectionOverrides[mediaTrackGroup]
                    if (override == null) {
                        // Start new override.
                        if (!trackSelectionData.d0 && !selectionOverrides.isEmpty()) {
                            // Remove other overrides.
                            selectionOverrides.clear()
                        }
                        selectionOverrides[mediaTrackGroup] = TrackSelectionOverride(
                            mediaTrackGroup,
                            i0_2.u(trackIndex)
                        )
                    } else {
                        // An existing override for mediaTrackGroup is present. We modify it to
                        // either add, replace or remove trackIndex as selected track.
                        val trackIndices = ArrayList(override.trackIndices)
                        // This is read before anything changes, so it reflects the state the row
                        // had before this click.
                        val isCurrentlySelected = (view as CheckedTextView).isChecked
                        val isAdaptiveAllowed =
                            trackSelectionData.c0 && trackGroup.isAdaptiveSupported
                        // Removing the currently selected track is only possible if adaptive
                        // selections are allowed, or multiple overrides are allowed and there is
                        // more than one track group.
                        val isRemoveAllowed =
                            isAdaptiveAllowed
                                    || trackSelectionData.d0
                                    && trackSelectionData.f.size > 1
                        // A selected track whose removal isn't allowed falls through both
                        // branches, and its override stays unchanged; removing the last index
                        // drops the group's entry entirely.
                        if (isCurrentlySelected && isRemoveAllowed) {
                            // Remove currently selected track.
                            trackIndices.remove(trackIndex)
                            if (!trackIndices.isEmpty()) {
                                selectionOverrides[mediaTrackGroup] = TrackSelectionOverride(
                                    mediaTrackGroup,
                                    trackIndices
                                )
                            } else {
                                // If empty we remove the entry.
                                selectionOverrides.remove(mediaTrackGroup)
                            }
                        } else if (!isCurrentlySelected) {
                            // Add new selected track either by modifying override for mediaTrackGroup
                            // or by replacing it.
                            if (isAdaptiveAllowed) {
                                // Add new track to existing override.
                                trackIndices.add(trackIndex)
                                selectionOverrides[mediaTrackGroup] =
                                    TrackSelectionOverride(mediaTrackGroup, trackIndices)
                            } else {
                                // Replace existing override.
                                selectionOverrides[mediaTrackGroup] =
                                            TrackSelectionOverride(mediaTrackGroup, i0_2.u(trackIndex))
                            }
                        }
                    }
                }
                // Runs after every branch, including clicks that changed nothing.
                trackSelectionData.a()
            }

            3 -> {
                // Dialog button: run its message, then dismiss
                val alertController = target as AlertController
                // Each button's stored message is copied with Message.obtain, because a sent
                // message is handed off, which keeps the stored one reusable for later clicks. A
                // button without a message sends nothing, but the dialog is still dismissed below.
                var m: Message? = null
                if (view === alertController.mButtonPositive && alertController.mButtonPositiveMessage != null) {
                    m = Message.obtain(alertController.mButtonPositiveMessage)
                } else if (view === alertController.mButtonNegative && alertController.mButtonNegativeMessage != null) {
                    m = Message.obtain(alertController.mButtonNegativeMessage)
                } else if (view === alertController.mButtonNeutral && alertController.mButtonNeutralMessage != null) {
                    m = Message.obtain(alertController.mButtonNeutralMessage)
                }
                m?.sendToTarget()

                // Post a message so we dismiss after the above handlers are executed
                alertController.mHandler.obtainMessage(1, alertController.mDialog)
                    .sendToTarget()
            }

            4 -> {
                (target as a_2).a()
            }

            // Does nothing when no menu item is currently expanded.
            5 -> {
                // Collapses the expanded action view
                (target as Toolbar).mExpandedMenuPresenter
                    ?.mCurrentExpandedItem?.collapseActionView()
            }

            else -> {
                // Cancels the dialog on an outside touch when the theme allows it
                val whiteDialog: BehaviorDialog = target as BehaviorDialog
                // Outside touches cancel only a dialog that is cancelable and still showing.
                if (whiteDialog.cancelable && whiteDialog.isShowing) {
                    // The theme's windowCloseOnTouchOutside is read once, defaulting to true, and
                    // cached together with its flag so that later clicks skip the lookup.
                    if (!whiteDialog.canceledOnTouchOutsideSet) {
                        val typedArray = whiteDialog.context
                            .obtainStyledAttributes(intArrayOf(android.R.attr.windowCloseOnTouchOutside))
                        whiteDialog.canceledOnTouchOutside = typedArray.getBoolean(0, true)
                        typedArray.recycle()
                        whiteDialog.canceledOnTouchOutsideSet = true
                    }
                    if (whiteDialog.canceledOnTouchOutside) {
                        whiteDialog.cancel()
                    }
                }
            }
        }
    }
}
