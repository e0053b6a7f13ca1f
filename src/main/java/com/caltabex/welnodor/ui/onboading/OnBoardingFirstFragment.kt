/*
 * Shows an onboarding screen that loops a bundled video and offers a button for picking a photo.
 * onCreate builds the ExoPlayer before any view exists. initViews attaches it to the PlayerView,
 * onDestroyView detaches it, and onDestroy releases it. The pick flow tries ACTION_PICK first and
 * falls back to the GetContent chooser. Either way the chosen URI string reaches
 * showLoadingFragment, which swaps in OnBoardingLoadingFragment inside the parent
 * OnBoardingMainFragment. inflateBinding builds the binding by hand and throws if any required
 * child view is missing.
 */
package com.caltabex.welnodor.ui.onboading

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBindings
import app.binding.PlayerButtonBinding
import com.caltabex.welnodor.R
import com.caltabex.welnodor.base.BaseFragment
import app.onboarding.OnBoardingMainFragment
import util.setDebouncedClickListener

@Suppress("DEPRECATION")
class OnBoardingFirstFragment : BaseFragment<PlayerButtonBinding> () {
    /**
     * Lives from onCreate to onDestroy, longer than any single view; it is null outside that span.
     */
    var player: ExoPlayer? = null

    /**
     * Fallback picker; a cancelled choice returns a null uri and nothing happens.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                showLoadingFragment(uri.toString())
            }
        }

    /**
     * Primary picker; the chosen image URI is read only when the result is RESULT_OK.
     */
    private val intentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let { uri ->
                    showLoadingFragment(uri.toString())
                }
            }
        }


    companion object {
        const val REQUEST_CODE = 0
    }

    override fun initViews() {
        // onCreate has already run, so the player exists when the view is created.
        binding.videoView.player = player

        binding.btnTryPhoto.setDebouncedClickListener {
            try {
                val intent = Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                // launch throws ActivityNotFoundException when no app handles ACTION_PICK, which
                // switches to the chooser below.
                intentLauncher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                try {
                    // No picker for the intent, fall back to the content chooser
                    galleryLauncher.launch("image/*")
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

        }
    }

    fun showLoadingFragment(path: String) {
        val fragment = OnBoardingLoadingFragment()
        val bundle = Bundle()
        // The URI travels as a string under the IMAGE_PATH key.
        bundle.putString("IMAGE_PATH", path)
        fragment.arguments = bundle

        // If this fragment is not hosted by OnBoardingMainFragment, the cast yields null and no
        // navigation happens.
        val parentFragment = parentFragment as? OnBoardingMainFragment
        parentFragment?.childFragmentManager?.beginTransaction()?.apply {
            replace(R.id.root_layout, fragment)
            // Keeping the transaction on the back stack lets Back return to this screen.
            addToBackStack(null)
            commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoResId = R.raw.cosplay
        player = ExoPlayer.Builder(requireContext()).build().apply {
            // Builds an android.resource URI from the package name and the raw resource id.
            val uri = Uri.parse("android.resource://${context?.packageName}/${videoResId}")
            addMediaItem(MediaItem.fromUri(uri))
            prepare()
            // Playback starts as soon as preparation finishes, and REPEAT_MODE_ALL loops the clip
            // endlessly.
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
        }
    }

    override fun onDestroyView() {
        // Detaching lets a back-stacked fragment drop its view while keeping the player for the
        // next view.
        binding.videoView.player = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        player?.apply {
            playWhenReady = false
            release()
        }
        // Clearing the field keeps the released player from being reused.
        player = null
        super.onDestroy()
    }


    /**
     * Views are looked up one at a time, in a fixed order.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PlayerButtonBinding {
        val view = inflater.inflate(R.layout.fragment_on_boarding_first, container, false)
        // Tracks the id of the view being looked up, for the error message
        var missingId = R.id.btn_try_photo
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_try_photo)
        if (button != null) {
            missingId = R.id.guideline26
            // The guidelines and text views are only checked for presence; the binding keeps just
            // the root, button and video view.
            if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline26) != null) {
                missingId = R.id.guideline27
                if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline27) != null) {
                    missingId = R.id.guideline28
                    if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline28) != null) {
                        missingId = R.id.tv_sub_title
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_sub_title) != null) {
                            missingId = R.id.tv_title
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                                missingId = R.id.video_view
                                val videoView = ViewBindings.findChildViewById<PlayerView>(view, R.id.video_view)
                                if (videoView != null) {
                                    // The root is cast to ConstraintLayout, so the layout's top
                                    // element must be one.
                                    return PlayerButtonBinding(view as ConstraintLayout, button, videoView)
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reports the resource name of the missing view rather than its numeric id.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
