/*
 * Reads stored ANR report files from the report directory, keeps those whose SortableItem reports
 * them valid, sorts them, and posts the first entries as a JSON array under "anr_reports".
 * Deleting the sent files is left to a ReportUploadCallback of kind 0. That callback is handed the
 * whole sorted list, not only the entries put in the array.
 */
package app.anr;

import app.crash.CrashTracker;

import app.ranges.ProgressionIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.collections.IntIterator;
import app.collections.ListUtils;

import org.json.JSONArray;

import app.logging.CrashLogger;

import app.instrument.FrameFilter;
import app.instrument.SortableItem;

import app.files.FileFilterSwitch;

import kotlin.collections.CollectionsKt;

public abstract class AnrReportSender {
    public static final AtomicBoolean isUploading = new AtomicBoolean(false);

    // Sends up to five valid stored reports; they are deleted once the upload succeeds.
    public static final void uploadAnrReports() {
        boolean isTracked = CrashTracker.isTracked(AnrReportSender.class);
        try {
            // A tracked class or a restricted state stops the run before any file is read.
            if (isTracked || ListUtils.isRestricted()) {
                return;
            }
            File directory = FrameFilter.getReportDirectory();
            File[] files = new File[0];
            if (directory != null) {
                files = directory.listFiles(new FileFilterSwitch(5));
                // listFiles returns null when the directory can't be listed. An empty array keeps
                // the run going, so an empty JSON array is still sent.
                if (files == null) {
                    files = new File[0];
                }
            }
            ArrayList arrayList = new ArrayList(files.length);
            int length = files.length;
            int i = 0;
            while (i < length) {
                arrayList.add(CrashLogger.readReport(files[i]));
                i++;
            }
            ArrayList arrayList2 = new ArrayList();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // The cast assumes readReport yields SortableItem values; a ClassCastException
                // lands in the catch below.
                if (((SortableItem) next).isValid()) {
                    arrayList2.add(next);
                }
            }
            List reportsToRemove = CollectionsKt.sortedWith(arrayList2, new androidx.constraintlayout.core.utils.a(15));
            JSONArray jsonArray = new JSONArray();
            // The bound is the smaller of the list size and five: with eight valid reports it is
            // five, with two it is two.
            Iterator it2 = CrashLogger.range(0, Math.min(reportsToRemove.size(), 5)).iterator();
            while (((ProgressionIterator) it2).hasNext) {
                int nextInt = ((IntIterator) it2).nextInt();
                jsonArray.put(reportsToRemove.get(nextInt));
            }
            FrameFilter.sendReports("anr_reports", jsonArray, new ReportUploadCallback(reportsToRemove, 0));
        } catch (Throwable throwable) {
            // Any failure, including one from sending, is recorded against this class instead of
            // being thrown.
            CrashTracker.recordCrash(AnrReportSender.class, throwable);
        }
    }
}
