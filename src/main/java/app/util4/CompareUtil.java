/*
 * Static comparison and formatting helpers. Byte arrays, m_2 values and strings are ordered
 * lexicographically by unsigned value, and on a shared prefix the shorter input comes first; all
 * of them settle that length tiebreak through compareInts. compareStrings hands differing
 * non-ASCII code points to compareByteStrings. The other helpers turn a CloseFrame into an
 * ErrorStatus, repeat a string with separators and hex-encode an m_2. The static initializer
 * builds the shared pool logger once, when the class loads.
 */
package app.util4;

import com.google.protobuf.l_2;
import com.google.protobuf.m0_2;
import com.google.protobuf.m_2;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Iterator;

import app.filter.api.CloseFrame;
import app.filter.api.CloseFrameInfo;
import billing.NumberComparator;
import errors.ErrorCode;
import errors.ErrorStatus;
import firebase.installations.AppLogger;

public abstract class CompareUtil {
    public static final AppLogger pool;

    static {
        new SecureRandom();
        pool = new AppLogger(6);
    }

    /**
     * Returns null once the iterator is exhausted, so a caller cannot tell a null element from an
     * empty iterator.
     */
    public static Object nextOrNull(Iterator iterator) {
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    public static int compareBytes(byte[] bArr, byte[] bArr2) {
        int min = Math.min(bArr.length, bArr2.length);
        for (int i = 0; i < min; i++) {
            // Masking with 255 makes each byte unsigned: -1 becomes 255 and so sorts after 1, the
            // reverse of a signed comparison.
            int i2 = bArr[i] & 255;
            int i3 = bArr2[i] & 255;
            if (i2 < i3) {
                return -1;
            }
            if (i2 > i3) {
                return 1;
            }
        }
        // When all bytes match up to the shorter length, the shorter array sorts first, e.g. {1,2}
        // before {1,2,0}.
        return compareInts(bArr.length, bArr2.length);
    }

    /**
     * Uses the same unsigned lexicographic rule as compareBytes, reading each position through h
     * and the lengths through size.
     */
    public static int compareByteStrings(m_2 byteString, m_2 byteString2) {
        int min = Math.min(byteString.size(), byteString2.size());
        for (int i = 0; i < min; i++) {
            int h = byteString.h(i) & 255;
            int h2 = byteString2.h(i) & 255;
            if (h < h2) {
                return -1;
            }
            if (h > h2) {
                return 1;
            }
        }
        return compareInts(byteString.size(), byteString2.size());
    }

    /**
     * Returns only -1, 0 or 1 and never subtracts, so extreme values of opposite sign cannot
     * overflow.
     */
    public static int compareInts(int i, int i2) {
        if (i < i2) {
            return -1;
        }
        return i > i2 ? 1 : 0;
    }

    public static int compareDoubleToLong(double d, long j) {
        // NaN and anything below the long range sort below every long, and 2^63 or more sorts
        // above all of them; a cast would clamp such values and could report a false tie.
        if (Double.isNaN(d) || d < -9.223372036854776E18d) {
            return -1;
        }
        if (d >= 9.223372036854776E18d) {
            return 1;
        }
        // Within range the truncated integer part decides first: -3.5 against -4 truncates to -3
        // and gives 1, while 3.5 against 3 ties and is settled by NumberComparator.compare.
        int compare = Long.compare((long) d, j);
        return compare != 0 ? compare : NumberComparator.compare(d, j);
    }

    // Orders strings by code point, comparing non-ASCII characters by their UTF-8 bytes.
    public static int compareStrings(String str, String str2) {
        int i = 0;
        // One index walks both strings. It stays aligned because every code point before the first
        // difference is identical and so takes the same number of chars in each string.
        while (i < str.length() && i < str2.length()) {
            int codePointAt = str.codePointAt(i);
            int codePointAt2 = str2.codePointAt(i);
            if (codePointAt != codePointAt2) {
                // Two ASCII code points compare directly by value, with no encoding step.
                if (codePointAt < 128 && codePointAt2 < 128) {
                    return Integer.compare(codePointAt, codePointAt2);
                }
                // Otherwise each differing code point, one or two chars wide, is encoded with the
                // charset in m0_2.a, and the two byte sequences are compared as unsigned values.
                String substring = str.substring(i, Character.charCount(str.codePointAt(i)) + i);
                l_2 byteStringImpl = m_2.b;
                Charset charset = m0_2.a;
                int compareByteStrings = compareByteStrings(new l_2(substring.getBytes(charset)), new l_2(str2.substring(i, Character.charCount(str2.codePointAt(i)) + i).getBytes(charset)));
                if (compareByteStrings != 0) {
                    return compareByteStrings;
                }
                // If the encodings are equal, raw code point order decides.
                return Integer.compare(codePointAt, codePointAt2);
            }
            i += Character.charCount(codePointAt);
        }
        // If no difference is found, the shorter string sorts first, measured in UTF-16 chars,
        // e.g. "ab" before "abc".
        return Integer.compare(str.length(), str2.length());
    }

    public static ErrorStatus toErrorStatus(CloseFrame closeFrame) {
        // Calling getClass forces a NullPointerException on a null frame before any other work is
        // done.
        closeFrame.getClass();
        CloseFrameInfo info = new CloseFrameInfo(closeFrame);
        String message = info.getMessage();
        int i = closeFrame.code.value;
        // A code with no entry in ErrorCode.codes maps to ErrorCode.UNKNOWN instead of failing.
        ErrorCode errorCode = (ErrorCode) ErrorCode.codes.get(i, ErrorCode.UNKNOWN);
        return new ErrorStatus(message, errorCode, info);
    }

    public static StringBuilder joinRepeated(int n, CharSequence first, String separator) {
        StringBuilder builder = new StringBuilder();
        // An n of 3 gives first, separator, first, separator, first, and 0 leaves the builder
        // empty. The builder itself is returned so callers can keep appending.
        if (n != 0) {
            builder.append(first);
            for (int i = 1; i < n; ++i) {
                builder.append(separator);
                builder.append(first);
            }
        }
        return builder;
    }

    public static String toHex(m_2 byteString) {
        int size = byteString.size();
        StringBuilder sb = new StringBuilder(size * 2);
        for (int i = 0; i < size; i++) {
            byte h = byteString.h(i);
            // The unsigned shift after int promotion, plus the 15 mask, keeps only the high nibble
            // even for negative bytes. forDigit gives lowercase digits, so -1 becomes "ff".
            sb.append(Character.forDigit((h >>> 4) & 15, 16));
            sb.append(Character.forDigit(h & 15, 16));
        }
        return sb.toString();
    }
}
