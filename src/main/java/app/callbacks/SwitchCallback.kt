/*
 * Runs one of many fixed actions on an untyped target, choosing it by the integer kind given at
 * construction and casting target to the type that branch expects. A target of the wrong type
 * fails with a ClassCastException. Several kinds only dismiss a dialog or pass target to a Room or
 * WorkManager method, while others handle clipboard paste, image picking, the storage permission
 * and an HTTP/2 connection step. Kind 9 is the largest: it builds a list of classpath roots from
 * file directories and from jars found through manifest resources, reading each jar's end of
 * central directory record, optional zip64 record and central directory entries. invoke returns
 * whatever the chosen branch yields, often Unit.
 */
package app.callbacks

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.room.coroutines.PassthroughConnectionPool
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.PreferenceUtils

import b6.l0_2

import com.caltabex.welnodor.ui.dialog.create_collection.CreateCollectionDialog
import com.caltabex.welnodor.ui.dialog.your_collection.PopupYourCollectionFragment
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment

import java.io.File
import java.io.IOException
import java.net.URI
import java.util.concurrent.Callable

import javax.net.ssl.SSLPeerUnverifiedException

import listeners.ActionCallback
import app.dialog.MessageDialogFragment
import ui.inputtext.TextInputBottomSheet
import app.strength.StrengthDialog
import app.onboarding.FilterResultCallback
import app.onboarding.OnBoardingFirstFragment
import app.webdialog.WebViewBottomSheet

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection

/**
 * kind is never checked, so every value outside 0 to 20 falls through to dismissing a
 * StrengthDialog.
 */
class SwitchCallback(val target : Any?, val kind : Int) : ActionCallback {
    override fun invoke(): Any? { return when(kind) {
        0 -> {
            val fragment = target as PopupYourCollectionFragment
            // The gallery reloads only when entries were added while the popup was open; a null
            // pickerCallback skips the reload, but the popup is dismissed either way.
            if (fragment.hasChanges) {
                (fragment.pickerCallback as GalleryFragment?)?.loadCollections()
            }
            fragment.dismiss()
            Unit
        }
        // Kinds 1 to 8 hand target to a Room or WorkManager method and return that method's result
        // unchanged.
        1 -> { RoomDatabase.d(target as Runnable) }
        2 -> { RoomDatabase.b(target as Callable<*>) }
        3 -> { SharedSQLiteStatement.a(target as SharedSQLiteStatement) }
        4 -> { PassthroughConnectionPool.b(target as PassthroughConnectionPool) }
        5 -> { FrameworkSQLiteOpenHelper.b(target as FrameworkSQLiteOpenHelper) }
        6 -> { WorkContinuationImpl.a(target as WorkContinuationImpl) }
        // Unlike most branches this one returns the stored timestamp rather than Unit.
        7 -> { (target as PreferenceUtils).getLastCancelAllTimeMillis() }
        8 -> { WorkManagerImpl.a(target as WorkManagerImpl) }
        9 -> {
            // Classpath roots: plain directories, plus every jar that holds a manifest opened as a zip file system
            target as c6.f
            val classLoader = target.c_2
            val fileSystem = target.d

            // Only resource URLs with the file protocol become roots, each converted to a File
            // through its URI and paired with the target's file system; URLs with any other
            // protocol are dropped.
            val roots = classLoader.getResources("").toList().mapNotNull { url ->
                when (url.protocol) {
                    "file" -> fileSystem to l4.c.s(File(url.toURI()))
                    else -> null
                }
            }
            // Each manifest URL yields at most one pair, and URLs not starting with "jar:file:"
            // yield none.
            val entries = classLoader.getResources("META-INF/MANIFEST.MF").toList().mapNotNull { url ->
                val jarPrefix = "jar:file:"
                val urlAsString = url.toString()
                when {
                    urlAsString.startsWith(jarPrefix) -> {
                        // lastIndexOf takes the final "!", so for
                        // "jar:file:/libs/a.jar!/META-INF/MANIFEST.MF" substring(4, index) gives
                        // "file:/libs/a.jar"; a URL with no "!" is skipped.
                        val separatorIndex = urlAsString.lastIndexOf("!")
                        when {
                            separatorIndex == -1 -> {
                                null
                            }
                            else -> {
                                // Drop the "jar:" scheme and the entry part after "!", leaving the jar's file URI
                                val jarOrZipPath = l4.c.s(File(URI.create(urlAsString.substring(4, separatorIndex))))
                                val fileHandle = fileSystem.L(jarOrZipPath)
                                val zipFileSystem = try {
                                    // Scan backwards for the end of central directory record
                                    var scanOffset = fileHandle.size() - 22
                                    if (scanOffset < 0L) {
                                        throw IOException("not a zip: size=" + fileHandle.size())
                                    }
                                    // The scan covers at most 65536 bytes below its first offset:
                                    // a 100000-byte file starts at 99978 and gives up below 34442,
                                    // while a 1000-byte file starts at 978 and may go down to 0.
                                    val stopOffset = maxOf(scanOffset - 65536L, 0L)
                                    var eocdSource = b6.b_2.c(fileHandle.s(scanOffset))
                                    while (true) {
                                        val found = try {
                                            // Every step opens a fresh source at the current
                                            // offset and compares one read value with the
                                            // signature constant; a read error closes that source
                                            // before rethrowing.
                                            eocdSource.u() == 101010256
                                        } catch (e: Throwable) {
                                            eocdSource.close()
                                            throw e
                                        }
                                        if (found) break
                                        eocdSource.close()
                                        scanOffset--
                                        if (scanOffset < stopOffset) {
                                            throw IOException("not a zip: end of central directory signature not found")
                                        }
                                        eocdSource = b6.b_2.c(fileHandle.s(scanOffset))
                                    }

                                    var commentLength = 0
                                    var record = try {
                                        // Masking with 0xffff reads these 16-bit fields as
                                        // unsigned, so a raw -1 becomes 65535.
                                        val diskNumber = eocdSource.K().toInt() and 0xffff
                                        val diskWithCentralDir = eocdSource.K().toInt() and 0xffff
                                        val entryCount = (eocdSource.K().toInt() and 0xffff).toLong()
                                        val totalEntryCount = (eocdSource.K().toInt() and 0xffff).toLong()
                                        // Archives whose entry count differs from the total, or
                                        // that name any disk but 0, are rejected as a whole.
                                        if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        eocdSource.skip(4L)
                                        // Masking with 0xffffffffL keeps offsets at or above 2^31
                                        // positive; a raw -1 becomes 4294967295.
                                        val centralDirOffset = eocdSource.u().toLong() and 0xffffffffL
                                        commentLength = eocdSource.K().toInt() and 0xffff
                                        val eocdRecord = c6.d_2(entryCount, centralDirOffset, commentLength)
                                        // commentLength lives outside the try so the zip64 branch
                                        // can reuse it when it replaces record.
                                        eocdSource.L(commentLength.toLong())
                                        eocdRecord
                                    } catch (e: Throwable) {
                                        eocdSource.close()
                                        throw e
                                    }
                                    eocdSource.close()

                                    // A zip64 locator right before the record points to the real values
                                    val zip64LocatorOffset = scanOffset - 20
                                    // The locator is read only when its offset lies past the file
                                    // start; if its first value is not the locator constant,
                                    // record keeps the values from the standard block.
                                    if (zip64LocatorOffset > 0L) {
                                        b6.b_2.c(fileHandle.s(zip64LocatorOffset)).use { locatorSource ->
                                            if (locatorSource.u() == 117853008) {
                                                val diskWithZip64Eocd = locatorSource.u()
                                                val zip64EocdOffset = locatorSource.z()
                                                // Only single-disk archives pass: the disk count
                                                // must be 1 and the disk holding the zip64 record
                                                // must be 0.
                                                if (locatorSource.u() != 1 || diskWithZip64Eocd != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                b6.b_2.c(fileHandle.s(zip64EocdOffset)).use { zip64Source ->
                                                    val signature = zip64Source.u()
                                                    if (signature != 101075792) {
                                                        throw IOException("bad zip: expected " + c6.b_2.c(101075792) + " but was " + c6.b_2.c(signature))
                                                    }
                                                    zip64Source.skip(12L)
                                                    val zip64DiskNumber = zip64Source.u()
                                                    val zip64DiskWithCentralDir = zip64Source.u()
                                                    val zip64EntryCount = zip64Source.z()
                                                    if (zip64EntryCount != zip64Source.z() || zip64DiskNumber != 0 || zip64DiskWithCentralDir != 0) {
                                                        throw IOException("unsupported zip: spanned")
                                                    }
                                                    zip64Source.skip(8L)
                                                    val zip64CentralDirOffset = zip64Source.z()
                                                    // The zip64 values replace both the entry count and
                                                    // the central directory offset, while the comment
                                                    // length from the standard record is carried over.
                                                    record = c6.d_2(zip64EntryCount, zip64CentralDirOffset, commentLength)
                                                }
                                            }
                                        }
                                    }

                                    val zipEntries = ArrayList<c6.h>()
                                    // Entries are read back to back from offset record.b, exactly
                                    // record.a times.
                                    b6.b_2.c(fileHandle.s(record.b)).use { centralDirSource ->
                                        val recordCount = record.a
                                        var index = 0L
                                        while (index < recordCount) {
                                            val entry = c6.b_2.d(centralDirSource)
                                            // Any entry whose h is at or beyond record.b aborts
                                            // this jar with an IOException.
                                            if (entry.h >= record.b) {
                                                throw IOException("bad zip: local file header offset >= central directory offset")
                                            }
                                            // Only entries whose a field is accepted by l4.c.h go
                                            // into the zip file system.
                                            if (l4.c.h(entry.a)) {
                                                zipEntries.add(entry)
                                            }
                                            index++
                                        }
                                    }
                                    l0_2(jarOrZipPath, fileSystem, c6.b_2.b(zipEntries))
                                } catch (e: Throwable) {
                                    // The handle is closed before rethrowing, and a close failure
                                    // is attached as suppressed so the first cause survives; the
                                    // exception leaves invoke, so one unreadable jar fails the
                                    // whole kind 9 result.
                                    try {
                                        fileHandle.close()
                                    } catch (closeError: Throwable) {
                                        e.addSuppressed(closeError)
                                    }
                                    throw e
                                }
                                // A failure while closing after a successful read is ignored
                                try {
                                    fileHandle.close()
                                } catch (e: Throwable) {
                                }
                                // Jar roots pair their zip file system with c6.f.f_2, in the same
                                // order as the directory pairs above.
                                zipFileSystem to c6.f.f_2
                            }
                        }
                    }
                    else -> null
                }
            }
            // Directory roots come first, followed by jar roots in resource order.
            roots + entries
        }
        10 -> {
            ((target as FilterResultCallback).context as EditText).setText(CHANGE_VALUE)
            Unit
        }
        11 -> {
            target as TextInputBottomSheet
            val clipboard = target.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = clipboard.primaryClip
            // Only the first clip item is read; with no clip, or an item without text,
            // CHANGE_VALUE is appended instead.
            val item = clipData?.getItemAt(0)
            val pasteData = item?.text ?: CHANGE_VALUE
            (target.binding.context as EditText).run { setText("$text$pasteData") }
            (target.binding.context as EditText).run { setSelection(length()) }
            Unit
        }
        // Kinds 12 and 16 return target itself, kind 16 only after casting it to a List.
        12 -> { target }
        13 -> {
            target as OnBoardingFirstFragment
            target.run {
                try {
                    val sdCardUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val intent = Intent(Intent.ACTION_PICK, sdCardUri)
                    // If no activity can handle the pick intent, the fallback asks
                    // imagePickerLauncher for any image type; a failure there is only printed and
                    // nothing is returned.
                    activityLauncher.launch(intent)
                } catch (e: ActivityNotFoundException) {
                    try { imagePickerLauncher.launch("image/*") }
                    catch (e: Exception) { e.printStackTrace() } }
            }
            Unit
        }
        14 -> {
            target as OnBoardingLoadingFragment
            // Storage permission is only asked for up to API level 28
            if (Build.VERSION.SDK_INT <= 28) {
                val launcher = target.permissionLauncher
                // A result of 0 means granted, so loading continues at once; otherwise the
                // permission request is launched whatever the rationale check returns.
                if (ContextCompat.checkSelfPermission(target.requireContext(),
                        "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    target.continueLoading()
                } else if (target.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    launcher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                } else {
                    launcher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                }
            } else {
                // From API 29 on, loading continues without any permission check.
                target.continueLoading()
            }
            Unit
        }
        15 -> {
            // The nested callback's result must be a List; an SSLPeerUnverifiedException becomes
            // an empty list, while any other exception propagates.
            try { (target as ActionCallback).invoke() as List<*>
            } catch (e: SSLPeerUnverifiedException) { listOf<List<*>>() }
        }
        16 -> { target as List<*> }
        17 -> {
            val connection = target as Http2Connection
            // An IOException from this call is passed to connection.b with PROTOCOL_ERROR as both
            // codes instead of leaving invoke.
            try { connection.z.x(2, 0, false) }
            catch (e: IOException) { connection.b(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e) }
            Unit
        }
        // Kinds 18 to 20 and the fallback each dismiss a different dialog type.
        18 -> { (target as WebViewBottomSheet).dismiss() }
        19 -> { (target as CreateCollectionDialog).dismiss() }
        20 -> { (target as MessageDialogFragment).dismiss() }
        else -> { (target as StrengthDialog).dismiss() }
    } }
    companion object {
        /**
         * The same value is set by kind 10 and used as the paste fallback in kind 11.
         */
        private const val CHANGE_VALUE = ""
    }
}
