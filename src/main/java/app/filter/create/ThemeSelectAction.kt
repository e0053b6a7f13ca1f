/*
 * Click actions that act on the theme at the top pager's current page: kind 0 makes it the
 * selected theme and shows the dialog, whose picked photo comes back through ThemeListener kind 0,
 * while other kinds open a CameraFragment for that theme.
 */
package app.filter.create

import android.os.Bundle
import camera.fragment.CameraFragment

class ThemeSelectAction(private val fragment: CreateFragment, private val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? = when (this.kind) {
        0 -> run {
            val selectedTheme =
                fragment.themes[fragment.binding!!.topPager.currentItem]
            fragment.selectedTheme = selectedTheme
            fragment.pagerController.showDialog()
            Unit
        }

        else -> run {
            // themes must hold an entry at the current page, or this lookup throws.
            val theme = fragment.themes[fragment.binding!!.topPager.currentItem]
            //move to camera fragment
            val fragmentCamera = CameraFragment()
            fragmentCamera.arguments = Bundle().apply {
                // THEME_DATA is the same key CreateFragment reads in onCreate and writes in
                // onSaveInstanceState.
                putSerializable("THEME_DATA", theme)
            }
            fragment.showFragmentWithTag(fragmentCamera, CameraFragment::class.java.simpleName)
            Unit
        }

    }
}
