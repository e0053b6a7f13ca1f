/*
 * Holds the binder of a bound service and opens a one-shot latch, so a waiting thread continues
 * once binding succeeds or yields a null binding.
 */
package analytics

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CountDownLatch

class ServiceBinderConnection : ServiceConnection {
    /**
     * Stays null after onNullBinding, so a thread released by the latch must check it.
     */
    var binder: IBinder? = null
    val connectedLatch = CountDownLatch(1)

    override fun onNullBinding(name: ComponentName) {
        connectedLatch.countDown()
    }

    override fun onServiceConnected(name: ComponentName, serviceBinder: IBinder) {
        binder = serviceBinder
        connectedLatch.countDown()
    }

    override fun onServiceDisconnected(name: ComponentName) {
    }
}
