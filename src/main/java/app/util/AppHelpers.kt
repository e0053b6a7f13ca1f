/*
 * The app's shared helpers that the screens call as AppHelpers.x(...) or as the View.setClickAction
 * extension: debounced clicks, the file a result image is kept in, and bitmap scaling and
 * adjustment for the gallery thumbnails, the styles shipped in the assets, and the settings
 * popup's share / feedback / app-settings actions.
 */
package app.util

import android.app.Activity
import android.content.ContentUris
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import app.ui.ThemeDataListTypeToken
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.convertDataToPayload
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.google.gson.Gson
import java.io.File
import java.io.FileNotFoundException

object AppHelpers {

    /** Time of the last click run by any setClickAction listener; clicks within 400 ms are dropped. */
    @JvmStatic
    var lastClickTime = 0L

    @JvmStatic
    fun setClickAction(view: View, action: () -> Any?) {
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickTime >= 400) {
                lastClickTime = now
                action()
            }
        }
    }

    /** Result and original images are kept by file name in the app's files folder. */
    /**
     * The bearer token of a generation request: a JWT whose claims are the request's payload with
     * its iat/exp window (FilterData.convertDataToPayload). The app holds no signing key, so it is
     * unsigned ("alg": "none").
     */
    @JvmStatic
    fun createFilterToken(filterData: FilterData): String {
        val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        val header = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".toByteArray(), flags)
        return header + "." + Base64.encodeToString(filterData.convertDataToPayload().toByteArray(), flags) + "."
    }

    @JvmStatic
    fun getFilterFile(requireContext: Context, name: String): File = File(requireContext.filesDir, name)

    /** Scales so the longer side is at most maxSize, keeping the ratio; smaller bitmaps are returned as they are. */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSize) return bitmap
        val scale = maxSize.toFloat() / longer
        return Bitmap.createScaledBitmap(
            bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
        )
    }

    /**
     * Applies the colour adjustments kept for an image (exposure, contrast, saturation, brightness,
     * warmth, tint; -100..100 each, the same ranges as the result screen). All zero gives the bitmap
     * back unchanged.
     */
    @JvmStatic
    fun applyAdjustments(bitmap: Bitmap, data: AdjustDefaultData): Bitmap {
        if (data.exposure == 0 && data.contrast == 0 && data.saturation == 0 && data.brightness == 0 &&
            data.warmth == 0 && data.tint == 0
        ) return bitmap
        val matrix = ColorMatrix()
        matrix.setSaturation((data.saturation + 100) / 100f)
        var contrast = (data.contrast + 200) / 200f
        if (contrast > 1f) contrast += data.contrast / 200f
        val gain = contrast * Math.pow(2.0, data.exposure / 50.0).toFloat()
        val offset = 128f * (1f - contrast) + 255f * data.brightness / 100f
        val warm = data.warmth / 500f * 255f
        val tint = data.tint / 100f * 64f
        matrix.postConcat(
            ColorMatrix(
                floatArrayOf(
                    gain, 0f, 0f, 0f, offset + warm,
                    0f, gain, 0f, 0f, offset - tint,
                    0f, 0f, gain, 0f, offset - warm,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        return out
    }

    /** Light icons on dark bars (camera). */
    @JvmStatic
    fun applyDarkSystemBars(activity: Activity) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }

    /** Dark icons on light bars (the other screens). */
    @JvmStatic
    fun applyLightSystemBars(activity: Activity) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }

    /** The file a camera capture is written to; the next capture overwrites it. */
    @JvmStatic
    fun getCameraImageFile(context: Context): File = File(context.cacheDir, "camera_image.jpg")

    /** A photo from the device gallery is read through MediaStore by its id; one without an id from its file. */
    @JvmStatic
    fun loadPhotoBitmap(photo: PhotoData, context: Context?): Bitmap? {
        if (context == null) return null
        if (photo.id == 0L) return BitmapFactory.decodeFile(photo.imageFromFile)
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id)
        return loadBitmapFromUri(context, uri)
    }

    /** A photo by its URI (content or file), or null when it can't be read. */
    @JvmStatic
    fun loadBitmapFromUri(context: Context?, uri: Uri): Bitmap? =
        try {
            context?.contentResolver?.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            null
        } catch (e: SecurityException) {
            null
        }

    /** The last camera capture, or null when there is none. */
    @JvmStatic
    fun loadCameraBitmap(fragment: Fragment): Bitmap? {
        val file = getCameraImageFile(fragment.context ?: return null)
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    /** The styles the app ships, from the asset folder of the app's language (txt_lang). */
    @JvmStatic
    fun loadFilterList(context: Context): MutableList<ThemeData> {
        val path = "data-${context.getString(R.string.txt_lang)}/for_you.json"
        val json = getAssetManager(context).open(path).bufferedReader().use { it.readText() }
        return Gson().fromJson(json, ThemeDataListTypeToken().type)
    }

    @JvmStatic
    fun getAssetManager(context: Context): AssetManager = context.assets

    /** The home screen's "AI filters" row. */
    @JvmStatic
    fun separateLongStringByElement(context: Context): List<ThemeData> = loadFilterList(context)

    /** The home screen's "Featured arts" grid: each style with its before and after images. */
    @JvmStatic
    fun loadFeatureArts(context: Context): List<ThemeData> = loadFilterList(context)

    /** Shares the app's store page through the system chooser. */
    @JvmStatic
    fun shareApp(fragment: Fragment) {
        val context = fragment.requireContext()
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=${context.packageName}"
            )
        }
        fragment.startActivity(Intent.createChooser(intent, context.getString(R.string.txt_share_this_app)))
    }

    /** Opens a mail app with the feedback address and subject filled in. */
    @JvmStatic
    fun sendFeedbackEmail(fragment: Fragment) {
        val context = fragment.requireContext()
        val subject = context.getString(R.string.txt_feedback_subject)
        val uri = Uri.parse(
            "mailto:${context.getString(R.string.txt_feedback_email)}?subject=${Uri.encode(subject)}"
        )
        try {
            fragment.startActivity(Intent(Intent.ACTION_SENDTO, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.txt_no_mail_app, Toast.LENGTH_SHORT).show()
        }
    }

    /** Opens this app's page in the system settings, where its permissions are granted. */
    @JvmStatic
    fun openAppSettings(fragment: Fragment, launcher: ActivityResultLauncher<Intent>) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", fragment.requireContext().packageName, null)
        }
        launcher.launch(intent)
    }
}

fun View.setClickAction(action: () -> Any?) = AppHelpers.setClickAction(this, action)
