/*
 * Independent static helpers: Logcat output split into chunks under the tag OkHttp, argument
 * checks for ranges and parallelism, identity tests against the x0.b.c marker object, saving three
 * credential values to SharedPreferences, and byte comparison and hex formatting.
 */
package appevents;

import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.LoggingBehavior;

import j1.k_2;

import java.util.Map;

import r4.d1_2;
import r4.o_2;

import v0.h_2;

import w4.p_2;

public final class LogUtil {
    public static boolean loggingEnabled;

    public static o_2 createJob() {
        return new d1_2(null);
    }

    public static final boolean isClosed(Object obj) {
        return obj == x0.b.c;
    }

    public static final void log(int level, String message, Throwable t) {
        int priority;
        a.c_2.i(message, "message");
        // Level 5 maps to Android's WARN priority; every other level, errors included, logs at
        // DEBUG (3).
        if (level == 5) {
            priority = 5;
        } else {
            priority = 3;
        }
        if (t != null) {
            message = android.support.v4.media.a_2.j(message, "\n").append(Log.getStackTraceString(t)).toString();
        }
        // Log line by line, splitting lines longer than 4000 characters
        int length = message.length();
        int i = 0;
        while (i < length) {
            int newline = kotlin.text.b.M0(message, '\n', i, false, 4);
            // A result of -1 means there is no further newline, so the segment runs to the end of
            // the message.
            if (newline == -1) {
                newline = length;
            }
            while (true) {
                // Lines are cut at 4000 characters: a 9000-character line prints [0,4000),
                // [4000,8000), [8000,9000), then i becomes 9001; min + 1 skips the newline itself.
                // An empty message prints nothing.
                int min = Math.min(newline, i + 4000);
                String substring = message.substring(i, min);
                a.c_2.d(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                Log.println(priority, "OkHttp", substring);
                if (min >= newline) {
                    i = min + 1;
                    break;
                }
                i = min;
            }
        }
    }

    public static final void checkParallelism(int parallelism) {
        if (parallelism >= 1) {
            return;
        }
        throw new IllegalArgumentException(a.b.d("Expected positive parallelism level, but got ", parallelism).toString());
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative if either value is, and comparing size - offset avoids overflowing
        // offset + byteCount. Size 10, offset 8, byteCount 3 fails since 2 < 3.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    public static final void saveCredentials(Map map) {
        h_2 sdk = h_2.a_5;
        SharedPreferences sharedPreferences = h_2.a()
                .getSharedPreferences("com.facebook.sdk.CloudBridgeSavedCredentials", 0);
        if (sharedPreferences == null) {
            return;
        }
        Object datasetId = map.get("dataset_id");
        Object endpoint = map.get("endpoint");
        Object accessKey = map.get("access_key");
        // Nothing is written unless all three keys are present; values are stored as their
        // toString text, and apply() writes them asynchronously.
        if (datasetId != null && endpoint != null && accessKey != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("dataset_id", datasetId.toString());
            edit.putString("endpoint", endpoint.toString());
            edit.putString("access_key", accessKey.toString());
            edit.apply();
            k_2.a_2 logger = k_2.e;
            h_2.i(LoggingBehavior.APP_EVENTS);
        }
    }

    public static final p_2 asSegment(Object obj) {
        if (obj != x0.b.c) {
            return (p_2) obj;
        }
        throw new IllegalStateException("Does not contain segment".toString());
    }

    public static final boolean rangeEquals(byte[] first, int firstOffset, byte[] second, int secondOffset, int byteCount) {
        a.c_2.i(first, "a");
        a.c_2.i(second, "b");
        // Only array indexing bounds the loop, so overruns throw ArrayIndexOutOfBoundsException; a
        // byteCount of zero or less returns true.
        for (int i = 0; i < byteCount; i++) {
            if (first[i + firstOffset] != second[i + secondOffset]) {
                return false;
            }
        }
        return true;
    }

    public static final String toHex(byte b) {
        char[] digits = d1.b.d;
        // The & 15 after the shift discards sign extension: byte -1 yields indices 15 and 15.
        return new String(new char[]{digits[(b >> 4) & 15], digits[b & 15]});
    }
}
