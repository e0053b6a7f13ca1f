/*
 * Bundles several unrelated callback roles into one class: uploading stored crash reports,
 * supplying token endpoint strings and parsing token responses, creating and starting a MediaCodec
 * session, starting a reference-cleaning daemon thread, fetching package signatures, and returning
 * a measurement flag value. The shared instances PROVIDER_8 through PROVIDER_24 let each kind be
 * passed wherever one of the implemented interfaces is expected. Only getFlagValue reads kind;
 * every other method behaves the same for all instances. The crash upload is a static pipeline
 * that runs in order: gate check, file listing, parsing, validity filter, sort, cap at five, then
 * post.
 */
package gallery.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.view.Surface;

import androidx.emoji2.text.p_2;

import auth.TokenKeyProvider;

import bridge.CodecCallback;
import app.bridge.TaggedHolder;

import callbacks.ReportCallback;

import cleanup.CleanerFactory;

import collections.ListUtils;

import com.google.android.gms.internal.measurement.zzoy;
import com.google.android.gms.internal.measurement.zzpe;
import com.google.android.gms.internal.measurement.zzph;
import com.google.android.gms.internal.measurement.zzqc;
import com.google.android.gms.internal.measurement.zzqi;
import com.google.android.gms.internal.measurement.zzrd;
import com.google.android.gms.internal.measurement.zzrj;

import config.FlagRegistry;
import config.TokenEndpoint;

import convert.ListConverter;

import crash.CrashReport;

import crashlog.CrashFileFilter;
import crashlog.ReportingGate;

import files.FileReader;

import media.CodecInfo;
import media.CodecSession;
import media.CodecSessionFactory;

import menu.MenuCallback;
import menu.SessionRequest;

import observe.Observer;

import parsing.ValueParser;

import ranges.RangeIterator;

import reporting.AppUtils;

import setup.CodecSetup;

import signing.SignatureSource;

import sorting.CrashFileComparator;

import upstream.SourceInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class MeasurementFlagProvider implements TokenKeyProvider, TokenEndpoint, Observer, CodecSessionFactory, CleanerFactory, SignatureSource, MenuCallback {
    public static final MeasurementFlagProvider PROVIDER_8 = new MeasurementFlagProvider(8);
    public static final MeasurementFlagProvider PROVIDER_9 = new MeasurementFlagProvider(9);
    public static final MeasurementFlagProvider PROVIDER_10 = new MeasurementFlagProvider(10);
    public static final MeasurementFlagProvider PROVIDER_11 = new MeasurementFlagProvider(11);
    public static final MeasurementFlagProvider PROVIDER_12 = new MeasurementFlagProvider(12);
    public static final MeasurementFlagProvider PROVIDER_13 = new MeasurementFlagProvider(13);
    public static final MeasurementFlagProvider PROVIDER_14 = new MeasurementFlagProvider(14);
    public static final MeasurementFlagProvider PROVIDER_15 = new MeasurementFlagProvider(15);
    public static final MeasurementFlagProvider PROVIDER_16 = new MeasurementFlagProvider(16);
    public static final MeasurementFlagProvider PROVIDER_17 = new MeasurementFlagProvider(17);
    public static final MeasurementFlagProvider PROVIDER_18 = new MeasurementFlagProvider(18);
    public static final MeasurementFlagProvider PROVIDER_19 = new MeasurementFlagProvider(19);
    public static final MeasurementFlagProvider PROVIDER_20 = new MeasurementFlagProvider(20);
    public static final MeasurementFlagProvider PROVIDER_21 = new MeasurementFlagProvider(21);
    public static final MeasurementFlagProvider PROVIDER_22 = new MeasurementFlagProvider(22);
    public static final MeasurementFlagProvider PROVIDER_23 = new MeasurementFlagProvider(23);
    public static final MeasurementFlagProvider PROVIDER_24 = new MeasurementFlagProvider(24);
    /**
     * Selects the branch in getFlagValue; 8 and 9 to 23 have their own cases, and any other value,
     * including 24 and the 2 set by the Context constructor, falls to the default case.
     */
    public final int kind;

    public MeasurementFlagProvider(int flagType) {
        this.kind = flagType;
    }

    /**
     * The context is not stored; instances built here get kind 2, which getFlagValue treats like
     * any unlisted kind.
     */
    public MeasurementFlagProvider(Context context) {
        this.kind = 2;
    }

    /**
     * Returns at once when ReportingGate reports reporting disabled; otherwise every step below
     * runs on the caller's thread until the batch is handed to AppUtils.postReports.
     */
    public static void sendCrashReports() {
        if (ReportingGate.isDisabled()) {
            return;
        }
        File reportDir = AppUtils.getReportDir();
        File[] files;
        // A missing report directory and a null result from listFiles (I/O error or a path that is
        // not a directory) both become an empty array, so an empty batch is still posted.
        if (reportDir == null) {
            files = new File[0];
        } else {
            files = reportDir.listFiles(new CrashFileFilter(3));
            if (files == null) {
                files = new File[0];
            }
        }
        ArrayList reports = new ArrayList<>(files.length);
        for (File file : files) {
            reports.add(FileReader.readReport(file));
        }
        // Reports failing isValid are dropped before sorting and capping, so invalid files never
        // take one of the five slots.
        ArrayList validReports = new ArrayList<>();
        for (Object report : reports) {
            if (((CrashReport) report).isValid()) {
                validReports.add(report);
            }
        }
        List sortedReports = ListUtils.sortedWith(new CrashFileComparator(6), validReports);
        // Send at most five reports
        JSONArray array = new JSONArray();
        // The bound is min(size, 5): with 8 valid reports it is 5, with 3 it is 3, and with none
        // the loop body never runs and an empty array is posted.
        Iterator iterator = ListConverter.range(0, Math.min(sortedReports.size(), 5)).iterator();
        while (true) {
            // Reads the hasNext field directly, so this relies on ListConverter.range returning a
            // RangeIterator; any other iterator type would throw ClassCastException here.
            RangeIterator rangeIterator = (RangeIterator) iterator;
            if (!rangeIterator.hasNext) {
                break;
            }
            array.put(sortedReports.get(rangeIterator.nextInt()));
        }
        // The callback receives the full sorted list, not just the posted slice, so it also sees
        // valid reports beyond the first five.
        AppUtils.postReports("crash_reports", array, new ReportCallback(1, sortedReports));
    }

    @Override
    public void onSessionChanged(SessionRequest sessionRequest, boolean loginStatus) {
    }

    @Override
    public boolean shouldRetry(SessionRequest sessionRequest) {
        return false;
    }

    @Override
    public Object readTokenResponse(Uri url, SourceInputStream json) throws IOException {
        // Only the first line of the stream is read and passed to ValueParser; later lines are
        // ignored, and an empty stream makes readLine return null.
        return ValueParser.parse(new BufferedReader(new InputStreamReader(json)).readLine());
    }

    @Override
    public String getAccessTokenPath() {
        return "oauth/access_token";
    }

    @Override
    public String getSsoTokenKey() {
        return "fb_extend_sso_token";
    }

    /**
     * Empties the given list in place; an argument that is not a List throws ClassCastException.
     */
    @Override
    public void clearList(Object obj) {
        ((List) obj).clear();
    }

    @Override
    public CodecSession createCodecSession(CodecSetup setup) throws IOException {
        MediaCodec mediaCodec;
        // Declared outside the try so the catch can release a codec that was created but failed to
        // configure or start; it stays null if creation itself throws, leaving nothing to release.
        MediaCodec createCodec = null;
        try {
            createCodec = createCodec(setup);
            Trace.beginSection("configureCodec");
            int configureFlags = 0;
            Surface surface = (Surface) setup.surface;
            // Flags stay 0 unless there is no output surface, the codec info enables the option
            // and the device runs API 35 or later; a null surface with flagEnabled on API 34 still
            // configures with 0.
            if (surface == null && ((CodecInfo) setup.message).flagEnabled && Build.VERSION.SDK_INT >= 35) {
                configureFlags = 8;
            }
            int flags = configureFlags;
            mediaCodec = createCodec;
            // MediaCodec requires configure before start, and each step gets its own trace
            // section.
            createCodec.configure((MediaFormat) setup.format, surface, (MediaCrypto) setup.crypto, flags);
            Trace.endSection();
            Trace.beginSection("startCodec");
            mediaCodec.start();
            Trace.endSection();
            // On success the codec is not released here; it leaves wrapped together with the
            // setup's callback, and the caller holds it from then on.
            return new TaggedHolder(mediaCodec, (CodecCallback) setup.callback);
        } catch (IOException | RuntimeException e) {
            if (createCodec != null) {
                createCodec.release();
            }
            throw e;
        }
    }

    /**
     * Wraps creation in a trace section labelled with the codec name; an IOException from
     * createByCodecName propagates to createCodecSession, whose catch then has no codec to
     * release.
     */
    public static MediaCodec createCodec(CodecSetup setup) throws IOException {
        String str = ((CodecInfo) setup.message).codecName;
        Trace.beginSection("createCodec:" + str);
        MediaCodec createByCodecName = MediaCodec.createByCodecName(str);
        Trace.endSection();
        return createByCodecName;
    }

    @Override
    public Object createCleaner(CodecSetup config) {
        tracking.ReferenceTracker cleaner = new tracking.ReferenceTracker();
        p_2 callback = new p_2(2);
        ReferenceQueue<Object> q = cleaner.queue;
        Set refs = cleaner.references;
        // The tracker registers a tracked reference to itself in its own set, and the cleaner task
        // below gets the same queue and set, so both sides work on one shared collection.
        refs.add(new tracking.TrackedReference(cleaner, q, refs, callback));
        tasks.ReferenceCleaner reference = new tasks.ReferenceCleaner(28, q, refs);
        // As a daemon this thread does not keep the process alive; every call starts a new one.
        Thread thread = new Thread(reference, "MlKitCleaner");
        thread.setDaemon(true);
        thread.start();
        return cleaner;
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Signatures come from the package info fetched with flag 64; an unknown package name
        // throws NameNotFoundException to the caller.
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    @Override
    public Object getFlagValue() {
        // Reading the registry makes sure it is initialized before a flag is read
        switch (this.kind) {
            // Kind 8 wraps its result in a new Boolean; kinds 10, 15, 20 and 22 narrow their
            // result to int before boxing, and the others return the value as is.
            case 8:
                return new Boolean(zzpe.zzb());
            case 9: {
                List flags = FlagRegistry.flags;
                return zzrd.zzb();
            }
            case 10: {
                List flags = FlagRegistry.flags;
                return (int) zzoy.zzaq();
            }
            case 11: {
                List flags = FlagRegistry.flags;
                return zzoy.zzA();
            }
            case 12: {
                List flags = FlagRegistry.flags;
                return zzoy.zzS();
            }
            case 13: {
                List flags = FlagRegistry.flags;
                return zzoy.zzah();
            }
            case 14: {
                List flags = FlagRegistry.flags;
                return zzoy.zzag();
            }
            case 15: {
                List flags = FlagRegistry.flags;
                return (int) zzoy.zzt();
            }
            case 16: {
                List flags = FlagRegistry.flags;
                return zzqi.zzb();
            }
            case 17: {
                List flags = FlagRegistry.flags;
                return zzoy.zzad();
            }
            case 18: {
                List flags = FlagRegistry.flags;
                return zzoy.zzaa();
            }
            case 19: {
                List flags = FlagRegistry.flags;
                return zzoy.zzZ();
            }
            case 20: {
                List flags = FlagRegistry.flags;
                return (int) zzoy.zzB();
            }
            case 21: {
                List flags = FlagRegistry.flags;
                return zzrj.zza();
            }
            case 22: {
                List flags = FlagRegistry.flags;
                return (int) zzoy.zzam();
            }
            case 23: {
                List flags = FlagRegistry.flags;
                return zzph.zza();
            }
            // Kinds outside 8 to 23 land here, including PROVIDER_24 and instances from the
            // Context constructor.
            default:
                return new Boolean(zzqc.zza());
        }
    }
}
