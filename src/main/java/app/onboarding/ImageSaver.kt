/*
 * Stores a filtered bitmap in two places. FilterViewModel.saveFilterImages writes it to app
 * storage with database records, and a full-quality JPEG goes to the public DCIM "Anime Filters"
 * folder. On Android Q and later the public copy is written through MediaStore; on older versions
 * it goes to a file from createImageFile. The returned pair holds the public Uri on success, or
 * the IOException that stopped the save.
 */
package app.onboarding

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.FilterData
import app.util.AppHelpers
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A null bitmap returns (null, null) without touching storage or the database. An IOException
 * thrown anywhere in the try yields (null, e).
 */
suspend fun saveImage(
    bitmap: Bitmap?,
    filterViewModel: FilterViewModel,
    context: Context,
    filterData: FilterData,
    originalBitmap: Bitmap,
): Pair<Uri?, IOException?> = if (bitmap == null) Pair(null, null as IOException?) else
    try {
        // The private copy and database rows are written before the public export, so they remain
        // even if the export below fails.
        FilterViewModel.saveFilterImages(
            filterViewModel,
            context,
            bitmap,
            filterData = filterData,
            originalBitmap = originalBitmap,
        )
        // MediaStore's RELATIVE_PATH column exists only from API 29, so older devices write the
        // file directly instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver =
                context.contentResolver
            val contentValues =
                ContentValues()
            val timeStamp =
                SimpleDateFormat("yyyyMMdd_HHmmss").format(
                    Date()
                )
            contentValues.put(
                MediaStore.Images.Media.DISPLAY_NAME,
                "$timeStamp.jpg"
            )
            contentValues.put(
                MediaStore.Images.Media.MIME_TYPE,
                "image/jpeg"
            )
            contentValues.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + "/Anime Filters/"
            )
            // If insert returns null, the result is (null, null), which gives the caller neither a
            // Uri nor an exception.
            val imageUri =
                resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
            if (imageUri != null) {
                val outputStream = resolver.openOutputStream(imageUri)
                if (outputStream != null) {
                    // The exported image gets default adjustments from applyAdjustments and is
                    // then compressed at quality 100. use closes the stream even if compress
                    // throws.
                    outputStream.use { stream ->
                        AppHelpers.applyAdjustments(
                            bitmap,
                            AdjustDefaultData()
                        )
                            .compress(
                                Bitmap.CompressFormat.JPEG,
                                100,
                                stream
                            )
                    }
                    Pair(imageUri, null as IOException?)
                } else {
                    Pair(null, null as IOException?)
                }
            } else {
                Pair(null, null as IOException?)
            }
        } else {
            val image = filterViewModel.createImageFile()
            val mCurrentPhotoUri =
                Uri.fromFile(
                    image
                )
            FileOutputStream(image).use { stream ->
                AppHelpers.applyAdjustments(
                    bitmap,
                    AdjustDefaultData()
                )
                    .compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        stream
                    )
            }
            Pair(mCurrentPhotoUri, null)
        }
    } catch (e: IOException) {
        Pair(null, e)
    }
