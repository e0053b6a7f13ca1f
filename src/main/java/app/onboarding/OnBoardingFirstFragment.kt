/*
 * Plays a looping onboarding video and moves the parent onboarding pager to page 1 when the
 * try-photo button is clicked. The player is built in onCreate, handed to the video view in
 * setupViews and released in onDestroy. It therefore lives for the whole fragment lifetime rather
 * than for one view.
 */
package app.onboarding

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.binding.OnBoardingFirstBinding
import app.collection.CollectionCallbackKinds
import app.cache.NetworkCache
import app.ui.base.BaseFragment
import app.util.AppHelpers

class OnBoardingFirstFragment : BaseFragment<OnBoardingFirstBinding>() {

    var player: ExoPlayer? = null
    val binding2 = NetworkCache(this, CollectionCallbackKinds(this, 10))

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

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): OnBoardingFirstBinding = OnBoardingFirstBinding.inflate(inflater, container, false)

    override fun setupViews() {
        binding.videoView.player = player
        // The safe cast makes the click do nothing when this fragment is not hosted inside
        // OnBoardingFragment.
        AppHelpers.setClickAction(binding.btnTryPhoto) {
            (parentFragment as? OnBoardingFragment)?.goToPage(1)
        }
    }
}
