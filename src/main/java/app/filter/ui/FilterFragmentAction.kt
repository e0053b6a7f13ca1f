/*
 * Runs one ResultFragment action, chosen by actionId, each time it is invoked as a Producer, and
 * always returns UnitValue.instance. The actions toggle panels and layouts, confirm or cancel a
 * ratio choice, open the adjust toolbar, open other fragments and dialogs, and reset or reapply
 * the result image. Ratio state is split in two: pendingRatioIndex holds the candidate and
 * selectedRatioIndex the applied ratio; action 4 commits the candidate and action 5 reverts it.
 * Several branches use binding!!, so invoking them while the host has no binding throws
 * NullPointerException.
 */
package app.filter.ui

import android.graphics.BitmapShader
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import androidx.fragment.app.x0_2
import androidx.lifecycle.u0_2
import app.binding.ResultScreenBinding
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.RatioData
import app.util3.UnitValue
import sj.CoroutineLauncher
import sj.Dispatchers
import functions.Producer
import info.BottomInfoFragment
import navigation.FragmentFactory
import app.filter.adapter.CollectionPopupFragment
import ui.report.ReportDialogFragment
import runnables.ScrollRunnable
import app.task.FilterTask
import app.util.AppHelpers

/**
 * Holds the host and the action number; each invocation re-reads the host's current state.
 */
class FilterFragmentAction(val fragment: ResultFragment, val actionId: Int) : Producer {
    override fun invoke(): Any {
        val action = actionId
        val host = fragment
        when (action) {
            0 -> {
                val binding = host.binding!! as ResultScreenBinding
                binding.actionLayout.visibility = View.VISIBLE
            }

            1 -> {
                // Both helpers are assigned before l0 is called, so they are set when it runs.
                CollectionPopupFragment().apply {
                    analyticsTracker = HalloweenViewHolder(host, 8)
                    adsManager = host.adsManager
                    l0(host.r(), CollectionPopupFragment::class.simpleName)
                }
            }

            2 -> {
                // This only toggles against NONE: if the result zoom is open, action 2 closes it
                // rather than switching to the original zoom; action 3 mirrors this.
                host.panelMode = if (host.panelMode == PanelMode.NONE) {
                    PanelMode.ZOOM_ORIGINAL
                } else {
                    PanelMode.NONE
                }
                host.updateViewVisibility()
            }

            3 -> {
                host.panelMode = if (host.panelMode == PanelMode.NONE) {
                    PanelMode.ZOOM_RESULT
                } else {
                    PanelMode.NONE
                }
                host.updateViewVisibility()
            }

            4 -> {
                // Applies the pending ratio, then clears the old selection and marks the new one.
                // Clearing first means that when both indices match, the row still ends up
                // selected.
                host.applyRatio(host.ratioList[host.pendingRatioIndex])
                host.ratioAdapter?.apply {
                    val posPending = host.pendingRatioIndex
                    val pos = host.selectedRatioIndex
                    (items[pos] as RatioData).isSelected = false
                    notifyItemChanged(pos)
                    (items[posPending] as RatioData).isSelected = true
                    notifyItemChanged(posPending)
                    selectedPosition = posPending
                }
                // Updated only after the adapter has read the old index above.
                host.selectedRatioIndex = host.pendingRatioIndex
                val binding = host.binding!! as ResultScreenBinding
                binding.actionLayout.visibility = View.GONE
            }

            5 -> {
                // Cancelling discards the candidate by copying the applied index back.
                host.pendingRatioIndex = host.selectedRatioIndex
                val binding = host.binding!! as ResultScreenBinding
                binding.actionLayout.visibility = View.GONE
            }

            6 -> {
                val binding = host.binding!! as ResultScreenBinding
                binding.toolbarLayout.visibility = View.VISIBLE
                binding.valueText.visibility = View.VISIBLE

                // first() throws NoSuchElementException if adjustList is empty.
                val adjust = host.adjustList.first()
                // Maps value v to (v + 100) / 2 with integer division, so -100, 0, 20 and 100
                // become 0, 50, 60 and 100.
                binding.rotateBar.progress = (adjust.value + 100) / 2
                binding.valueText.text = adjust.name

                host.snapHelper.selectItem(0, false)
                // Posted so the scroll runs after work already queued on the list's thread,
                // including the selection made just above.
                binding.filterList.post(
                    ScrollRunnable(host, 5)
                )

            }

            7 -> {
                // Set before the galleryData check, so the state changes even when no fragment is
                // opened.
                host.touchState = ResultStatus.TRY_AGAIN
                val galleryData = host.galleryData
                if (galleryData != null) {
                    // Load ảnh gốc
                    val filter = AppHelpers.getFilterFile(
                        host.U(), galleryData.imageOriginal
                    )
                    // Both paths point to the same original file.
                    val photoData = PhotoData(
                        imagePath = filter.path,
                        imageResult = filter.path
                    )
                    val nextFragment = FragmentFactory.newInstance(photoData, null, host.galleryData)
                    // sourceFragment is set before the fragment is shown.
                    nextFragment.sourceFragment = host
                    host.showFragmentSlideTop(nextFragment)
                }
            }

            8 -> {
                host.resetResultImage()
            }

            9 -> {
                val binding = host.binding!! as ResultScreenBinding
                val templatePreview = binding.afterResult
                templatePreview.apply {
                    // image and imageOld both take imageResult. The shader is rebuilt only when
                    // that bitmap is non-null, and invalidate asks for a redraw with the new
                    // values.
                    image = imageResult
                    imageOld = imageResult
                    imageResult?.let {
                        bitmapPaint.shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    }
                    invalidate()
                }

                host.galleryData?.let {
                    val vm = host.getVM()
                    val adjustList = host.adjustList
                    val imageId = it.id
                    val context = host.U()
                    // The filter work runs on Dispatchers.IO and receives the host's adjustList
                    // together with the gallery image id; it is skipped when galleryData is null.
                    CoroutineLauncher.launch(
                        u0_2.g(vm),
                        Dispatchers.IO,
                        block = FilterTask(context, adjustList, imageId, vm, null, 3)
                    )
                }
                binding.toolbarLayout.visibility = View.GONE
                binding.valueText.visibility = View.GONE
            }

            10 -> {
                val parent = host.o0
                // A host nested in ResultContainerFragment uses its parent's r() result; any other
                // host uses its own.
                if (parent is ResultContainerFragment) {
                    val manager = parent.r()
                    manager.y(
                        x0_2(manager, -1, 1), false
                    )
                } else {
                    val manager = host.r()
                    manager.y(
                        x0_2(manager, -1, 1), false
                    )
                }

            }

            11 -> {
                val report = ReportDialogFragment()
                report.l0(host.o(), "c")
            }

            else -> {
                // Both arguments are set to empty strings, and both callbacks are assigned before
                // l0 is called.
                BottomInfoFragment()
                    .apply {
                        Y(Bundle().apply {
                            putString("param1", "")
                            putString("param2", "")
                        })
                        onConfirm = HalloweenViewHolder(host, 6)
                        onCancel = HalloweenViewHolder(host, 7)
                        l0(host.r(), BottomInfoFragment::class.simpleName)
                    }
            }
        }
        return UnitValue.instance
    }
}
