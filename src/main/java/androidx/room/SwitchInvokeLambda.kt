/*
 * Implements a one-argument ValueCallback whose action is picked by kind, an integer fixed at
 * construction, with target as the captured object and arg as the call's argument. Each branch
 * casts both to the types it expects, so a kind paired with the wrong objects fails with a
 * ClassCastException. Kinds 0 to 7 forward to Room database and query helpers and return their
 * results. Later kinds update bindings, view models, counters, preferences or Firebase state. Any
 * kind above 17 falls into the last branch, which treats target as a FirestoreManager.
 */
package androidx.room

import app.callbacks.DelegatingObserver
import android.media.MediaScannerConnection
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.room.support.AutoClosingRoomOpenHelper
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteDatabase
import b5.ActionCallback
import b5.ValueCallback
import app.generate.FaceDetectionViewModel
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.caltabex.welnodor.ui.dialog.create_collection.CreateCollectionDialog
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment
import com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment
import com.caltabex.iap_credits_module.UserStatus
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import java.util.Locale
import java.util.concurrent.Callable
import k5.IndexTransform
import kotlin.jvm.internal.Ref
import m2.FragmentGenerateBinding
import app.result.ResultHostFragment
import o1.IntentUtils
import o4.BaseCollection
import app.billing2.OnBoardingCallback
import app.firestore.RemoteConfigCompleteListener
import app.firestore.RemoteConfigUpdateListener

class SwitchInvokeLambda(@JvmField val target: Any?, @JvmField val kind: Int) : ValueCallback {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                return AmbiguousColumnResolver.c(target as Ref.ObjectRef<*>, arg as List<*>)
            }
            1 -> {
                return CoroutinesRoom.a(target as Callable<*>, arg as SQLiteConnection)
            }
            2 -> {
                return RoomConnectionManager.a(
                    target as RoomConnectionManager,
                    arg as SupportSQLiteDatabase
                )
            }
            3 -> {
                return RoomDatabase.c(target as RoomDatabase, arg as DatabaseConfiguration)
            }
            4 -> return RoomDatabase.a(target as ActionCallback, arg as SQLiteConnection)
            5 -> {
                return RoomRawQuery.b(target as ValueCallback, arg as SQLiteStatement)
            }
            6 -> {
                return RoomSQLiteQuery.b(target as RoomSQLiteQuery, arg as SQLiteStatement)
            }
            7 -> {
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.z(
                    target as Locale,
                    arg as SupportSQLiteDatabase
                )
            }
            8 -> {
                val binding = target as FragmentGenerateBinding
                val value = arg as Float
                // The Float is shown through toString, so 0.5f appears as "0.5".
                binding.valueText.setText(value.toString())
                return Unit
            }
            9 -> {
                val viewModel = target as FaceDetectionViewModel
                val list = arg as List<*>
                (viewModel.tooManyFaces.value as MutableLiveData<Int>).postValue(list.size)
                return Unit
            }
            10 -> {
                val ref = target as Ref.IntRef
                val count = arg as Int
                // Only the first non-zero count is kept: a count of 0 leaves the slot open, and
                // once element is set, later calls leave it unchanged.
                if (ref.element == 0) {
                    ref.element = count
                }
                return Unit
            }
            11 -> {
                val activity = target as MainActivity
                val link = arg as String
                // An empty link opens a fixed default address; any other value is wrapped with an
                // https scheme prefix and a trailing slash.
                if (link.length == 0) {
                    IntentUtils.openUrl(activity, "https://studio.example/")
                } else {
                    IntentUtils.openUrl(activity, "https://" + link + "/")
                }
                return Unit
            }
            12 -> {
                val fragment = target as OnBoardingLoadingFragment
                val uri = arg as Uri?
                fragment.hideProgress()
                if (uri != null) {
                    val context = fragment.context
                    val pathSegments = uri.pathSegments
                    // Hands the saved file's path to the media scanner so the file is added to the
                    // device's media store.
                    MediaScannerConnection.scanFile(
                        context,
                        arrayOf(uri.path),
                        null,
                        null
                    )
                    fragment.imageSaved = true
                    val data = com.bumptech.glide.f.h(
                        fragment.getMainViewModel().hasCredits,
                        fragment.getMainViewModel().userStatus
                    )
                    val viewLifecycleOwner = fragment.viewLifecycleOwner
                    val callback = OnBoardingCallback(fragment, 1)
                    // The observer is bound to viewLifecycleOwner, so it stops receiving updates
                    // once the fragment's view is destroyed.
                    data.observe(viewLifecycleOwner, DelegatingObserver(14, callback))
                }
                return Unit
            }
            13 -> return (target as IndexTransform).transform(arg as Int)
            14 -> {
                val fragment = target as PreviewFilterFragment
                // The as? cast yields null when the fragment is detached or hosted by another
                // activity type, and then nothing is reloaded.
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    activity.createFragment?.loadFavorites()
                }
                return Unit
            }
            15 -> {
                val resultHostFragment = target as ResultHostFragment
                resultHostFragment.startPostponedEnterTransition()
                return Unit
            }
            16 -> {
                val collection = target as BaseCollection
                // Comparing by identity prints a placeholder for the collection itself instead of
                // calling its own toString, which would recurse.
                return if (arg === collection) "(this Collection)" else arg.toString()
            }
            17 -> {
                val dialog = target as CreateCollectionDialog
                val name = arg as String
                val activity = dialog.parentFragment?.activity as? MainActivity
                activity?.hideLoading()
                // An empty name shows the duplicate-name toast and leaves the dialog open; any
                // other name is counted, passed on and closes the dialog.
                if (name.length == 0) {
                    Toast.makeText(dialog.requireContext(), "Collection name already exists !", Toast.LENGTH_SHORT).show()
                } else {
                    val hostActivity = dialog.activity
                    if (hostActivity != null) {
                        val preferences = hostActivity.getPreferences(0)
                        // The counter defaults to 1 before incrementing, so the first created
                        // collection stores 2.
                        val count = hostActivity.getPreferences(0).getInt("NUM_COLLECTION", 1) + 1
                        val editor = preferences.edit()
                        editor.putInt("NUM_COLLECTION", count)
                        editor.apply()
                    }
                    // The callback runs before dismiss, while the dialog is still attached.
                    dialog.onCreated?.invoke(name)
                    dialog.dismiss()
                }
                return Unit
            }
            else -> {
                val manager = target as FirestoreManager
                val data = (arg as DocumentSnapshot).data
                // A document with no data yields null userData, which leads to FREE status below.
                val userData = if (data != null) com.bumptech.glide.c.b(data) else null
                val userStatus = manager.userStatus
                val firebaseRemoteConfig = Firebase.remoteConfig
                // The fetch and the update listener are registered on every snapshot, whatever the
                // snapshot holds.
                firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(RemoteConfigCompleteListener(firebaseRemoteConfig, manager, 0))
                firebaseRemoteConfig.addOnConfigUpdateListener(RemoteConfigUpdateListener(firebaseRemoteConfig, manager))
                if (userData == null) {
                    userStatus.postValue(UserStatus.FREE)
                } else {
                    userStatus.postValue(UserStatus.PAID_VERSION)
                }
                return Unit
            }
        }
    }
}
