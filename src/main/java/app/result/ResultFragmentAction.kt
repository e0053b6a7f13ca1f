/*
 * Runs one of the result screen's UI actions, chosen by the action code given at construction, as
 * a no-argument function that can be handed to click handlers. Codes cover the ratio panel (show,
 * confirm, cancel), toggling the two zoom modes, opening the adjust panel, retrying through a
 * product details screen, resetting the image, leaving via the back stack, and opening the save or
 * collection popups. Each branch reads or writes state held on the fragment, such as lastIndex,
 * selectedRatioIndex and zoomMode, and touches views, so it belongs on the main thread.
 */
package app.result

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.generate.ProductDetailsParam
import app.imageutil.getImageFile
import app.popup.save.SavePopupDialog
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.ui.dialog.your_collection.PopupYourCollectionFragment
import com.caltabex.welnodor.ui.result.ActionPick
import com.caltabex.welnodor.ui.result.ModeZoom
import com.caltabex.welnodor.ui.result.ResultDataHandler
import com.caltabex.welnodor.ui.result.ResultFragment

class ResultFragmentAction(
    private val fragment: ResultFragment,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                fragment.binding.let { binding ->
                    binding.layoutRatio.visibility = View.VISIBLE
                }
            }
            1 -> {
                // Codes 1 and 2 toggle: from NONE they enter their own mode, and from any other
                // mode they return to NONE, so ZOOM_RESULT followed by code 1 gives NONE, not
                // ZOOM_ORIGINAL.
                fragment.zoomMode = if (fragment.zoomMode == ModeZoom.NONE) {
                    ModeZoom.ZOOM_ORIGINAL
                } else ModeZoom.NONE
                fragment.updateZoomViews()
            }
            2 -> {
                fragment.zoomMode = if (fragment.zoomMode == ModeZoom.NONE) {
                    ModeZoom.ZOOM_RESULT
                } else ModeZoom.NONE
                fragment.updateZoomViews()
            }
            // Confirms the ratio panel: lastIndex holds the pending pick and selectedRatioIndex
            // the committed one.
            3 -> {
                fragment.let {
                    it.updateOrientation(it.ratioList[it.lastIndex])
                    val newSelectedIndex = it.lastIndex
                    val oldSelectedIndex = it.selectedRatioIndex
                    it.ratioAdapter?.let { adapter ->
                        adapter.ratios[oldSelectedIndex].isSelected = false
                        adapter.notifyItemChanged(oldSelectedIndex)
                        adapter.ratios[newSelectedIndex].isSelected = true
                        adapter.notifyItemChanged(newSelectedIndex)
                        adapter.selectedIndex = newSelectedIndex
                    }
                    it.selectedRatioIndex = it.lastIndex
                    it.binding.layoutRatio.visibility = View.GONE
                }
            }
            // Cancel rewinds the pending pick to the committed index, so a later confirm with no
            // new pick changes nothing.
            4 -> {
                fragment.let {
                    it.lastIndex = it.selectedRatioIndex
                    it.binding.layoutRatio.visibility = View.GONE
                }
            }
            5 -> {
                fragment.binding.apply {
                    layoutAdjust.visibility = View.VISIBLE
                    tvAdjustName.visibility = View.VISIBLE

                    // first() throws on an empty adjust list.
                    fragment.adjustList.first().let {
                        // Maps a stored value to seek bar progress: -100 gives 0, 0 gives 50, 100
                        // gives 100; integer division makes 1 give 50.
                        seekBarAdjust.progress = (it.value + 100) / 2
                        tvAdjustName.text = it.name
                    }
                    // Jumps to the first item without animation, then posts TaskRunnable so it
                    // runs on a later main-loop turn instead of inside this call.
                    fragment.snapHelper.scrollToItem(
                        0, false
                    )
                    rvAdjust.post(
                        TaskRunnable(fragment, 0)
                    )
                }
            }
            6 -> {
                fragment.run {
                    // Marks the pick as TRY_AGAIN first; when galleryData is null nothing is
                    // opened.
                    actionPick = ActionPick.TRY_AGAIN
                    galleryData?.let { data ->
                        val file = getImageFile(
                            requireContext(), data.imageOriginal
                        )
                        showFragment(
                            ProductDetailsParam.create(
                                PhotoData(
                                    path = file.path,
                                    thumb = file.path
                                ), null, data
                            ).also {
                                it.callback = fragment
                            })
                    }
                }
            }
            7 -> {
                fragment.resetImageView()
            }
            8 -> {
                // Inside ResultMainFragment the parent's manager is popped so the whole pager
                // leaves; popBackStack(null, INCLUSIVE) pops every entry in that manager's back
                // stack.
                val parentFragPager = fragment.parentFragment
                if (parentFragPager is ResultMainFragment) {
                    parentFragPager.parentFragmentManager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                } else {
                    fragment.parentFragmentManager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }
            }
            9 -> {
                val savePopupDialog = SavePopupDialog()
                Bundle().apply {
                    putString("param1", "")
                    putString("param2", "")
                }.also {
                    savePopupDialog.arguments = it
                }
                savePopupDialog.apply {
                    // Save and share route back through ResultFragmentCallback codes 5 and 6.
                    onSaveListener = ResultFragmentCallback(fragment, 5)
                    onShareListener = ResultFragmentCallback(fragment, 6)
                }.show(
                    fragment.parentFragmentManager,
                    SavePopupDialog::class.simpleName
                )
            }
            else -> {
                // Any other code, negatives included, opens the collection popup; its selection
                // goes to ResultDataHandler code 1.
                PopupYourCollectionFragment().also {
                    it.selectionListener = ResultDataHandler(fragment, 1)
                    it.pickerCallback = fragment.bitmapHelper
                }.show(
                    fragment.parentFragmentManager,
                    PopupYourCollectionFragment::class.simpleName
                )
            }
        }
    }
}
