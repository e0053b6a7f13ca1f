/*
 * The three pages of MainTabsFragment: 0 Create, 1 Filters (home), 2 Gallery. The Create and Home
 * pages are handed to the activity as adManager and ratingHelper, which selectTab notifies.
 */
package maintabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.collection.ui.GalleryFragment
import app.filter.create.CreateFragment
import com.caltabex.welnodor.ui.main.MainActivity
import home.HomeFragment

class MainPagerAdapter(
    fragment: Fragment,
    private val mainActivity: MainActivity?
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> CreateFragment().also { mainActivity?.adManager = it }
        1 -> HomeFragment().also { mainActivity?.ratingHelper = it }
        else -> GalleryFragment()
    }
}
