/*
 * Chooses one of several actions by caseIndex and runs it when called with no arguments, reading
 * source and lazyOwner as whatever types that case needs. Most cases return a
 * ViewModelProvider.Factory: the lazily resolved owner's default factory if it has one, otherwise
 * the source fragment's or dialog's own. Case 4 detaches a listener from a tracker and stops
 * tracking once no listeners remain. Case 8 runs a WorkTask for a work id inside a database
 * transaction and then schedules work. If a value does not fit its case, the cast throws
 * ClassCastException.
 */
package app.collection

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkManagerImpl

import app.collection.ui.GalleryFragment
import app.credits.CreditsDialog
import app.filter.adapter.CollectionPopupFragment
import app.filter.create.CreateFragment
import app.filter.ui.ResultFragment
import app.generate.GenerateFragment
import app.generate2.LoadingFragment
import app.onboarding.OnboardingLoadingFragment
import app.premium.PremiumFragment
import app.premium.PremiumFragment2
import app.ui.filter.PreviewFilterFragment
import ui.purchase.BaseCreditsFragment
import controllers.StateController
import controllers.StateListener
import home.HomeFragment
import tasks.WorkTask

import java.util.UUID

class ViewModelOwnerLambda(
    val caseIndex: Int,
    val source: Any,
    val lazyOwner: Any
) : () -> Any? {

    // Factory of the lazily resolved owner, when it supplies a default one
    private fun ownerFactory(): ViewModelProvider.Factory? =
        ((lazyOwner as Lazy<*>).value as ViewModelStoreOwner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory

    /**
     * Returns either a factory or Unit. For factory cases, lazyOwner.value is read on every call,
     * and its cast to ViewModelStoreOwner is a hard cast, so a non-owner value throws. Only the
     * default-factory check is soft. Example: with caseIndex 7 and an owner that has no default
     * factory, HomeFragment's factory is returned.
     */
    override fun invoke(): Any? = when (caseIndex) {
        // When the owner supplies a factory, the source is never cast, so its type only matters on
        // the fallback path.
        0 -> ownerFactory() ?: (source as CreateCollectionDialog).defaultViewModelProviderFactory
        1 -> ownerFactory() ?: (source as CreditsDialog).defaultViewModelProviderFactory
        2 -> ownerFactory() ?: (source as BaseCreditsFragment).defaultViewModelProviderFactory
        3 -> ownerFactory() ?: (source as CollectionPopupFragment).defaultViewModelProviderFactory
        4 -> {
            val tracker = (source as StateController).tracker
            // In this case lazyOwner is the listener itself and is not unwrapped as a Lazy.
            val listener = lazyOwner as StateListener
            // Holding tracker.lock makes the removal and the emptiness check one step. Tracking
            // stops only when this call actually removed the last listener; removing an absent
            // listener returns false and leaves tracking running.
            synchronized(tracker.lock) {
                if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                    tracker.stopTracking()
                }
            }
            Unit
        }
        5 -> ownerFactory() ?: (source as GalleryFragment).defaultViewModelProviderFactory
        6 -> ownerFactory() ?: (source as GenerateFragment).defaultViewModelProviderFactory
        7 -> ownerFactory() ?: (source as HomeFragment).defaultViewModelProviderFactory
        8 -> {
            val workManagerImpl = source as WorkManagerImpl
            val workDatabase = workManagerImpl.workDatabase
            // Here lazyOwner is the work id as a UUID.
            val id = lazyOwner as UUID
            val workTask = WorkTask(14, workManagerImpl, id)
            // Wrapping the task in runInTransaction makes its database writes commit or fail
            // together.
            workDatabase.runInTransaction(Runnable { workTask.invoke() })
            // This runs only after runInTransaction has returned, so the schedulers see the
            // committed changes.
            Schedulers.schedule(workManagerImpl.configuration, workManagerImpl.workDatabase, workManagerImpl.schedulers)
            Unit
        }
        9 -> ownerFactory() ?: (source as LoadingFragment).defaultViewModelProviderFactory
        10 -> ownerFactory() ?: (source as OnboardingLoadingFragment).defaultViewModelProviderFactory
        11 -> ownerFactory() ?: (source as PreviewFilterFragment).defaultViewModelProviderFactory
        12 -> ownerFactory() ?: (source as ResultFragment).defaultViewModelProviderFactory
        13 -> ownerFactory() ?: (source as CreateFragment).defaultViewModelProviderFactory
        // Any other index, including negative ones and those above 14, falls through to
        // PremiumFragment2.
        14 -> ownerFactory() ?: (source as PremiumFragment).defaultViewModelProviderFactory
        else -> ownerFactory() ?: (source as PremiumFragment2).defaultViewModelProviderFactory
    }
}
