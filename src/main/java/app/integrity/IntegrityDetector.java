/*
 * Runs a text through the on-device integrity model and reports whether it was flagged, alongside
 * two small helpers: hex digit decoding and a test for HTTP methods that may carry a body. Errors
 * caught in isFlagged are handed to CrashGuard and yield false.
 */
package app.integrity;

import com.facebook.appevents.ml.ModelManager;

import a.Intrinsics;

import crashguard.CrashGuard;

public final class IntegrityDetector {
	
	public static final IntegrityDetector INSTANCE = new IntegrityDetector();

	/**
	 * Index n holds the lowercase hex character for value n, from 0 to 15.
	 */
	public static final char[] HEX_DIGITS = 
	"0123456789abcdef".toCharArray();
	
	
	public static boolean enabled = false;
	
	public static boolean initialized = false;

	// Runs the integrity model on the text; any label other than "none" counts as a hit
	public boolean isFlagged(String s) {
		if (CrashGuard.isObjectCrashing(this)) {
			return false;
		}
		boolean crashing;
		try {
			crashing = CrashGuard.isObjectCrashing(this);
		} catch (Throwable t) {
			CrashGuard.handleThrowable(t, this);
			return false;
		}
		String label = null;
		if (!crashing) {
			try {
				// The model takes a 1 by 30 float input next to the text; every feature here is 0,
				// so only the text varies.
				float[][] dense = new float[1][30];
				for (int i = 0; i < 30; i++) {
					dense[0][i] = 0f;
				}
				String[] texts = new String[]{s};
				String[] result = ModelManager.predict(ModelManager.Task.MTML_INTEGRITY_DETECT, dense, texts);
				// A null result gives "none"; an empty result array throws here, and the catch
				// below returns false.
				label = (result != null) ? result[0] : null;
				if (label == null) {
					label = "none";
				}
			} catch (Throwable t) {
				try {
					CrashGuard.handleThrowable(t, this);
					return false;
				} catch (Throwable t2) {
					CrashGuard.handleThrowable(t2, this);
					return false;
				}
			}
		}
		try {
			// If prediction threw and the handler returned, the text was already reported as not flagged.
			return !Intrinsics.areEqual("none", label);
		} catch (Throwable t) {
			CrashGuard.handleThrowable(t, this);
		}
		return false;
	}
	
    /**
     * Example: '7' gives 7, while 'c' and 'C' both give 12; any other character throws.
     */
    public static final int decodeHexDigit(char c) {
        if ('0' <= c && '9' >= c) {
            return c - '0';
        } else if ('a' <= c && 'f' >= c) {
            return c - 'a' + 10;
        } else if ('A' <= c && 'F' >= c) {
            return c - 'A' + 10;
        } else {
            throw new IllegalArgumentException("Unexpected hex digit: " + c);
        }
    }
		public static final boolean permitsRequestBody(String str) {
        Intrinsics.i(str, "method");
        return (Intrinsics.areEqual(str, "GET") || Intrinsics.areEqual(str, "HEAD")) ? false : true;
    }

}
