/*
 * Runs one of twenty-one fixed actions chosen by an integer kind, so that one class can act as a
 * no-argument function for many unrelated call sites. The target is cast to whatever type the
 * chosen branch expects, so a wrong pairing fails with ClassCastException only when invoke runs.
 * Most branches just forward to the target and return null or Unit. Kinds 3, 4 and 5 do real work:
 * kind 3 checks a continuation for cycles before persisting it, kind 4 cancels every scheduled
 * job, and kind 5 lists class-loader roots and indexes the jar files behind them. Kind 20 builds
 * and returns a SQLiteOpenHelper.
 */
package androidx.activity

import android.Manifest
import android.app.job.JobScheduler
import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.widget.EditText

import androidx.lifecycle.c1_2
import androidx.lifecycle.u0_2
import androidx.work.impl.WorkDatabase_Impl

import hk.b0_2
import hk.m0_2

import java.io.File
import java.io.IOException
import java.net.URI
import java.util.Collections
import java.util.concurrent.Callable

import javax.net.ssl.SSLPeerUnverifiedException

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection

import app.filter.adapter.CollectionPopupFragment
import app.collection.CreateCollectionDialog
import dialog.SimpleDialogFragment
import app.collection.ui.CollectionLoadCoroutine
import app.dialog.MessageDialogFragment
import app.onboarding.OnBoardingFirstFragment
import app.onboarding.OnboardingLoadingFragment
import app.ui.dialog.StrengthDialogFragment
import textinput.TextInputDialog

/**
 * target and kind are fixed at construction. Any kind outside 0 to 20 falls to the else branch,
 * which casts target to SimpleDialogFragment.
 */
class d_2(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        // Each call runs its branch again and nothing is cached between calls, so for example kind
        // 5 rescans the class loader and reopens every jar each time.
        return when (kind) {
            // This branch returns null rather than Unit, unlike the other side-effect branches.
            0 -> {
                (target as ComponentActivity).reportFullyDrawn()
                null
            }

            // Both flags are false here, and kinds 2 and 6 pass the same pair to their own dialog
            // types.
            1 -> {
                (target as CreateCollectionDialog)
                    .dismissInternal(
                        false,
                        false
                    )
                Unit
            }

            2 -> {
                (target as MessageDialogFragment)
                    .dismissInternal(
                        false,
                        false
                    )
                Unit
            }

            3 -> {
                val continuation = target as g6.p_2
                val workManagerImpl: g6.t_2 = continuation.a
                val workDatabase = workManagerImpl.d
                // hasPrerequisite starts as a copy of continuation.c, and the loop below fails if
                // any id returned by g6.p_2.q(continuation) is already in that set.
                val hasPrerequisite = HashSet<String>()
                hasPrerequisite.addAll(continuation.c)
                val idSet = g6.p_2.q(continuation)

                // The loop stops at the first match. For example, if c holds "A" and q returns
                // ["B","A"], hasCycles becomes true at "A".
                var hasCycles = false
                for (str in idSet) {
                    if ((str in hasPrerequisite)) {
                        hasCycles = true
                        break
                    }
                }

                if (!hasCycles) {
                    for (str2 in continuation.c.toSet()) {
                        hasPrerequisite.remove(str2)
                    }
                }
                // The throw comes before workDatabase.c() is called, so a rejected continuation
                // makes no database calls.
                if (hasCycles) {
                    throw IllegalStateException("WorkContinuation has cycles ($continuation)")
                }

                val configuration = workManagerImpl.c
                workDatabase.c()
                val z: Boolean
                // h() sits in finally so it runs even if p6.f.a or p6.b_2.a throws, while u() is
                // reached only when both of those calls succeed.
                try {
                    p6.f.a(workDatabase, configuration, continuation)
                    z = p6.b_2.a(continuation)
                    workDatabase.u()
                } finally {
                    workDatabase.h()
                }
                // g6.i_2.b runs only when p6.b_2.a returned true, and only after h() has already
                // run.
                if (z) {
                    g6.i_2.b(
                        configuration,
                        workDatabase,
                        workManagerImpl.f
                    )
                }
                Unit
            }

            4 -> {
                val workManager = target as g6.t_2
                val wrkDatabase = workManager.d
                val context = workManager.b
                // The j6.a_2.b(context).cancelAll() step is limited to API 34 and above, but the
                // JobScheduler pass below runs on every version.
                if (Build.VERSION.SDK_INT >= 34) {
                    j6.a_2.b(context).cancelAll()
                }
                val service =
                    context.getSystemService("jobscheduler") as JobScheduler
                val allPendingJobs = j6.c_2.e(context, service)

                // A null or empty job list skips this loop; otherwise each job id is passed to
                // j6.c_2.a one at a time.
                if (allPendingJobs != null && allPendingJobs.isNotEmpty()) {
                    for (jobInfo in allPendingJobs) {
                        j6.c_2.a(service, jobInfo.id)
                    }
                }
                val workSpecWorkDao = wrkDatabase.B()
                val database = workSpecWorkDao.a as WorkDatabase_Impl
                database.b()
                val statement = workSpecWorkDao.l as o6.h_2
                val acquire = statement.a()
                // The outer finally hands acquire back through statement.e whatever happens
                // inside. The inner finally calls h() before that, so the database call closes
                // first.
                try {
                    database.c()
                    try {
                        acquire.a()
                        database.u()
                    } finally {
                        database.h()
                    }
                } finally {
                    statement.e(acquire)
                }

                // This runs only after every job has been cancelled and the statement has run. It
                // takes the same three arguments as the call at the end of kind 3.
                g6.i_2.b(
                    workManager.c,
                    wrkDatabase,
                    workManager.f
                )
                Unit
            }

            5 -> {
                val resourceFileSystem = target as ik.e_2
                val classLoader = resourceFileSystem.c
                val fileSystem = resourceFileSystem.d

                // getResources("") lists every root the class loader exposes. Only file: URLs are
                // kept, each paired with fileSystem and the path built from its File.
                val resources = Collections.list(classLoader.getResources(""))
                val collection = ArrayList<Pair<hk.q_2, b0_2>>()
                for (resourceUrl in resources) {
                    val root = if (resourceUrl.protocol != "file") {
                        null
                    } else {
                        Pair(fileSystem, kg.b_2.d(File(resourceUrl.toURI())))
                    }
                    if (root != null) {
                        collection.add(root)
                    }
                }

                // Jar roots are found through their manifests. A URL such as
                // jar:file:/x/app.jar!/META-INF/MANIFEST.MF gives file:/x/app.jar, because the
                // first four characters and everything from the first '!' are cut away.
                val metaInfManifestResources =
                    Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))

                val collection2 = ArrayList<Pair<hk.q_2, b0_2>>()
                for (metaInfManifestResource in metaInfManifestResources) {

                    val manifestUrl: String = metaInfManifestResource.toString()
                    var z: Pair<hk.q_2, b0_2>? = null
                    if (manifestUrl.startsWith("jar:file:")) {
                        val right = manifestUrl.indexOf("!")
                        // A jar: URL without a '!' leaves z null, so nothing is added for that
                        // manifest.
                        if (-1 != right) {
                            val substring = manifestUrl.substring(4, right)
                            val jarPath = kg.b_2.d(File(URI.create(substring)))

                            // source is closed on every path. On failure the catch closes it and
                            // adds any close error as suppressed; on success it is closed after
                            // the filesystem is built.
                            val source = fileSystem.d0(jarPath)
                            val filesystem: m0_2
                            try {
                                // The end record is at least 22 bytes long, so the first probe
                                // sits 22 bytes before the end. A 1000-byte file is first probed
                                // at offset 978, and a file shorter than 22 bytes is rejected at
                                // once.
                                var metaIndex = source.size() - 22
                                if (metaIndex < 0L) {
                                    throw IOException("not a zip: size=${source.size()}")
                                }
                                // The backward scan covers at most 65536 bytes past the first
                                // probe, matching the largest value the two-byte comment length
                                // can hold. With a first probe at 978, the floor is 0.
                                val stopIndex = maxOf(metaIndex - 65536L, 0L)

                                // Scan backwards for the end of central directory record.
                                lateinit var record: a0.q_2
                                var commentByteCount: Int
                                while (true) {
                                    // Each probe opens a fresh reader at metaIndex and closes it
                                    // in finally, whether or not the signature matched.
                                    val eocd = hk.b_2.c(source.b(metaIndex))
                                    try {
                                        if (eocd.o() == 101010256) {
                                            val diskNumber = eocd.c0().toInt() and 0xffff
                                            val diskWithCentralDir = eocd.c0().toInt() and 0xffff
                                            val entryCount = (eocd.c0().toInt() and 0xffff).toLong()
                                            val totalEntryCount = (eocd.c0().toInt() and 0xffff).toLong()
                                            // Both counts are read as unsigned 16-bit values. A
                                            // mismatch between them, or any nonzero disk number,
                                            // marks a multi-disk archive, which is refused.
                                            if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            eocd.skip(4L)
                                            // The masks turn the signed Int reads into unsigned
                                            // values, so an offset above 2^31 - 1 stays positive.
                                            val centralDirectoryOffset = eocd.o().toLong() and 0xffffffffL
                                            commentByteCount = eocd.c0().toInt() and 0xffff
                                            record = a0.q_2(commentByteCount, entryCount, centralDirectoryOffset)
                                            eocd.d0(commentByteCount.toLong())
                                            break
                                        }
                                    } finally {
                                        eocd.close()
                                    }
                                    // Stepping back one byte at a time finds the record even
                                    // behind a trailing comment. Dropping below stopIndex ends the
                                    // scan with an error.
                                    metaIndex--
                                    if (metaIndex < stopIndex) {
                                        throw IOException("not a zip: end of central directory signature not found")
                                    }
                                }

                                // A zip64 locator, if present, sits just before the end of central directory record.
                                val zip64LocatorIndex = metaIndex - 20
                                // The locator is read only when its offset is positive. If the
                                // value read there does not match, the record from the end block
                                // is kept as it is.
                                if (zip64LocatorIndex > 0L) {
                                    hk.b_2.c(source.b(zip64LocatorIndex)).use { zip64Locator ->
                                        if (zip64Locator.o() == 117853008) {
                                            val diskWithCentralDir = zip64Locator.o()
                                            val zip64RecordOffset = zip64Locator.M()
                                            // After the disk number and the 64-bit record offset,
                                            // the next Int must be 1 and the disk number must be
                                            // 0; otherwise the archive is treated as spanned.
                                            if (zip64Locator.o() != 1 || diskWithCentralDir != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            hk.b_2.c(source.b(zip64RecordOffset)).use { zip64Record ->
                                                val signature = zip64Record.o()
                                                if (signature != 101075792) {
                                                    throw IOException(
                                                        "bad zip: expected " + ik.b_2.c(101075792) +
                                                            " but was " + ik.b_2.c(signature)
                                                    )
                                                }
                                                zip64Record.skip(12L)
                                                val diskNumber = zip64Record.o()
                                                val diskWithCentralDirStart = zip64Record.o()
                                                val entryCount = zip64Record.M()
                                                if (entryCount != zip64Record.M() || diskNumber != 0 || diskWithCentralDirStart != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                zip64Record.skip(8L)
                                                val centralDirectoryOffset = zip64Record.M()
                                                // The zip64 values replace the entry count and the
                                                // central directory offset, but commentByteCount
                                                // still comes from the end record.
                                                record = a0.q_2(commentByteCount, entryCount, centralDirectoryOffset)
                                            }
                                        }
                                    }
                                }

                                val entries = ArrayList<ik.g>()
                                // Reading starts at record.c. Every entry must point before that
                                // offset, so a local header inside or beyond the central directory
                                // is rejected.
                                hk.b_2.c(source.b(record.c)).use { centralDirectory ->
                                    val entryCount = record.b
                                    var index = 0L
                                    while (index < entryCount) {
                                        val entry = ik.b_2.d(centralDirectory)
                                        if (entry.h >= record.c) {
                                            throw IOException("bad zip: local file header offset >= central directory offset")
                                        }
                                        // Only entries whose name passes rd.b_2.b are kept. The
                                        // others are still parsed by ik.b_2.d but then dropped.
                                        if (rd.b_2.b(entry.a)) {
                                            entries.add(entry)
                                        }
                                        index++
                                    }
                                }

                                // m0_2 gets the jar path, the parent fileSystem and the structure
                                // that ik.b_2.b builds from the kept entries.
                                filesystem = m0_2(jarPath, fileSystem, ik.b_2.b(entries))
                            } catch (e: Throwable) {
                                try {
                                    source.close()
                                } catch (closeError: Throwable) {
                                    e.addSuppressed(closeError)
                                }
                                throw e
                            }
                            // A failure to close after a successful read is ignored.
                            try {
                                source.close()
                            } catch (ignored: Throwable) {
                            }

                            // Each jar root is paired with ik.e_2.f, while directory roots above
                            // are paired with their own paths.
                            z = Pair(filesystem, ik.e_2.f)
                        }
                    }
                    z?.let { collection2.add(it) }
                }

                // In the returned list, directory roots come before jar roots.
                collection + collection2
            }

            6 -> {
                (target as StrengthDialogFragment)
                    .dismissInternal(
                        false,
                        false
                    )
                Unit
            }

            7 -> {
                val collectionPopup: CollectionPopupFragment =
                    target as CollectionPopupFragment
                // Reloading needs both shouldReload and an attached gallery fragment, but the
                // popup is dismissed in every case.
                if (collectionPopup.shouldReload) {

                    val galleryFragment = collectionPopup.galleryFragment
                    if (galleryFragment != null) {

                        val viewModel = galleryFragment.viewModel
                        // requireContext throws when the gallery fragment is not attached to a
                        // context, and in that case dismiss below is never reached.
                        val context = galleryFragment.requireContext()
                        sj.f0_2.u(
                            u0_2.g(viewModel),
                            sj.o0_2.b, null,
                            CollectionLoadCoroutine(context, viewModel, null, 1), 2
                        )
                    }
                }
                collectionPopup
                    .dismiss()
                Unit
            }

            // Kinds 8 and 9 adapt Java tasks. A Runnable yields Unit, while a Callable's own
            // result is returned.
            8 -> {
                (target as Runnable).run()
                Unit
            }

            9 -> {
                (target as Callable<*>).call()
            }

            10 -> {
                (target as kg.f).c()
            }

            11 -> {
                (target as o6.c_2).c(
                    ":memory:"
                )
            }

            12 -> {
                val request = target as n5.r_2
                request.a.c(request.b)
            }

            // Only SSLPeerUnverifiedException becomes an empty list. Any other exception, or a
            // result that is not a List and so fails the cast, reaches the caller.
            13 -> {
                val producer = target as Function0<*>
                try {
                    producer.invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }

            // The target itself is returned unchanged, with only a cast check.
            14 -> {
                (target as List<*>)
            }

            15 -> {
                val connection = target as Http2Connection
                try {
                    // An IOException here is not rethrown. It goes to connection.a with
                    // PROTOCOL_ERROR as both codes and the exception attached.
                    connection.p0.d0(2, 0, false)
                } catch (e: IOException) {
                    val code = ErrorCode.PROTOCOL_ERROR
                    connection.a(code, code, e)
                }
                Unit
            }

            16 -> {
                val binding = target as c1_2
                (binding.f as EditText).setText("")
                Unit
            }

            17 -> {
                val textInputDialog: TextInputDialog =
                    target as TextInputDialog
                val clipboardManager = textInputDialog.requireContext().getSystemService(
                    "clipboard"
                ) as ClipboardManager

                // Only the first clip item is read. A missing clip, or an item without text, gives
                // an empty string, so nothing is appended.
                val clipItem: ClipData.Item? = clipboardManager.primaryClip?.getItemAt(0)
                val clipText: String = clipItem?.text?.toString() ?: ""

                val value = (textInputDialog.binding.f as EditText)
                // The clip text is added at the end rather than at the cursor, so "ab" plus a clip
                // of "cd" gives "abcd".
                value.setText("${value.text}$clipText")

                val valueActual = (textInputDialog.binding.f as EditText)
                // setText resets the selection, so the cursor is moved back to the end of the
                // combined text.
                valueActual.setSelection(valueActual.length())
                Unit
            }

            18 -> {
                (target as OnBoardingFirstFragment).binding2.u()
                Unit
            }

            19 -> {
                val storagePermission: OnboardingLoadingFragment =
                    target as OnboardingLoadingFragment

                // The runtime check for WRITE_EXTERNAL_STORAGE applies only on API 28 and below.
                // On newer versions the granted path runs without asking.
                if (Build.VERSION.SDK_INT <= 28) {
                    val launcher = storagePermission.permissionLauncher
                    // When the permission is already granted, the granted path runs at once.
                    // Otherwise the permission is requested through launcher.a.
                    if (i1.c_2.checkSelfPermission(
                            storagePermission.requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        storagePermission.onStoragePermissionGranted()
                    } else if (storagePermission.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        launcher.a(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else {
                        launcher.a(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                } else {
                    storagePermission.onStoragePermissionGranted()
                }
                Unit
            }

            20 -> {
                val openHelperSpec = target as u5.g
                val name: String? = openHelperSpec.b
                // The no-backup directory is used only when a name is set and d is true. Otherwise
                // b is passed on unchanged, even when it is null.
                val helper: SQLiteOpenHelper = if (name != null && openHelperSpec.d) {
                    val noBackupFilesDir = openHelperSpec.a.noBackupFilesDir
                    val file = File(noBackupFilesDir, name)
                    // For the name "app.db", the helper gets the absolute path of app.db inside
                    // noBackupFilesDir.
                    u5.f(openHelperSpec.a, file.absolutePath, te.m_2(2), openHelperSpec.c, openHelperSpec.e)
                } else {
                    u5.f(openHelperSpec.a, openHelperSpec.b, te.m_2(2), openHelperSpec.c, openHelperSpec.e)
                }
                // Write-ahead logging follows X and is applied before the helper is returned, so
                // callers get it already configured.
                helper.setWriteAheadLoggingEnabled(openHelperSpec.X)
                helper
            }

            else -> {
                (target as SimpleDialogFragment).dismiss()
                Unit
            }
        }
    }
}
