/*
 * Implements a no-argument ActionCallback that captures three objects and picks its action by
 * kind, casting first, second and third to the types that branch expects. Kind 0 forwards to a
 * BaseRoomConnectionManager.DriverWrapper helper. Kind 2 returns a result computed from the
 * CertificatePinner, Handshake and Address. Kind 3 toggles a filter item's favorite flag. Kind 1
 * and any value above 3 set the upgrade and credits items of a popup menu from the user's status
 * and show it under a screen's menu button.
 */
package androidx.room

import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import b5.ActionCallback
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.create.CreateFragment
import com.caltabex.welnodor.ui.home.HomeFragment
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.iap_credits_module.UserStatus
import m2.CreateBinding
import m2.HomeBinding
import m2.PopupMenuBinding
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import ui.create.filter.CreateViewHolder
import ui.create.filter.FilterAdapter

class SwitchSupplierLambda(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : ActionCallback {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return BaseRoomConnectionManager.DriverWrapper.a(
                    first as BaseRoomConnectionManager,
                    second as BaseRoomConnectionManager.DriverWrapper,
                    third as String
                )
            }
            1 -> {
                val fragment = first as HomeFragment
                val menuBinding = second as PopupMenuBinding
                val creditsItem = menuBinding.creditsItem
                val upgradeItem = menuBinding.upgradeItem
                val window = third as PopupWindow
                // Missing LiveData values fall back to UNKNOWN and false, which hide both the
                // upgrade item and the credits item.
                val status = fragment.getMainViewModel().userStatus.value as UserStatus? ?: UserStatus.UNKNOWN
                val hasCredits = fragment.getMainViewModel().hasCredits.value as Boolean? ?: false
                val activity = fragment.activity as? MainActivity
                // When purchases are hidden, both items are hidden whatever the user's status.
                if (activity != null && activity.purchasesHidden) {
                    upgradeItem.visibility = View.GONE
                    creditsItem.visibility = View.GONE
                } else {
                    // For example, FREE without credits shows only upgrade, FREE with credits
                    // shows only credits, and PAID_VERSION shows neither.
                    upgradeItem.visibility = if (status == UserStatus.FREE && !hasCredits) View.VISIBLE else View.GONE
                    creditsItem.visibility = if (status != UserStatus.PAID_VERSION && hasCredits) View.VISIBLE else View.GONE
                }
                val binding = fragment.binding
                // binding!! throws if the view binding is null, so this must run while the
                // fragment's view exists.
                window.showAsDropDown((binding!! as HomeBinding).menuButton, 0, 0, 17)
                return Unit
            }
            2 -> {
                val pinner = first as CertificatePinner
                val handshake = second as Handshake
                val address = third as Address
                // The !! throws a NullPointerException if this field of the pinner is null.
                val cleaner = pinner.b!!
                val certificates = handshake.a()
                return cleaner.a(address.h.d, certificates)
            }
            3 -> {
                val data = first as ThemeData
                val holder = second as CreateViewHolder
                val adapter = third as FilterAdapter
                // The flag is flipped first, so the icon state and the callback both see the new
                // value.
                data.isFavorite = !data.isFavorite
                (holder.binding.favoriteIcon as ImageView).isSelected = data.isFavorite
                adapter.onFavoriteChanged?.invoke(data)
                return Unit
            }
            else -> {
                // Same popup logic as kind 1, anchored to the create screen's menu button; every
                // kind other than 0 to 3 lands here.
                val fragment = first as CreateFragment
                val menuBinding = second as PopupMenuBinding
                val creditsItem = menuBinding.creditsItem
                val upgradeItem = menuBinding.upgradeItem
                val window = third as PopupWindow
                val status = fragment.getMainViewModel().userStatus.value as UserStatus? ?: UserStatus.UNKNOWN
                val hasCredits = fragment.getMainViewModel().hasCredits.value as Boolean? ?: false
                val activity = fragment.activity as? MainActivity
                if (activity != null && activity.purchasesHidden) {
                    upgradeItem.visibility = View.GONE
                    creditsItem.visibility = View.GONE
                } else {
                    upgradeItem.visibility = if (status == UserStatus.FREE && !hasCredits) View.VISIBLE else View.GONE
                    creditsItem.visibility = if (status != UserStatus.PAID_VERSION && hasCredits) View.VISIBLE else View.GONE
                }
                val binding = fragment.binding
                window.showAsDropDown((binding!! as CreateBinding).menuButton, 0, 0, 17)
                return Unit
            }
        }
    }
}
