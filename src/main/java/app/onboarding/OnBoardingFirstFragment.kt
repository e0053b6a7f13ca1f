/*
 * Plays a looping onboarding video; the try-photo button opens the photo picker, whose photo goes
 * to OnboardingLoadingFragment. The player is built in onCreate, handed to the video view in
 * setupViews and released in onDestroy. It therefore lives for the whole fragment lifetime rather
 * than for one view.
 */
package app.onboarding

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.binding.PlayerButtonBinding
import app.cache.NetworkCache
import app.ui.base.BaseFragment
import app.util.AppHelpers
import java.io.File
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData

class OnBoardingFirstFragment : BaseFragment<PlayerButtonBinding>() {

    var player: ExoPlayer? = null
    val binding2 = NetworkCache(this, ::showLoading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // prepare, play-when-ready and REPEAT_MODE_ONE make the single bundled resource start as
        // soon as it is buffered and loop without end.
        player = ExoPlayer.Builder(requireContext()).build().apply {
            setMediaItem(
                MediaItem.fromUri(
                    Uri.parse("android.resource://${context?.packageName}/2131886086")
                )
            )
            prepare()
            setPlayWhenReady(true)
            setRepeatMode(Player.REPEAT_MODE_ONE)
        }
    }

    override fun onDestroy() {
        // After release the player can't be reused, so the field is nulled and later reads see no
        // player instead of a released one.
        player?.release()
        player = null
        super.onDestroy()
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PlayerButtonBinding = PlayerButtonBinding.inflate(inflater, container, false)

    override fun setupViews() {
        binding!!.player.player = player
        AppHelpers.setClickAction(binding!!.button) {
            binding2.showDialog()
        }
    }

    /**
     * The loading screen gets the photo's imageUri under IMAGE_PATH. If the parent fragment is not
     * an OnboardingMainFragment, the loading fragment is built but never shown.
     */
    fun showLoading(photo: PhotoData) {
        val onboardingLoadingFragment = OnboardingLoadingFragment()
        // The picker gives a MediaStore id, or a file for a camera capture.
        val imageUri = if (photo.id == 0L) Uri.fromFile(File(photo.imageFromFile))
        else ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id)
        onboardingLoadingFragment.arguments = Bundle().apply { putString("IMAGE_PATH", imageUri.toString()) }
        val onboardingMainFragment = parentFragment as? OnboardingMainFragment ?: return
        onboardingMainFragment.childFragmentManager.beginTransaction()
            .replace(R.id.root_layout, onboardingLoadingFragment).addToBackStack(null).commit()
    }
}
