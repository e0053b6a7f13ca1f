/*
 * Runs one ResultFragment action, chosen by actionId, each time it is invoked as a function, and
 * always returns Unit. The actions toggle panels and layouts, confirm or cancel a ratio choice,
 * open the adjust toolbar, open other fragments and dialogs, and reset or reapply the result
 * image. A ratio tapped in the list is applied at once as selectedRatioIndex; action 4 confirms it
 * in the list and closes the panel, action 5 closes it keeping that ratio.
 * Several branches use binding!!, so invoking them while the host has no binding throws
 * NullPointerException.
 */
package app.filter.ui

import android.graphics.BitmapShader
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import app.popup.save.SavePopupDialog
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.RatioData
import navigation.FragmentFactory
import app.filter.adapter.CollectionPopupFragment
import ui.report.ReportDialogFragment
import app.task.FilterTask
import app.util.AppHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the host and the action number; each invocation re-reads the host's current state.
 */
class FilterFragmentAction(val fragment: ResultFragment, val actionId: Int) : () -> Any {
    override fun invoke(): Any {
        val host = fragment
        when (actionId) {
            0 -> {
                val binding = host.binding!!
                binding.layoutRatio.visibility = View.VISIBLE
            }

            1 -> {
                // Both helpers are assigned before l0 is called, so they are set when it runs.
                CollectionPopupFragment().apply {
                    analyticsTracker = ResultHandler(host, 8)
                    host.galleryFragment?.let { adsManager = it }
                    show(host.parentFragmentManager, CollectionPopupFragment::class.simpleName)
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
                host.applyRatio(host.ratioList[host.selectedRatioIndex])
                host.ratioAdapter?.apply {
                    val posPending = host.selectedRatioIndex
                    val pos = selectedPosition
                    (items[pos] as RatioData).isSelected = false
                    notifyItemChanged(pos)
                    (items[posPending] as RatioData).isSelected = true
                    notifyItemChanged(posPending)
                    selectedPosition = posPending
                }
                // Updated only after the adapter has read the old index above.
                host.selectedRatioIndex = host.selectedRatioIndex
                val binding = host.binding!!
                binding.layoutRatio.visibility = View.GONE
            }

            5 -> {
                // Cancelling discards the candidate by copying the applied index back.
                host.selectedRatioIndex = host.selectedRatioIndex
                val binding = host.binding!!
                binding.layoutRatio.visibility = View.GONE
            }

            6 -> {
                val binding = host.binding!!
                binding.layoutAdjust.visibility = View.VISIBLE
                binding.tvNameAdjust.visibility = View.VISIBLE

                // first() throws NoSuchElementException if adjustList is empty.
                val adjust = host.adjustList.first()
                // Maps value v to (v + 100) / 2 with integer division, so -100, 0, 20 and 100
                // become 0, 50, 60 and 100.
                binding.rotateBar.setProgress((adjust.value + 100) / 2)
                binding.tvNameAdjust.text = adjust.name

                host.snapHelper.snapToPosition(0, false)
                // Posted so the scroll runs after work already queued on the list's thread,
                // including the selection made just above.
                binding.rycAdjust.post { host.snapHelper.snapToCurrentView() }

            }

            7 -> {
                // Set before the galleryData check, so the state changes even when no fragment is
                // opened.
                host.touchState = ResultStatus.TRY_AGAIN
                val galleryData = host.galleryData
                if (galleryData != null) {
                    // Load ảnh gốc
                    val filter = AppHelpers.getFilterFile(
                        host.requireContext(), galleryData.imageOriginal
                    )
                    // Both paths point to the same original file.
                    val photoData = PhotoData(
                        imagePath = filter.path,
                        imageFromFile = filter.path
                    )
                    val nextFragment = FragmentFactory.newInstance(photoData, null, host.galleryData)
                    // resultFragment is set before the fragment is shown.
                    nextFragment.resultFragment = host
                    host.showFragmentSlideTop(nextFragment)
                }
            }

            8 -> {
                host.resetResultImage()
            }

            9 -> {
                val binding = host.binding!!
                binding.imgResult.apply {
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
                    val vm = host.viewModel2
                    val adjustList = host.adjustList
                    val imageId = it.id
                    val context = host.requireContext()
                    // The filter work runs on Dispatchers.IO and receives the host's adjustList
                    // together with the gallery image id; it is skipped when galleryData is null.
                    vm.viewModelScope.launch(
                        Dispatchers.IO,
                        block = FilterTask(context, adjustList, imageId, vm, null, 3)
                    )
                }
                binding.layoutAdjust.visibility = View.GONE
                binding.tvNameAdjust.visibility = View.GONE
            }

            10 -> {
                val parent = host.parentFragment
                // A host nested in ResultContainerFragment uses its parent's r() result; any other
                // host uses its own.
                if (parent is ResultContainerFragment) {
                    parent.parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    host.parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }

            }

            11 -> {
                val report = ReportDialogFragment()
                report.show(host.childFragmentManager, "c")
            }

            else -> {
                // Both arguments are set to empty strings, and both callbacks are assigned before
                // l0 is called.
                SavePopupDialog()
                    .apply {
                        arguments = Bundle().apply {
                            putString("param1", "")
                            putString("param2", "")
                        }
                        onSaveListener = ResultHandler(host, 6)
                        onShareListener = ResultHandler(host, 7)
                        show(host.parentFragmentManager, SavePopupDialog::class.simpleName)
                    }
            }
        }
        return Unit
    }
}
