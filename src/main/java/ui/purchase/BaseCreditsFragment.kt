/*
 * Shared base for credit screens. It holds flags for purchase results the screen is waiting on, a
 * fragment-scoped CreditsViewModel, and a hook that shows the activity's loading indicator.
 */
package ui.purchase

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.caltabex.welnodor.ui.main.MainActivity

abstract class BaseCreditsFragment : Fragment() {

    var pendingSubscriptionResult = false

    var pendingPurchaseUpdate = false

    var pendingFlag = false

    var pendingRefresh = false

    val viewModel by viewModels<CreditsViewModel>()

    fun toggleDrawer() {
        (activity as? MainActivity)?.showLoading()
    }

    open fun onPurchaseFinished() {

    }
    open fun setupUi() {
    }
}
