/*
 * The kinds of the R8-merged app.collection.CollectionCallback that the built app never makes:
 * Firestore/Remote Config and other library internals (1-4, 9), the Generate screen's label and
 * count (6, 7), the onboarding hand-off (10; written in OnBoardingFirstFragment.showLoading, which
 * the built first screen's picker calls) and closing the result screen (11). Left out of the build
 * (left-out.txt).
 */
package app.collection

import android.os.Bundle
import app.binding.EditorPanelBinding
import app.filter.ui.ResultContainerFragment
import app.flow.ConnectionStatus
import app.generate.GenerateViewModel
import app.onboarding.OnBoardingFirstFragment
import app.onboarding.OnboardingLoadingFragment
import app.onboarding.OnboardingMainFragment
import app.remoteconfig.ConfigUpdateHandler
import app.remoteconfig.FetchCompleteListener
import app.task.ImageDetectTask
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import com.caltabex.iap_credits_module.model.convertToFirebaseData
import k8.m_2
import qd.i_2
import java.util.HashMap

class CollectionCallbackKinds(val target: Any, val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (kind) {
        1 -> onSnapshot(target as FirestoreManager, value as oe.g)
        2 -> runTask(target as ImageDetectTask)
        3 -> invoke(target as b1.e_2, value as t5.a_2)
        4 -> invoke(target as l5.u_2, value as l5.a_2)
        6 -> showValue(target as EditorPanelBinding, value as Float)
        7 -> updateCount(target as GenerateViewModel, value as List<*>)
        9 -> invoke(target as qj.g, value as Int)
        10 -> getThisSpoken(target as OnBoardingFirstFragment, value as PhotoData)
        else -> closeFragment(target as ResultContainerFragment)
    }

    private fun onSnapshot(manager: FirestoreManager, update: oe.g): Any {
        val writer = jf.c_2(update.a)
        val limitedUpdate = update.c
        // A null update.c leaves config null, which later sets the state to FREE. Otherwise the
        // latest document is turned into data for convertToFirebaseData.
        val rawConfig = if (limitedUpdate == null) null else {
            val latest = limitedUpdate.e.d()
            val latestObj = writer.q(latest.L().w())
            latestObj
        }
        val config = if (rawConfig == null) null else convertToFirebaseData(rawConfig)
        val remoteConfig = (zc.g.d().b(kf.l_2::class.java) as kf.l_2).a()
        val configFile = remoteConfig.e
        val settings = configFile.g.a
        val minInterval = settings.getLong("minimum_fetch_interval_in_seconds", lf.f.i)
        val customHeaders = HashMap(configFile.h)
        // The fetch reads minimum_fetch_interval_in_seconds from the stored settings and defaults
        // to lf.f.i. The headers are copied before the fetch-type header is added, so configFile.h
        // is left unchanged.
        customHeaders.put("X-Firebase-RC-Fetch-Type", "BASE/1")
        val task = configFile.e.b()
        val continuation = c0.e_2(configFile, minInterval, customHeaders, 2)
        task.continueWithTask(configFile.c, continuation).onSuccessTask(i_2.INSTANCE, m_2(8))
            .onSuccessTask(remoteConfig.b, kf.c_2(remoteConfig))
            .addOnCompleteListener(FetchCompleteListener(remoteConfig, manager, 0))
        val listener = ConfigUpdateHandler(remoteConfig, manager)
        val realtimeHandler = remoteConfig.g_2
        // The update listener is added to realtimeHandler.b, and g() is called, while
        // realtimeHandler's lock is held.
        synchronized(realtimeHandler) {
            realtimeHandler.b.add(listener)
            realtimeHandler.g()
        }
        // The subscription state depends only on whether a config was derived from the snapshot,
        // not on the result of the fetch started above.
        if (config == null) {
            manager.subscriptionState.k(ConnectionStatus.FREE)
        } else {
            manager.subscriptionState.k(ConnectionStatus.PAID_VERSION)
        }
        return Unit
    }

    private fun runTask(task: ImageDetectTask) = task.call()

    private fun invoke(connectorHandle: b1.e_2, dbHandle: t5.a_2): Any {
        connectorHandle.h = dbHandle
        return Unit
    }

    private fun invoke(handler: l5.u_2, config: l5.a_2) = handler.g(config)

    private fun showValue(binding: EditorPanelBinding, value: Float): Any {
        binding.detailText.setText(value.toString())
        return Unit
    }

    private fun updateCount(viewModel: GenerateViewModel, list: List<*>): Any {
        viewModel.itemCount.value.k(list.size)
        return Unit
    }

    private fun invoke(lookup: qj.g, index: Int) = lookup.b(index)

    private fun getThisSpoken(fragment: OnBoardingFirstFragment, firstValue: PhotoData): Any {
        val imageUri = firstValue.imageUri
        val onboardingLoadingFragment = OnboardingLoadingFragment()
        val establishChain = Bundle()
        // The loading screen gets the photo's imageUri under IMAGE_PATH. If the parent fragment is
        // not an OnboardingMainFragment, the loading fragment is built but never shown.
        establishChain.putString("IMAGE_PATH", imageUri)
        onboardingLoadingFragment.arguments = establishChain
        val onboardingMainFragment = fragment.parentFragment as? OnboardingMainFragment
        if (onboardingMainFragment != null) {
            val manager = onboardingMainFragment.childFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.root_layout, onboardingLoadingFragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }
        return Unit
    }

    private fun closeFragment(fragment: ResultContainerFragment): Any {
        fragment.parentFragmentManager.popBackStack()
        return Unit
    }
}
