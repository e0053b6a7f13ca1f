/*
 * Scans the device's images, groups each kept image under its bucket id in photoMap and publishes
 * a sorted album list. selectAlbum later reads photoMap to publish one album's photos. It finds
 * photos only after findAlbums has filled photoMap, so before that it publishes an empty list.
 */
package com.caltabex.welnodor.ui.image_picker

import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.AlbumData
import com.caltabex.welnodor.model.PhotoData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

class ImagePickerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Maps an album id to its photos in cursor order. Under FOLDER_ALL it holds every kept photo,
     * re-sorted with PhotoDateComparator.
     */
    var photoMap = HashMap<String, MutableList<PhotoData>>()

    val albums by lazy {
        MutableLiveData<MutableList<AlbumData>>()
    }
    val photos by lazy {
        MutableLiveData<MutableList<PhotoData>>()
    }

    fun selectAlbum(album: AlbumData) {
        // Copies the stored list so that changes to the published list leave photoMap alone. An
        // unknown album id publishes an empty list.
        val photoList = photoMap[album.id]?.toMutableList() ?: mutableListOf()
        photos.value = photoList
    }

    fun findAlbums(context: ContentResolver, allName: String) {
        // The scan runs on the IO dispatcher; albums.value is set back on viewModelScope's main
        // dispatcher.
        viewModelScope.launch {
            val sortedAlbums = withContext(Dispatchers.IO) {
            // Clearing first stops photos from an earlier scan from being added twice. It also
            // makes allPhotos below always start as a new list.
            photoMap.clear()
            // From Android Q the external-volume content URI is used. Older versions use the
            // EXTERNAL_CONTENT_URI constant.
            val mediaUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            val projection = arrayOf(
                BaseColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_ADDED
            )
            val findAlbums = HashMap<String, AlbumData>()
            // Registered before the scan, so the all-photos album is listed even when no image is
            // found. Its count is never raised in the loop.
            val allAlbum = AlbumData(
                id = "FOLDER_ALL",
                name = allName
            ).run {
                findAlbums[this.id] = this
                return@run this
            }

            val faceAlbum = AlbumData(
                id = "FOLDER_FACE",
                name = "Face Images"
            )

            val allPhotos = photoMap[allAlbum.id] ?: mutableListOf()
            // Images with no bucket id are filed under this album's id. Its name is given to
            // bucket-less images on internal storage.
            val sdac = AlbumData(
                id = "FOLDER_SDCARD",
                name = "SDCard"
            )
            // Rows come newest DATE_TAKEN first, so each album's list and lastImageUri follow that
            // order. A null cursor leaves only the all-photos album.
            val cursor = context.query(mediaUri, projection, null, null, "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC")
            cursor?.use {
                if (it.moveToFirst()) {
                    var bucketId: String?
                    var bucketName: String?
                    var photoId: Long
                    var imagePath: String
                    var createTaken: String?
                    val colBucketId = it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)
                    val colId = it.getColumnIndex(BaseColumns._ID)
                    val colName = it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                    val colPath = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    // createAt is read from DATE_ADDED, not from the DATE_TAKEN column that orders
                    // the query.
                    val colCreate = it.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)
                    do {
                        bucketId = it.getString(colBucketId) ?: sdac.id
                        bucketName = it.getString(colName)
                        photoId = it.getLong(colId)
                        // Rows without a file path are skipped and counted in no album.
                        imagePath = it.getString(colPath) ?: continue
                        // Images without a bucket name are only kept when they are on the internal storage
                        if (bucketName == null) {
                            if (imagePath.startsWith("/storage/emulated/0/")) {
                                bucketName = sdac.name
                            } else {
                                continue
                            }
                        }
                        createTaken = it.getString(colCreate) ?: ""
                        val photoData = PhotoData(photoId).apply {
                            this.imagePath = imagePath
                            this.folderName = bucketName
                            this.createAt = createTaken
                        }
                        val albumPhotos = photoMap[bucketId] ?: mutableListOf()
                        albumPhotos.add(photoData)
                        allPhotos.add(photoData)
                        photoMap[bucketId] = albumPhotos
                        // The first kept row of a bucket creates its album, so lastImageUri is
                        // parsed from that row's file path.
                        val album = findAlbums[bucketId] ?: AlbumData(
                            id = bucketId,
                            name = bucketName,
                            lastImageUri = Uri.parse(photoData.imagePath),
                            // The SDCard album's id is no number, so it gets no URI.
                            uri = bucketId.toLongOrNull()?.let {
                                // The URI is built from photoId, the bucket's first photo. The
                                // parsed bucket id only decides whether a URI exists.
                                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId)
                            }
                        ).run {
                            findAlbums[this.id] = this
                            return@run this
                        }
                        // Counts every kept photo of the bucket, including the one that created
                        // the album.
                        album.count += 1
                    } while (it.moveToNext())
                }
            }
            if (allPhotos.size > 1) {
                allPhotos.sortWith(PhotoDateComparator())
            }
            photoMap[allAlbum.id] = allPhotos
            val listAlbum = findAlbums.values.toMutableList()
            if (listAlbum.size > 1) {
                listAlbum.sortWith(AlbumNameComparator())
            }
            // The "all photos" album goes first, then Download and Camera right after it
            val indexAll = listAlbum.indexOfFirst { albumData -> albumData.id == "FOLDER_ALL" }
            if (listAlbum.isNotEmpty()) {
                listAlbum.add(0, listAlbum.removeAt(indexAll))
            }
            // Names must match exactly after uppercasing, so "Downloads" is not moved. CAMERA is
            // handled last and lands at index 1. For example, [All, Apps, Camera, Download, Pics]
            // becomes [All, Download, Apps, Camera, Pics] and then [All, Camera, Download, Apps,
            // Pics].
            listOf("DOWNLOAD", "CAMERA").forEach { s ->
                val indexAlbum = listAlbum.indexOfFirst { albumData ->
                    albumData.name.uppercase() == s
                }
                if (listAlbum.size > 1 && indexAlbum >= 0) {
                    listAlbum.removeAt(indexAlbum).let {
                        listAlbum.add(1, it)
                    }
                }
            }
            listAlbum
            }
            albums.value = sortedAlbums
        }
    }
}
