/*
 * Turns sensor readings into a shake signal. Each event's first three values are divided by
 * standard gravity, and when the combined magnitude passes the threshold the assigned callback's
 * b() is called. Both listener methods return early while CrashTracker reports this instance as
 * tracked, and any error thrown goes to CrashTracker.recordCrash.
 */
package app.imageutil

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.camera.camera2.interop.e
import app.crash.CrashTracker
import kotlin.math.sqrt

class ShakeListener : SensorEventListener {

    @JvmField
    var shakeCallback: e? = null

    override fun onSensorChanged(event: SensorEvent) {
        if (CrashTracker.isTracked(this)) return
        try {
            // With no callback assigned, events are ignored entirely.
            shakeCallback?.let {
                // Example: values (9.8, 19.6, 9.8) give about 1, 2 and 1 g, so the magnitude is
                // sqrt(6) ≈ 2.45, which passes 2.3 and triggers the callback.
                val x = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
                val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
                val z = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
                // Total acceleration above 2.3 g counts as a shake
                if (sqrt(x * x + y * y + z * z) > 2.3) {
                    it.b()
                }
            }
        } catch (t: Throwable) {
            CrashTracker.recordCrash(this, t)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashTracker.isTracked(this)) return
        try {
        } catch (t: Throwable) {
            CrashTracker.recordCrash(this, t)
        }
    }
}
