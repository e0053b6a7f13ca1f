package app.util3;

/**
 * One shared instance, returned by actions such as ItemSelectAction.invoke that produce no real
 * result.
 */
public final class UnitValue {
   public static final UnitValue instance = new UnitValue();

   public String toString() {
      return "kotlin.Unit";
   }
}
