package gesture

import android.view.MotionEvent
import kotlin.math.hypot

/** Distance between the first two pointers of a pinch; 0 while fewer than two are down. */
fun MotionEvent.getFingerSpacing(): Float =
    if (pointerCount < 2) 0f else hypot(getX(0) - getX(1), getY(0) - getY(1))
