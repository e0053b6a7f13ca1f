/*
 * Error for operations that are not implemented; the int constructor ignores its argument and uses
 * a fixed message.
 */
package app.util3;

public final class OperationNotImplementedError extends Error {
   public OperationNotImplementedError(int i) {
      super("An operation is not implemented.");
   }

   public OperationNotImplementedError(String msg) {
      super(msg);
   }
}
