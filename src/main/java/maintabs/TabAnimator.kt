/*
 * Moves the tab icons when the selected tab changes: the incoming tab's animation plays up to its
 * midpoint (the selected pose) and the outgoing one goes back to its resting end frame.
 */
package maintabs

import com.airbnb.lottie.LottieAnimationView

class TabAnimator(
    private val fragment: MainTabsFragment,
    private val incoming: LottieAnimationView,
    private val outgoing: LottieAnimationView
) {
    fun start() {
        if (fragment.isBindingReleased()) return
        outgoing.cancelAnimation()
        outgoing.setMinAndMaxProgress(0f, 1f)
        outgoing.progress = 1f
        incoming.setMinAndMaxProgress(0f, 0.5f)
        incoming.playAnimation()
    }
}
