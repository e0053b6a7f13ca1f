package com.caltabex.welnodor.ui.result

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity

class ResultFragmentListenerObserver1(private val fragment: ResultFragment) : Function1<Uri?, Unit> {
    override fun invoke(result: Uri?) {
        // Loading is hidden for every result, but feedback is given only when a save was
        // requested.
        fragment.hideLoading()
        if (fragment.isSaving) {
            Toast.makeText(fragment.requireContext(), fragment.getString(if(result != null) R.string.message_save_image_success else R.string.message_save_image_false), Toast.LENGTH_SHORT).show()
            // A null Uri means the save failed, so analytics and the media scan are skipped.
            if(result != null) {
                (fragment.activity as? MainActivity)?.analytics?.logEvent("save_image", Bundle())
                // A file Uri's path is passed as the file to scan, with no MIME types and no
                // completion callback. A content Uri is already in the media store.
                val path = result.path
                if (result.scheme == "file" && path != null) MediaScannerConnection.scanFile(
                    fragment.context,
                    arrayOf(path),
                    null,
                    null
                )
            }
            // Cleared so later results do not repeat the toast.
            fragment.isSaving = false
        }
    }
}
