/*
 * Handles a value passed back for HomeFragment, with the branch chosen by kind, and throws
 * ClassCastException if the value has the wrong type. Kinds other than 0 take a ThemeData, store
 * it as selectedTheme and open backCallback's dialog. Kind 0 takes a PhotoData and opens the
 * camera screen, sliding in from the right, only when a theme is already selected.
 */
package home

import navigation.FragmentFactory
import camera.fragment.CameraFragment
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData

class ThemeDataHandler(
    private val owner: HomeFragment,
    private val kind: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val photoData = value as PhotoData
                owner.selectedTheme?.let { selected ->
                    val cameraFragment = FragmentFactory.newInstance(photoData, selected)
                    owner.showFragmentSlideRight(cameraFragment, CameraFragment::class.java.simpleName)
                }
            }
            1 -> {
                val data = value as ThemeData
                owner.selectedTheme = data
                owner.backCallback.showDialog()
            }
            else -> {
                val data = value as ThemeData
                owner.selectedTheme = data
                owner.backCallback.showDialog()
            }
        }
        return Unit
    }
}
