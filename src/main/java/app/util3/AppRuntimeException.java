package app.util3;

/**
 * Unchecked exception carrying only the detail message supplied by the caller.
 */
public final class AppRuntimeException extends RuntimeException {
   public AppRuntimeException(String detailMessage) {
      super(detailMessage);
   }
}
