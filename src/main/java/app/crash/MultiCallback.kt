/*
 * Bundles many unrelated callbacks into one class, where the integer kind picks the branch that
 * each interface method runs. Its main work is in onFeatureToggled: once the feature manager
 * reports a flag as on, a branch turns on crash, error or ANR reporting, or loads remote settings
 * into one of the tracking features. Kind 16 fans out by registering fresh instances of kinds 2, 3
 * and 4 with FeatureManager.checkFeature. Most branches share the CrashGuard state: a class or
 * instance marked as crashing is skipped, and any Throwable is handed to CrashGuard.handle instead
 * of reaching the caller. The other methods encode payloads, build transport or cache components,
 * supply camera surfaces and turn token tasks into Snapshot tasks.
 */
package app.crash

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import app.anr.AnrDetector
import app.anr.AnrHandler
import app.crash2.CrashReportHandler
import autolog.EventCollector
import autolog.LegacyCollector
import cache.CacheRequest
import cache.CacheRequestPublisher
import cache.ContextProvider
import callbacks.ValueMapper
import camera.surface.SurfaceCleanupCallback
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.datatransport.TransportRegistrar
import components.ComponentKey
import components.Observer
import app.flow.ComponentContainer
import encoding.PayloadJson
import errors.ErrorReportEntry
import failures.ServiceException
import features.CameraGuard
import features.CrashFileFilter
import features.FeatureCallback
import features.FeatureFlag
import features.FeatureManager
import features.InstrumentRequestFactory
import features.RemoteConfigManager
import guard.CrashGuard
import hooks.CrashReportHook
import hooks.ShieldFeature
import host.ListenerHost
import immutable.EncoderRegistry
import json.JsonUtils
import listeners.CrashCallback
import media.ItemGroup
import metrics.EventMonitor
import models.ModelManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import payload.ProtoPayload
import platform.AppUtils
import platform.EventListener2
import platform.SurfaceRequest
import reports.CrashReportSender
import requests.PostRequestBuilder
import runnables.SimpleTask
import sdk.AppContext
import sdk.ConfigChecker
import sdk.ReportBatch
import sdk.ReportUploadTask
import sorting.ReportComparator
import storage.FileReader
import tokens.Snapshot
import tokens.TokenResponse
import tracking.ConfigFeature
import tracking.CrashFeatureSwitch
import tracking.ListFilterFeature
import tracking.ModelFeature
import tracking.NameSetFeature
import tracking.RulesFeature
import transport.PayloadTransformer
import validation.RequestBatchValidator
import wrappers.EnvironmentCheck
import wrappers.RecaptchaWrapper
import java.io.File
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.TimeUnit

/** Shared callback; [kind] selects which behaviour each callback method runs. */
class MultiCallback(val kind: Int) : ValueMapper, EventListener2, FeatureCallback, CrashCallback, OnFailureListener, OnSuccessListener<Any?>, PayloadTransformer, Observer, Continuation<Any?, Any?> {

    /**
     * The host argument is not stored. Kind 7 matches no numbered branch, so every kind-dependent
     * method takes its else path; in onFeatureToggled that is the ModelFeature refresh.
     */
    constructor(host: ListenerHost) : this(7)

    /**
     * Supplies an offscreen surface for the request and runs its completion on the main executor.
     * SurfaceCleanupCallback is given both the Surface and the SurfaceTexture behind it.
     */
    override fun provideSurface(request: SurfaceRequest) {
        val surfaceTexture = SurfaceTexture(0)
        val size = request.resolution
        // The buffer follows the requested resolution, so a 1280x720 request gets a 1280x720
        // buffer.
        surfaceTexture.setDefaultBufferSize(size.width, size.height)
        surfaceTexture.detachFromGLContext()
        val surface = Surface(surfaceTexture)
        request.supplySurface(surface, RecaptchaWrapper.mainExecutor(), SurfaceCleanupCallback(0, surface, surfaceTexture))
    }

    /**
     * Kind 0 turns a ProtoPayload into JSON with PayloadJson.ENCODER and returns its UTF-8 bytes.
     * Every other kind treats the input as an ItemGroup and returns EncoderRegistry.copyOf of its
     * items. A mismatched input throws ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        when (this.kind) {
            0 -> {
                val protoPayload = o as ProtoPayload
                return PayloadJson.ENCODER.encode(protoPayload).toByteArray(Charset.forName("UTF-8"))
            }
            else -> {
                return EncoderRegistry.copyOf((o as ItemGroup).items)
            }
        }
    }

    /**
     * Every branch acts only when z is true, and kind 18 does nothing at all. Branches that read
     * remote settings use querySettings for the current application id and leave the existing
     * feature state as it is when settings are null.
     */
    override fun onFeatureToggled(z: Boolean) {
        when (this.kind) {
            2 -> if (z) {
                // Holding the reporter lock serialises concurrent enables. Pending reports are
                // sent first, and then the handler is installed only once, wrapping whatever
                // default handler was set before. A second enable only logs a warning.
                synchronized(CrashReportHandler.reporter) {
                    if (ConfigChecker.isEnabled()) {
                        CrashReportSender.sendCrashReports()
                    }
                    if (CrashReportHandler.instance != null) {
                        Log.w("f9.a", "Already enabled!")
                    } else {
                        CrashReportHandler.instance = CrashReportHandler(Thread.getDefaultUncaughtExceptionHandler())
                        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler.instance)
                    }
                }
                // With CrashShield on, the flag is set and saved shield reports are uploaded.
                // Files in the report directory that pass CrashFileFilter(5) are read, and each
                // valid report becomes a POST to "<applicationId>/instruments" carrying the report
                // text under crash_shield. A missing directory, or a null file list, leaves the
                // loop empty.
                if (FeatureManager.isEnabled(FeatureFlag.CrashShield)) {
                    RecaptchaWrapper.crashShieldEnabled = true
                    if (ConfigChecker.isEnabled() && !CameraGuard.isRestricted()) {
                        val reportDirectory = AppUtils.getReportDirectory()
                        val requests = ArrayList<Any?>()
                        for (file in if (reportDirectory == null) arrayOf<File>() else reportDirectory.listFiles(CrashFileFilter(5)) ?: arrayOf<File>()) {
                            val report = FileReader.readShieldReport(file)
                            if (report.isValid()) {
                                val shieldJson = JSONObject()
                                try {
                                    shieldJson.put("crash_shield", report.toString())
                                    // A JSONException drops only this report. The loop goes on
                                    // with the remaining files.
                                    requests.add(PostRequestBuilder.newPostRequest(null, String.format("%s/instruments", AppContext.getApplicationId()), shieldJson, InstrumentRequestFactory(report, 1)))
                                } catch (unused: JSONException) {
                                }
                            }
                        }
                        // No batch is built when nothing was collected. A non-empty batch is
                        // validated before it is executed on the AppContext executor.
                        if (!requests.isEmpty()) {
                            val reportBatch = ReportBatch(requests)
                            RequestBatchValidator.validate(reportBatch)
                            ReportUploadTask(reportBatch).executeOnExecutor(AppContext.getExecutor())
                        }
                    }
                    // This is set whenever CrashShield is on, even if config is disabled or
                    // CameraGuard restricts the upload.
                    CrashGuard.enabled = true
                }
                FeatureManager.isEnabled(FeatureFlag.ThreadCheck)
            }
            // Builds one entry per report file that passes CrashFileFilter(6). optLong defaults
            // the timestamp to 0, so a report that reads correctly is kept only if it has an
            // error_message. A file that cannot be read leaves both fields null and is dropped.
            3 -> if (z) {
                if (ConfigChecker.isEnabled() && !CameraGuard.isRestricted()) {
                    val reportDirectory = AppUtils.getReportDirectory()
                    val entries = ArrayList<ErrorReportEntry>()
                    for (file in if (reportDirectory == null) arrayOf<File>() else reportDirectory.listFiles(CrashFileFilter(6)) ?: arrayOf<File>()) {
                        val entry = ErrorReportEntry()
                        val name = file.name
                        entry.filename = name
                        val reportJson = AppUtils.readReport(name)
                        if (reportJson != null) {
                            entry.timestamp = reportJson.optLong("timestamp", 0L)
                            entry.errorMessage = JsonUtils.optStringOrNull("error_message", reportJson)
                        }
                        if (entry.errorMessage != null && entry.timestamp != null) {
                            entries.add(entry)
                        }
                    }
                    // Sorting is skipped for zero or one entry, because the order could not
                    // change.
                    val comparator = ReportComparator(7)
                    if (entries.size > 1) {
                        Collections.sort(entries, comparator)
                    }
                    val reportArray = JSONArray()
                    // At most 1000 entries are sent, taken from the front of the sorted list. With
                    // 1500 entries, indices 0 to 999 go out, while InstrumentRequestFactory still
                    // receives the full list.
                    for (index in 0 until Math.min(entries.size, 1000)) {
                        reportArray.put(entries[index])
                    }
                    AppUtils.sendReports("error_reports", reportArray, InstrumentRequestFactory(entries, 2))
                }
            }
            // Locks on the AnrHandler class. enabled.getAndSet(true) lets only the first enable
            // send the stored reports and start the detector. A failure while scheduling is
            // charged to AnrDetector, and any other failure is charged to AnrHandler.
            4 -> if (z) {
                val anrClass = AnrHandler::class.java
                synchronized(anrClass) {
                    if (!CrashGuard.isCrashing(anrClass)) {
                        try {
                            if (!AnrHandler.enabled.getAndSet(true)) {
                                if (ConfigChecker.isEnabled()) {
                                    AnrHandler.sendExistingReports()
                                }
                                if (!CrashGuard.isCrashing(AnrDetector::class.java)) {
                                    try {
                                        // Runs the check immediately, then waits 500 ms after each
                                        // run finishes before starting the next one.
                                        AnrDetector.scheduler.scheduleWithFixedDelay(AnrDetector.checkRunnable, 0L, 500L, TimeUnit.MILLISECONDS)
                                    } catch (th: Throwable) {
                                        CrashGuard.handle(th, AnrDetector::class.java)
                                    }
                                }
                            }
                        } catch (th2: Throwable) {
                            CrashGuard.handle(th2, anrClass)
                        }
                    }
                }
            }
            // Runs only when config is enabled. It registers three new callbacks whose kinds 2, 3
            // and 4 handle the CrashReport, ErrorReport and AnrReport flags when FeatureManager
            // reports them.
            16 -> if (z && ConfigChecker.isEnabled()) {
                FeatureManager.checkFeature(MultiCallback(2), FeatureFlag.CrashReport)
                FeatureManager.checkFeature(MultiCallback(3), FeatureFlag.ErrorReport)
                FeatureManager.checkFeature(MultiCallback(4), FeatureFlag.AnrReport)
            }
            // The hook joins the callback list before loadAsync starts, so it is already present
            // when the remote config load runs.
            17 -> if (z && !CrashGuard.isCrashing(ShieldFeature::class.java)) {
                try {
                    val remoteConfigCallbacks = RemoteConfigManager.callbacks
                    remoteConfigCallbacks.add(CrashReportHook())
                    RemoteConfigManager.loadAsync()
                } catch (th3: Throwable) {
                    CrashGuard.handle(th3, ShieldFeature::class.java)
                }
            }
            18 -> {
            }
            // The inner catch swallows Exceptions from execute, such as a rejected task. Only
            // other Throwables reach CrashGuard under ModelManager.
            21 -> if (z && !CrashGuard.isCrashing(ModelManager::class.java)) {
                try {
                    try {
                        AppContext.getExecutor().execute(SimpleTask(8))
                    } catch (unused2: Exception) {
                    }
                } catch (th4: Throwable) {
                    CrashGuard.handle(th4, ModelManager::class.java)
                }
            }
            22 -> if (z) {
                if (!CrashGuard.isCrashing(EventMonitor::class.java)) {
                    try {
                        // The flag is set before start, so it stays true even if start throws.
                        EventMonitor.enabled = true
                        EventMonitor.instance.start()
                    } catch (th5: Throwable) {
                        CrashGuard.handle(th5, EventMonitor::class.java)
                    }
                }
            }
            // Does work only while the feature is off. A null or failing toHashSet conversion
            // falls back to an empty set. Guard checks apply both to the shared instance and to
            // the class.
            23 -> if (z) {
                if (!CrashGuard.isCrashing(ListFilterFeature::class.java)) {
                    try {
                        if (!ListFilterFeature.enabled) {
                            val feature = ListFilterFeature.instance
                            if (!CrashGuard.isCrashing(feature)) {
                                try {
                                    val settings = RemoteConfigManager.querySettings(AppContext.getApplicationId(), false)
                                    if (settings != null) {
                                        val filterArray = settings.filterArray
                                        var filters: HashSet<String>? = null
                                        if (!CrashGuard.isCrashing(feature)) {
                                            try {
                                                filters = try {
                                                    CameraGuard.toHashSet(filterArray) ?: HashSet()
                                                } catch (unused3: Exception) {
                                                    HashSet()
                                                }
                                            } catch (th6: Throwable) {
                                                CrashGuard.handle(th6, feature)
                                            }
                                        }
                                        // Assigned only when settings exist. Otherwise the filters
                                        // loaded earlier stay in place.
                                        ListFilterFeature.filters = filters
                                    }
                                } catch (th7: Throwable) {
                                    CrashGuard.handle(th7, feature)
                                }
                            }
                            // A filter array with two names turns the feature on. An empty one
                            // leaves it off, so a later toggle loads the settings again.
                            ListFilterFeature.enabled = !ListFilterFeature.filters.isEmpty()
                        }
                    } catch (th8: Throwable) {
                        CrashGuard.handle(th8, ListFilterFeature::class.java)
                    }
                }
            }
            24 -> if (z) {
                if (!CrashGuard.isCrashing(EventCollector::class.java)) {
                    try {
                        // Picks LegacyCollector when the environment check fails, and otherwise
                        // marks EventCollector as started before tracking begins.
                        if (!EnvironmentCheck.isSupported()) {
                            LegacyCollector.start()
                        } else {
                            EventCollector.started.set(true)
                            EventCollector.startTracking()
                        }
                    } catch (th9: Throwable) {
                        CrashGuard.handle(th9, EventCollector::class.java)
                    }
                }
            }
            // Runs only while the feature is off, and loads rulesConfig into the shared instance.
            // The feature turns on if either rule list ends up non-empty.
            25 -> if (z) {
                if (!CrashGuard.isCrashing(RulesFeature::class.java)) {
                    try {
                        if (!RulesFeature.enabled) {
                            val feature = RulesFeature.instance
                            if (!CrashGuard.isCrashing(feature)) {
                                try {
                                    val settings = RemoteConfigManager.querySettings(AppContext.getApplicationId(), false)
                                    if (settings != null) {
                                        feature.loadRules(settings.rulesConfig)
                                    }
                                } catch (th10: Throwable) {
                                    CrashGuard.handle(th10, feature)
                                }
                            }
                            RulesFeature.enabled = !RulesFeature.primaryRules.isEmpty() || !RulesFeature.secondaryRules.isEmpty()
                        }
                    } catch (th11: Throwable) {
                        CrashGuard.handle(th11, RulesFeature::class.java)
                    }
                }
            }
            26 -> if (z) {
                if (!CrashGuard.isCrashing(CrashFeatureSwitch::class.java)) {
                    try {
                        // As with EventMonitor, enabled is set before start is called.
                        CrashFeatureSwitch.enabled = true
                        CrashFeatureSwitch.instance.start()
                    } catch (th12: Throwable) {
                        CrashGuard.handle(th12, CrashFeatureSwitch::class.java)
                    }
                }
            }
            // Copies featureConfig into ConfigFeature. The feature turns on whenever some config
            // is present, including a config left from an earlier load when settings come back
            // null.
            27 -> if (z && !CrashGuard.isCrashing(ConfigFeature::class.java)) {
                try {
                    val feature = ConfigFeature.instance
                    if (!CrashGuard.isCrashing(feature)) {
                        try {
                            val settings = RemoteConfigManager.querySettings(AppContext.getApplicationId(), false)
                            if (settings != null) {
                                ConfigFeature.config = settings.featureConfig
                            }
                        } catch (th13: Throwable) {
                            CrashGuard.handle(th13, feature)
                        }
                    }
                    if (ConfigFeature.config != null) {
                        ConfigFeature.enabled = true
                    }
                } catch (th14: Throwable) {
                    CrashGuard.handle(th14, ConfigFeature::class.java)
                }
            }
            // The names are replaced only when settings exist and the conversion returns a set.
            // The feature turns on only for a non-empty set.
            28 -> if (z) {
                if (!CrashGuard.isCrashing(NameSetFeature::class.java)) {
                    try {
                        val feature = NameSetFeature.instance
                        if (!CrashGuard.isCrashing(feature)) {
                            try {
                                val settings = RemoteConfigManager.querySettings(AppContext.getApplicationId(), false)
                                if (settings != null) {
                                    val names = CameraGuard.toHashSet(settings.nameArray)
                                    if (names != null) {
                                        NameSetFeature.names = names
                                    }
                                }
                            } catch (th15: Throwable) {
                                CrashGuard.handle(th15, feature)
                            }
                        }
                        val currentNames = NameSetFeature.names
                        if (currentNames != null && !currentNames.isEmpty()) {
                            NameSetFeature.enabled = true
                        }
                    } catch (th16: Throwable) {
                        CrashGuard.handle(th16, NameSetFeature::class.java)
                    }
                }
            }
            else -> if (z) {
                // Any kind without its own branch, including 7 from the host constructor,
                // refreshes ModelFeature and turns it on once it has entries.
                if (!CrashGuard.isCrashing(ModelFeature::class.java)) {
                    try {
                        ModelFeature.instance.refresh()
                        if (!ModelFeature.entries.isEmpty()) {
                            ModelFeature.enabled = true
                        }
                    } catch (th17: Throwable) {
                        CrashGuard.handle(th17, ModelFeature::class.java)
                    }
                }
            }
        }
    }

    /**
     * Always returns false, whatever the arguments.
     */
    override fun onEvent(i1: Int, i2: Int, i3: Int, i4: Int, i5: Int): Boolean {
        return false
    }

    /**
     * Kinds 11 to 13 delegate to TransportRegistrar. Every other kind builds a
     * CacheRequestPublisher over all CacheRequest components in the container, sharing one
     * ContextProvider.
     */
    override fun createComponent(k1: ComponentContainer): Any? {
        when (this.kind) {
            11 -> return TransportRegistrar.c(k1)
            12 -> return TransportRegistrar.b(k1)
            13 -> return TransportRegistrar.a(k1)
            else -> {
                val requests = k1.setOf(ComponentKey.of(CacheRequest::class.java))
                // Lazily created shared provider, guarded by double-checked locking.
                var provider = ContextProvider.instance
                if (provider == null) {
                    synchronized(ContextProvider::class.java) {
                        // Reading again inside the lock means a thread that lost the race reuses
                        // the instance the winner stored.
                        provider = ContextProvider.instance
                        if (provider == null) {
                            val created = ContextProvider()
                            // entries is filled in before the instance is published, so the stored
                            // provider always has its set.
                            created.entries = HashSet()
                            ContextProvider.instance = created
                            provider = created
                        }
                    }
                }
                return CacheRequestPublisher(requests, provider)
            }
        }
    }

    /**
     * Only kind 6 prints the stack trace. Failures for every other kind are ignored.
     */
    override fun onFailure(e: Exception) {
        if (kind == 6) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(o: Any?) {
    }

    /**
     * Both paths return an already completed Task. A successful token response becomes a Snapshot.
     * A failure becomes a Snapshot with a fixed token string and a ServiceException carrying the
     * task's exception message and cause.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            return Tasks.forResult(Snapshot.fromResponse(task.result as TokenResponse))
        }
        return Tasks.forResult(Snapshot("eyJlcnJvciI6IlVOS05PV05fRVJST1IifQ==", ServiceException(task.exception!!.message, task.exception)))
    }
}
