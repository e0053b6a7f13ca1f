/*
 * Holds one fixed value, possibly null, behind ValueSource; toString prints it, giving "null" for
 * null.
 */
package app.util3;

import java.io.Serializable;

public final class ValueWrapper implements ValueSource, Serializable {
   private final Object value;

   public ValueWrapper(Object v) {
      this.value = v;
   }

   public Object getValue() {
      return this.value;
   }

   public String toString() {
      return String.valueOf(this.getValue());
   }
}
