/*
 * Zero-argument tab-click callback that calls selectTab on the fragment with its index and the
 * matching animation view; any index above 1 means tab 2.
 */
package maintabs

import app.binding.AnimationPanelBinding

class TabClickListener(
    @JvmField val fragment: MainTabsFragment,
    @JvmField val binding: AnimationPanelBinding,
    @JvmField val index: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (index) {
            0 -> fragment.selectTab(0, binding.firstAnimation)
            1 -> fragment.selectTab(1, binding.secondAnimation)
            else -> fragment.selectTab(2, binding.thirdAnimation)
        }
        return Unit
    }
}
