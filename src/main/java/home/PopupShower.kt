/*
 * Runs one of four no-argument actions picked by kind, casting its three untyped constructor
 * fields to the types that branch needs, so a mismatch throws ClassCastException. Kind 0 and the
 * default branch decide which upgrade options the popup menu shows and then open it, for
 * HomeFragment and CreateFragment respectively. Kind 2 flips a theme's favorite flag and reports
 * it, and kind 1 runs a call through the given CertificatePinner. Every kind except 1 returns
 * Unit.
 */
package home

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.binding.PagerScreenBinding
import app.binding.ScrollListBinding
import app.binding.SettingsPopupBinding
import app.filter.adapter.CollectionAdapter
import app.filter.create.CreateFragment
import app.filter.create.HomeBindingHolder
import app.filter.create.ThemeListener
import androidx.fragment.app.Fragment
import com.caltabex.iap_credits_module.UserStatus as ConnectionStatus
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.main.MainActivity
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

class PopupShower(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when(kind){
            0 -> {
                val homeFragment = first as HomeFragment
                val binding = second as SettingsPopupBinding
                val option6 = binding.managerSubscriptionButton
                val option5 = binding.upgradeButton
                val popupCreate = third as PopupWindow
                
                // Missing LiveData values fall back to UNKNOWN and false, so before the view model
                // has data neither FREE nor an up-purchase counts, and option5 stays hidden.
                val connectionStatus = subscriptionStatus(homeFragment)
                val hasUpPurchase = holdsSubscription(homeFragment)
                val mainActivity = homeFragment.activity
                // A signed-in MainActivity hides both options whatever the status. Otherwise FREE
                // with no up-purchase shows only option5, and UNKNOWN with an up-purchase shows
                // only option6.
                if (mainActivity is MainActivity && mainActivity.isSignedIn) {
                    option5.visibility = View.GONE
                    option6.visibility = View.GONE
                } else {
                    val isFreeVersion = connectionStatus == ConnectionStatus.FREE
                    val isPaidVersion = connectionStatus == ConnectionStatus.PAID_VERSION
                    option5.visibility = if (isFreeVersion && !hasUpPurchase) View.VISIBLE else View.GONE
                    option6.visibility = if (!isPaidVersion && hasUpPurchase) View.VISIBLE else View.GONE
                }
                // Visibility is set before showing, so the popup opens with the right options; it
                // drops down from emptyFrame with no offset.
                popupCreate.showAsDropDown((homeFragment.binding as ScrollListBinding).emptyFrame,
                    0, 0, Gravity.CENTER)
                return Unit
            }

            1 -> {
                val pinner = first as CertificatePinner
                val handshake = second as Handshake
                val address = third as Address
                // The !! throws NullPointerException when the pinner has no chain cleaner, before
                // the handshake's certificates are read.
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                val cleaner = pinner.certificateChainCleaner!!
                val certificates = handshake.peerCertificates
                // Unlike the other kinds, this returns the call's own result rather than Unit.
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                return cleaner.clean(certificates, address.url.host)
            }
            2 -> {
                val data = first as ThemeData
                val holders = second as HomeBindingHolder
                val adapter = third as CollectionAdapter<*>
                // The flag is flipped on the shared ThemeData first, so the icon's selected state
                // and the listener both see the new value; with no listener set, only the icon
                // changes.
                data.isFavorite = !data.isFavorite
                val imageView = holders.binding.cover
                imageView.isSelected = data.isFavorite
                (adapter.listener as ThemeListener?)?.invoke(data)
                return Unit
            }

            else -> {
                // Same option rules as kind 0, but read from CreateFragment's view model and
                // anchored to leftPanel of its pager binding.
                val createFragment = first as CreateFragment
                val binding = second as SettingsPopupBinding
                val option6 = binding.managerSubscriptionButton
                val option5 = binding.upgradeButton
                val popupCreate = third as PopupWindow
                
                val connectionStatus = subscriptionStatus(createFragment)
                val hasUpPurchase = holdsSubscription(createFragment)
                val mainActivity = createFragment.activity
                if (mainActivity is MainActivity && mainActivity.isSignedIn) {
                    option5.visibility = View.GONE
                    option6.visibility = View.GONE
                } else {
                    val isFreeVersion = connectionStatus == ConnectionStatus.FREE
                    val isPaidVersion = connectionStatus == ConnectionStatus.PAID_VERSION
                    option5.visibility = if (isFreeVersion && !hasUpPurchase) View.VISIBLE else View.GONE
                    option6.visibility = if (!isPaidVersion && hasUpPurchase) View.VISIBLE else View.GONE
                }
                popupCreate.showAsDropDown((createFragment.binding as PagerScreenBinding).leftPanel,
                    0, 0, Gravity.CENTER)
                return Unit
            }
        }
    }

    /** The user's status from Firestore, UNKNOWN before it has loaded. */
    private fun subscriptionStatus(fragment: Fragment): ConnectionStatus =
        (fragment.activity as? MainActivity)?.firestoreManager?.subscriptionState?.value
            ?: ConnectionStatus.UNKNOWN

    /**
     * Whether billing reports a subscription purchase the user holds, settled (and acknowledged) or
     * pending; false before Play has answered.
     */
    private fun holdsSubscription(fragment: Fragment): Boolean =
        (fragment.activity as? MainActivity)?.billingClientLifecycle?.let {
            it.creditsPurchaseResult.value == true || it.pendingPurchaseState.value == true
        } ?: false

}
