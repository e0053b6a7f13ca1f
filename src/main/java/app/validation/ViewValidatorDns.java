/*
 * Handles three separate jobs: deciding whether a text view holds sensitive input, resolving a
 * host name to addresses for DnsLookup, and pooling BufferSegment objects. isSensitiveInput runs a
 * chain of checks through the shared instance. Each check is guarded by CrashGuard, so a failure
 * or a disabled guard counts as not sensitive. lookup wraps InetAddress.getAllByName and rethrows
 * failures unchanged, except that a NullPointerException becomes an UnknownHostException. recycle
 * and obtain share a static free list and a byte counter under the class lock, so every instance
 * draws on the same pool.
 */
package app.validation;

import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import network.DnsLookup;
import buffer.BufferSegment;
import guard.CrashGuard;
import util.ArrayUtils;
import common.HashCombiner;
import common.NullChecks;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.text.Regex;

public final class ViewValidatorDns implements DnsLookup {

    /**
     * Head of a singly linked free list of segments, linked through next. recycle and obtain read
     * and write it under the class lock.
     */
    public static BufferSegment poolHead;
    /**
     * Bytes held by the pool, counted as 8192 for each segment regardless of its content. recycle
     * and obtain keep it between 0 and 65536.
     */
    public static long poolByteCount;
    /**
     * The instance whose CrashGuard state isSensitiveInput checks before each test, and on which
     * it calls isCardNumber.
     */
    public static final ViewValidatorDns instance = new ViewValidatorDns();
    public static final ViewValidatorDns alternateInstance = new ViewValidatorDns();

    // Password, card number, person name, postal address, phone or e-mail input.
    public static final boolean isSensitiveInput(View view) {
        // When CrashGuard reports the class as disabled, the view is not inspected and the answer
        // is false.
        boolean disabled = CrashGuard.isDisabled(ViewValidatorDns.class);
        boolean sensitive = false;
        if (disabled) {
            return false;
        }
        try {
            // A view that is not a TextView skips every check and returns false.
            if (view instanceof TextView) {
                ViewValidatorDns validator = instance;
                TextView textView = (TextView) view;
                boolean password;
                // Each check below follows one pattern: when the guard is off for the instance,
                // the check counts as false. Any throwable is reported to CrashGuard and also read
                // as false.
                if (!CrashGuard.isDisabled(validator)) {
                    try {
                        // Compares the whole input type for equality, so a type that combines
                        // these bits with others does not match here. A password transformation
                        // method on the view still counts.
                        password = textView.getInputType() == 128 ? true
                                : textView.getTransformationMethod() instanceof PasswordTransformationMethod;
                    } catch (Throwable throwable) {
                        CrashGuard.handleThrowable(throwable, validator);
                        password = false;
                    }
                } else {
                    password = false;
                }
                // The checks run in this order: password, card number, person name, postal
                // address, phone, then e-mail. The first true one skips the rest and reaches
                // sensitive = true below.
                if (!password) {
                    if (!validator.isCardNumber(textView)) {
                        boolean personName;
                        if (!CrashGuard.isDisabled(validator)) {
                            try {
                                personName = textView.getInputType() == 96;
                            } catch (Throwable throwable) {
                                CrashGuard.handleThrowable(throwable, validator);
                                personName = false;
                            }
                        } else {
                            personName = false;
                        }
                        if (!personName) {
                            boolean postalAddress;
                            if (!CrashGuard.isDisabled(validator)) {
                                try {
                                    postalAddress = textView.getInputType() == 112;
                                } catch (Throwable throwable) {
                                    CrashGuard.handleThrowable(throwable, validator);
                                    postalAddress = false;
                                }
                            } else {
                                postalAddress = false;
                            }
                            if (!postalAddress) {
                                boolean phone;
                                if (!CrashGuard.isDisabled(validator)) {
                                    try {
                                        phone = textView.getInputType() == 3;
                                    } catch (Throwable throwable) {
                                        CrashGuard.handleThrowable(throwable, validator);
                                        phone = false;
                                    }
                                } else {
                                    phone = false;
                                }
                                if (!phone) {
                                    boolean email;
                                    if (!CrashGuard.isDisabled(validator)) {
                                        try {
                                            // When the input type alone does not mark the view as
                                            // e-mail, the current text is matched against the
                                            // platform e-mail pattern. Null or empty text does not
                                            // count as e-mail.
                                            if (textView.getInputType() == 32) {
                                                email = true;
                                            } else {
                                                ViewTextReader reader = ViewTextReader.instance;
                                                String text = ViewTextReader.readText(textView);
                                                if (text != null && text.length() != 0) {
                                                    email = Patterns.EMAIL_ADDRESS.matcher(text).matches();
                                                } else {
                                                    email = false;
                                                }
                                            }
                                        } catch (Throwable throwable) {
                                            CrashGuard.handleThrowable(throwable, validator);
                                            email = false;
                                        }
                                    } else {
                                        email = false;
                                    }
                                    // Every check came back false, so sensitive is still false at
                                    // this point.
                                    if (!email) {
                                        return sensitive;
                                    }
                                }
                            }
                        }
                    }
                }
                sensitive = true;
            }
            return sensitive;
        } catch (Throwable throwable) {
            // A throwable from outside the per-check guards is reported against the class, and the
            // view is treated as not sensitive.
            CrashGuard.handleThrowable(throwable, ViewValidatorDns.class);
            return false;
        }
    }

    @Override
    public List lookup(String hostname) {
        try {
            // Resolves the name through the platform resolver. An UnknownHostException from it
            // reaches the caller unchanged through the generic catch below.
            InetAddress[] allByName = InetAddress.getAllByName(hostname);
            NullChecks.checkNotNullExpressionValue(allByName, "InetAddress.getAllByName(hostname)");
            return ArrayUtils.asList(allByName);
        } catch (NullPointerException nullPointerException) {
            UnknownHostException unknownHostException = new UnknownHostException(
                    HashCombiner.concat("Broken system behaviour for dns lookup of ", hostname));
            unknownHostException.initCause(nullPointerException);
            // sneakyThrow never returns. The throw keyword here only satisfies the compiler, and
            // the checked exception leaves without being declared.
            throw sneakyThrow(unknownHostException);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns true when the text, with all whitespace removed, is 12 to 19 characters long,
     * contains only digits and passes the Luhn checksum. Example: 4111 1111 1111 1111 strips to 16
     * digits. The eight undoubled 1s sum to 8, and the doubled digits give 4*2=8 plus seven 1*2=2,
     * which is 22. The total is 30, which is divisible by 10, so the text is valid.
     */
    public boolean isCardNumber(TextView view) {
        boolean disabled = CrashGuard.isDisabled(this);
        boolean valid = false;
        if (disabled) {
            return false;
        }
        try {
            ViewTextReader reader = ViewTextReader.instance;
            String text = ViewTextReader.readText(view);
            // Removes spaces and other whitespace, so grouped input still counts. Other separators
            // such as dashes are kept and then fail the digit check.
            String digits = new Regex("\\s").replace(text, "");
            int length = digits.length();
            if (length >= 12 && length <= 19) {
                // Luhn checksum, from the last digit backwards
                int index = length - 1;
                int sum;
                if (index >= 0) {
                    // The rightmost digit is not doubled; doubling then alternates while moving
                    // left.
                    boolean doubled = false;
                    sum = 0;
                    while (true) {
                        int next = index - 1;
                        char c = digits.charAt(index);
                        // Any non-digit character ends the check with false instead of an
                        // exception.
                        if (!Character.isDigit(c)) {
                            return false;
                        }
                        int digit = Character.digit((int) c, 10);
                        if (digit < 0) {
                            throw new IllegalArgumentException("Char " + c + " is not a decimal digit");
                        }
                        if (doubled) {
                            digit *= 2;
                            if (digit > 9) {
                                // For a doubled value from 10 to 18, this equals subtracting 9,
                                // which is the sum of its two digits: 7 doubled is 14, and 14 % 10
                                // + 1 = 5.
                                digit = digit % 10 + 1;
                            }
                        }
                        sum += digit;
                        doubled = !doubled;
                        // The loop stops after the digit at index 0 has been added.
                        if (next < 0) {
                            break;
                        }
                        index = next;
                    }
                } else {
                    sum = 0;
                }
                if (sum % 10 == 0) {
                    valid = true;
                }
            }
            return valid;
        } catch (Throwable throwable) {
            // Any throwable from reading or scanning the text is reported to CrashGuard, and the
            // text is treated as not a card number.
            CrashGuard.handleThrowable(throwable, this);
            return false;
        }
    }

    // Puts the segment back into the pool unless the pool is full.
    public void recycle(BufferSegment bufferSegment) {
        // The segment must already be unlinked from any list; otherwise this throws
        // IllegalArgumentException before the pool is touched.
        if (!(bufferSegment.next == null && bufferSegment.prev == null)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // Shared segments return here, so they never enter the pool.
        if (bufferSegment.shared) {
            return;
        }
        synchronized (ViewValidatorDns.class) {
            // Each segment counts 8192 bytes against a 65536-byte cap, so the pool holds at most 8
            // segments. With 57344 already held, the sum is exactly 65536 and the segment is kept.
            // With 65536 held, the sum would be 73728 and the segment is dropped.
            long byteCount = poolByteCount + 8192;
            if (byteCount <= 65536L) {
                poolByteCount = byteCount;
                bufferSegment.next = poolHead;
                // Resetting limit and pos makes a reused segment start out empty for the caller of
                // obtain.
                bufferSegment.limit = 0;
                bufferSegment.pos = 0;
                poolHead = bufferSegment;
                return;
            }
        }
    }

    // Takes a segment from the pool, or creates one when the pool is empty.
    public BufferSegment obtain() {
        synchronized (ViewValidatorDns.class) {
            BufferSegment bufferSegment = poolHead;
            if (bufferSegment != null) {
                // Moves the head to the next segment and clears the taken segment's next pointer,
                // so it leaves the pool detached from the list.
                poolHead = bufferSegment.next;
                bufferSegment.next = null;
                poolByteCount -= (long) 8192;
                return bufferSegment;
            }
        }
        // The new segment is created outside the lock, so an empty pool does not keep other
        // threads waiting.
        return new BufferSegment();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing, and the original throwable
        // propagates whether it is checked or not. The RuntimeException return type exists only so
        // that callers can write throw in front of the call.
        throw (T) thrown;
    }
}
