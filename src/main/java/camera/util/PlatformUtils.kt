/*
 * Groups static helpers used around the camera screen: an app-op aware permission check, name
 * validation before building a Room database, a tagged Long duration encoding, API-level branches
 * for EdgeEffect, range-stepping arithmetic, and lazy one-time setup of shared objects. In the
 * duration encoding, bit 0 tells the unit: 0 means the value is in nanoseconds and 1 means
 * milliseconds. Most helpers keep no state between calls. The dynamite loader lookup is the
 * exception: it caches its thread and result in the companion fields and is @Synchronized, so
 * concurrent callers share one result.
 */
package camera.util

import android.app.AppOpsManager
import android.content.Context
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.os.Binder
import android.os.Build
import android.os.Looper
import android.os.Process
import android.os.UserManager
import android.util.Log
import android.widget.EdgeEffect

import l5.r_2
import app.db.query.j_2
import te.m_2
import yd.u1_2

abstract class PlatformUtils
{
    companion object
    {
        // Returns 0 when both the permission and its app op allow access. It returns -1 when
        // checkPermission reports -1 (PERMISSION_DENIED) or no package can be found, and -2 when
        // the op mode is anything but 0 (MODE_ALLOWED).
        @JvmStatic
        fun checkOpPermission(context: Context, str: String): Int
        {
            val myPid = Process.myPid()
            val myUid = Process.myUid()
            var packageName: String? = context.packageName
            if (context.checkPermission(str, myPid, myUid) != -1)
            {
                val permissionToOp = AppOpsManager.permissionToOp(str)
                // A permission with no mapped app op needs no further check and falls through to
                // 0.
                if (permissionToOp != null)
                {
                    // With no package name, the first package registered for this uid is used; a
                    // null or empty list yields -1.
                    if (packageName == null)
                    {
                        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) { return -1 }
                        packageName = packagesForUid[0]
                    }
                    val myUid2 = Process.myUid()
                    val packageName2 = context.packageName
                    // Both uids come from Process.myUid, so only a package name filled in by the
                    // fallback above makes this branch note a proxy op.
                    val noteProxyOpNoThrow = if (myUid2 != myUid || packageName2 != packageName)
                    {
                        context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(permissionToOp, packageName)
                    }
                    else if (Build.VERSION.SDK_INT >= 29)
                    {
                        val appOpsManager: AppOpsManager? = context.getSystemService(AppOpsManager::class.java)
                        val callingUid = Binder.getCallingUid()
                        // A missing AppOpsManager counts as MODE_IGNORED and so ends in -2. The op
                        // must first be allowed (0) for the calling uid, and only then is it
                        // checked again for this uid with h1.f.a(context); either non-zero mode
                        // gives -2.
                        var checkOpNoThrow = appOpsManager?.checkOpNoThrow(permissionToOp, callingUid, packageName) ?: AppOpsManager.MODE_IGNORED
                        if (checkOpNoThrow == 0) { checkOpNoThrow = appOpsManager?.checkOpNoThrow(permissionToOp, myUid, h1.f.a(context)) ?: AppOpsManager.MODE_IGNORED }
                        checkOpNoThrow
                    } else { context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(permissionToOp, packageName) }
                    if (noteProxyOpNoThrow != 0) { return -2 }
                }
                return 0
            }
            return -1
        }

        // Names for which j_2.G is true, and the reserved ':memory:' name, are rejected, so r_2 is
        // constructed only for other names.
        @JvmStatic
        fun createDatabaseBuilder(context: Context, klass: Class<*>, name: String?): r_2
        {
            if (j_2.G(name)) throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            if (name == ":memory:") throw IllegalArgumentException("Cannot build a database with the special name ':memory:'. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            return r_2(context, klass, name)
        }

        // Packs a millisecond value into the raw duration form.
        @JvmStatic
        fun encodeLongDuration(rawValue: Long): Long
        {
            // Shifting left and setting bit 0 tags the value as milliseconds, whereas
            // toDurationLong leaves bit 0 clear; for example 5 becomes 11.
            return (rawValue shl 1) + 1L
        }

        // Below API 31 this always reports 0 without calling x1.c_2.b.
        @JvmStatic
        fun getEdgeDistance(edgeEffect: EdgeEffect): Float = if (Build.VERSION.SDK_INT >= 31) x1.c_2.b(edgeEffect) else 0F

        // The value cached in refHolder.a is reused only when its a field equals db. Otherwise a
        // new u5.b_2 for db replaces it, so the holder always ends tied to the latest database
        // passed in.
        @JvmStatic
        fun getOrCreateRefCount(refHolder: m_2, db: SQLiteDatabase): u5.b_2
        {
            val refCount = refHolder.a as u5.b_2?
            if (refCount != null && refCount.a == db) return refCount
            val newRefCount = u5.b_2(db)
            refHolder.a = newRefCount
            return newRefCount
        }

        @JvmStatic
        fun initMeasurementReceiver(context: Context)
        {
            // When b9.d_2.a() already returns a value, nothing is created or registered again.
            if (b9.d_2.a() != null)
            {
                b9.d_2.a()
                return
            }
            val sInstance = b9.d_2(context)
            // Each step is skipped when g9.a_2.b returns true for its target. Any Throwable goes
            // to g9.a_2.a instead of propagating, so a failed registration still reaches the store
            // below.
            if (!g9.a_2.b(b9.d_2::class.java)) try
            {
                if (!g9.a_2.b(sInstance)) try
                {
                    // Registers the new instance for broadcasts with the measurement_event action,
                    // using the manager built from the instance's b context.
                    val broadcastManager = t2.b_2.a(sInstance.b as Context)
                    broadcastManager.b(IntentFilter("com.parse.bolts.measurement_event"), sInstance)
                } catch (th: Throwable)
                {
                    g9.a_2.a(th, sInstance)
                }
            } catch (th: Throwable)
            {
                g9.a_2.a(th, b9.d_2::class.java)
            }
            // The instance is stored in b9.d_2.c after the registration attempt, whether or not
            // that attempt succeeded.
            if (!g9.a_2.b(b9.d_2::class.java)) try { b9.d_2.c = sInstance } catch (th2: Throwable)
            { g9.a_2.a(th2, b9.d_2::class.java) }
            b9.d_2.a()
        }

        @JvmStatic
        fun isUserUnlocked(context: Context): Boolean = context.getSystemService(UserManager::class.java).isUserUnlocked

        // Last value reached when stepping from start towards end.
        @JvmStatic
        fun alignToStep(start: Int, end: Int, step: Int): Int
        {
            // Kotlin's % keeps the dividend's sign, so each remainder is moved into [0, step)
            // first. Example: start 0, end 10, step 3 gives endPositive 1, startMod 0 and diff 1,
            // so the result is 9, the last of 0, 3, 6, 9.
            if (step > 0)
            {
                if (start < end)
                {
                    val endMod = end % step
                    val endPositive = if (endMod < 0) endMod + step else endMod
                    val startMod = start % step
                    val diff = (endPositive - (if (startMod < 0) startMod + step else startMod)) % step
                    return end - (if (diff < 0) diff + step else diff)
                }
            }
            else
            {
                // Only step <= 0 reaches here, so this rejects exactly zero.
                if (step >= 0)
                    throw IllegalArgumentException("Step is zero.")
                // Example: start 10, end 0, step -3 gives negStep 3, startPositive 1, end
                // remainder 0 and diff 1, so the result is 1, the last of 10, 7, 4, 1.
                if (start > end)
                {
                    val negStep = -step
                    val startMod = start % negStep
                    val startPositive = if (startMod < 0) startMod + negStep else startMod
                    val endMod = end % negStep
                    val diff = (startPositive - (if (endMod < 0) endMod + negStep else endMod)) % negStep
                    return (if (diff < 0) diff + negStep else diff) + end
                }
            }
            // A range that is empty in the step's direction returns end unchanged: start >= end
            // for a positive step, or start <= end for a negative one.
            return end
        }

        @JvmStatic
        fun onEdgePull(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float
        {
            // On API 31+ this returns what x1.c_2.c gives; older levels call x1.b_2.a and return
            // the requested deltaDistance unchanged.
            return if (Build.VERSION.SDK_INT >= 31) x1.c_2.c(edgeEffect, deltaDistance, displacement)
            else
            {
                x1.b_2.a(edgeEffect, deltaDistance, displacement)
                return deltaDistance
            }
        }

        @JvmStatic
        fun toDurationInt(value: Int, unit: rj.c_2): Long
        {
            // Units ordered at or before SECONDS in rj.c_2 go straight to nanoseconds, shifted
            // with bit 0 clear; larger units take the range-checked Long path.
            return if (unit.compareTo(rj.c_2.SECONDS) <= 0)
            {
                val convert = u1_2.b(value.toLong(), unit, rj.c_2.NANOSECONDS)
                convert shl 1
            } else
            {
                toDurationLong(value.toLong(), unit)
            }
        }

        @JvmStatic
        fun toDurationLong(value: Long, unit: rj.c_2): Long
        {
            // The fixed bound is converted into the caller's unit, so the range test runs on the
            // raw value before any scaling. Doubling the bound gives 9223372036853999998, which is
            // below Long.MAX_VALUE, so the shift cannot overflow.
            val maxNanos = u1_2.b(4611686018426999999L, rj.c_2.NANOSECONDS, unit)
            return if (-maxNanos <= value && value <= maxNanos)
            {
                u1_2.b(value, unit, rj.c_2.NANOSECONDS) shl 1
            } else
            {
                // Out-of-range values fall back to milliseconds through TimeUnit.convert, pass
                // through m0.e_2.b, and get bit 0 set by encodeLongDuration.
                val convert = rj.c_2.MILLISECONDS.a.convert(value, unit.a)
                encodeLongDuration(m0.e_2.b(convert))
            }
        }

        // Cached result of getDynamiteClassLoader; while it is null, every call repeats the
        // lookup.
        @JvmField
        var classLoader: ClassLoader? = null
        // Thread whose context class loader is read; once set, later calls skip the thread-group
        // search.
        @JvmField
        var loaderThread: Thread? = null

        // Finds or starts the GmsDynamite thread and takes its context class loader.
        @JvmStatic
        @Synchronized
        fun getDynamiteClassLoader(): ClassLoader?
        {
            // The two companion fields are read and written only inside this @Synchronized method.
            if (classLoader == null)
            {
                var thread: Thread? = loaderThread
                var loader: ClassLoader? = null
                var lookup = true
                if (thread == null)
                {
                    // The search starts from the main thread's group; if that group is null,
                    // loaderThread stays null and no loader is read.
                    val parentGroup: ThreadGroup? = Looper.getMainLooper().thread.threadGroup
                    if (parentGroup == null) thread = null else
                    {
                        // Locking Void::class.java serializes the find-or-create of the group and
                        // thread with any other code that locks the same class object.
                        synchronized(Void::class.java)
                        {
                            try
                            {
                                val activeGroupCount = parentGroup.activeGroupCount()
                                val groups = arrayOfNulls<ThreadGroup>(activeGroupCount)
                                parentGroup.enumerate(groups)
                                var group: ThreadGroup? = null
                                for (index in 0 until activeGroupCount)
                                {
                                    val candidate = groups[index]!!
                                    if ("dynamiteLoader" == candidate.name)
                                    {
                                        group = candidate
                                        break
                                    }
                                }
                                // A missing dynamiteLoader group is created under the main
                                // thread's group.
                                if (group == null) group = ThreadGroup(parentGroup, "dynamiteLoader")
                                val activeCount = group.activeCount()
                                val threads = arrayOfNulls<Thread>(activeCount)
                                group.enumerate(threads)
                                thread = null
                                for (index in 0 until activeCount)
                                {
                                    val candidate = threads[index]!!
                                    if ("GmsDynamite" == candidate.name)
                                    {
                                        thread = candidate
                                        break
                                    }
                                }
                                // A newly created GmsDynamite thread starts with a null context
                                // class loader, so the read below yields null unless that loader
                                // has been set by then.
                                if (thread == null)
                                {
                                    val created = hk.c_2(group, "GmsDynamite")
                                    thread = created
                                    created.contextClassLoader = null
                                    created.start()
                                }
                            } catch (e: SecurityException)
                            {
                                // The exception is logged and thread keeps whatever value it had
                                // reached, which may be null.
                                Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                            }
                        }
                    }
                    loaderThread = thread
                    // With no thread, the loader read is skipped and classLoader stays null.
                    if (thread == null) lookup = false
                }
                val lockThread = thread
                if (lookup && lockThread != null)
                    // The loader is read while holding the thread's monitor; a SecurityException
                    // here leaves loader null.
                    synchronized(lockThread)
                    {
                        try
                        {
                            loader = loaderThread!!.contextClassLoader
                        } catch (e2: SecurityException)
                        {
                            Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e2.message)
                        }
                    }
                // A null loader is stored too, so the next call runs the lookup again.
                classLoader = loader
            }
            return classLoader
        }
    }
}
