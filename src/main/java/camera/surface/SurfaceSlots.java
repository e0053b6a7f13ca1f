/*
 * Holds two mutable SlotEntry references, primary and secondary, both null until assigned.
 */
package camera.surface;

import camera.SlotEntry;

public final class SurfaceSlots {
    public SlotEntry primary;
    public SlotEntry secondary;
}
