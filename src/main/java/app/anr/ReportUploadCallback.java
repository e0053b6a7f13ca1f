/*
 * Handles the server reply to an ANR report upload. Each report file in its list is deleted only
 * when the reply has no error and its JSON body has "success" set to true. Kind 0 also skips all
 * work once AnrReportSender is tracked, and records unexpected failures. Any other kind only
 * swallows JSON errors and lets other throwables propagate.
 */
package app.anr;

import app.crash.CrashTracker;

import app.graph.GraphResponse;
import app.graph.ResponseCallback;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.instrument.FrameFilter;
import app.instrument.SortableItem;

public final class ReportUploadCallback implements ResponseCallback {
    /**
     * Chooses the branch in onResponse; AnrReportSender passes 0.
     */
    public final int kind;
    public final List reports;

    public ReportUploadCallback(List list, int i) {
        this.kind = i;
        this.reports = list;
    }

    @Override
    public final void onResponse(GraphResponse graphResponse) {
        switch (this.kind) {
            case 0:
                List reportsToRemove = this.reports;
                if (CrashTracker.isTracked(AnrReportSender.class)) {
                    return;
                }
                try {
                    if (graphResponse.error == null) {
                        JSONObject jsonObject = graphResponse.jsonObject;
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean. That exception is ignored, so nothing is deleted.
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            Iterator it = reportsToRemove.iterator();
                            while (it.hasNext()) {
                                // Every report in the list is deleted by the fileName its
                                // SortableItem carries, not only the ones that were sent.
                                FrameFilter.deleteReport(((SortableItem) it.next()).fileName);
                            }
                        }
                    }
                } catch (JSONException ignored) {
                } catch (Throwable throwable) {
                    CrashTracker.recordCrash(AnrReportSender.class, throwable);
                }
                return;
            default:
                List reportsToRemove2 = this.reports;
                try {
                    if (graphResponse.error == null) {
                        JSONObject jsonObject2 = graphResponse.jsonObject;
                        if (jsonObject2 == null || !jsonObject2.getBoolean("success")) {
                            return;
                        }
                        Iterator it2 = reportsToRemove2.iterator();
                        while (it2.hasNext()) {
                            FrameFilter.deleteReport(((SortableItem) it2.next()).fileName);
                        }
                        return;
                    }
                    return;
                } catch (JSONException ignored) {
                    return;
                }
        }
    }
}
