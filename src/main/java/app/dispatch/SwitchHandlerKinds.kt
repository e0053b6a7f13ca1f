/*
 * Dispatches several unrelated callback interfaces through one object, choosing behaviour by the
 * integer kind fixed at construction. Each interface method switches on kind. Module creation
 * builds a one-element module array. The Consumer and Listener paths cast the argument and forward
 * to a PlaybackListener. The component lookup delegates to one of two registrars. The PlayerHost
 * constructor ignores its argument and always produces kind 7. These are the parts of the R8-merged
 * app.dispatch.SwitchHandler that the built app never makes (datatransport and Firebase component
 * modules, media3 playback listeners, whose classes no file or library here has); its task
 * completion, which MultiHandler's review completion makes, is built in SwitchHandler. Left out of
 * the build (left-out.txt).
 */
package app.dispatch

import androidx.fragment.app.d0_2
import app.callbacks.Failure
import app.callbacks.PlayerHost
import capture.CaptureController
import capture.ViewHolder
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import components.ComponentContainer
import crash.CrashCallback
import defaults.DefaultModule
import factories.PayloadFactory
import modules.Module
import modules.ModuleProvider
import observers.Observer
import playback.PlaybackListener
import playback.PlayerCallback
import playback.ResultHandler
import registry.Priority
import registry.Registries
import settings.Settings2
import util.Consumer
import util.Listener
import util.Request
import util.TimeAdjuster

class SwitchHandlerKinds(@JvmField val kind: Int) : ModuleProvider, CrashCallback, Consumer, Listener, Observer {

    /**
     * Kind 7 makes accept deliver events through onEvents, while createModules falls to the
     * DefaultModule branch.
     */
    constructor(host: PlayerHost?) : this(7)

    // ModuleProvider
    override fun createModules(): Array<Module> = when (kind) {
        0 -> arrayOf<Module>(ComponentRegistrar())
        1 -> arrayOf<Module>(LoggingModule())
        2 -> arrayOf<Module>(NetworkModule())
        3 -> arrayOf<Module>(StorageModule())
        // Kind 4 builds a SchedulerModule from a TimeAdjuster starting at 0, a PayloadFactory
        // built on the default priority, and the executor held by Settings2.
        4 -> {
            val adjuster = TimeAdjuster(0L)
            val registry = Registries.defaultRegistry
            val priority = Priority.defaultPriority
            val factory = PayloadFactory(priority, 1)
            val executor = Settings2.defaultExecutor
            arrayOf<Module>(SchedulerModule(1, executor, adjuster, factory))
        }
        else -> arrayOf<Module>(DefaultModule())
    }

    // Consumer
    override fun invoke(listener: Any?) {
        when (kind) {
            // Kind 6 does not throw; it hands the listener a Failure that wraps the release
            // message with the codes 2 and 1003.
            6 -> {
                val player = listener as PlaybackListener
                val s = "Player release timed out."
                val timeoutException = d0_2(s)
                player.onError(Failure(2, timeoutException, 1003))
            }

            // Kind 8 needs no payload and only asks the listener to reset.
            8 -> (listener as PlaybackListener).onReset()
            else -> listener as ViewHolder

        }
    }

    // Observer
    override fun getComponents(container: ComponentContainer): Any? = when (kind) {
        // Only kind 10 resolves through AbtRegistrar; every other kind, including ones meant for
        // other interfaces, falls through to FirebaseInstallationsRegistrar.
        10 -> AbtRegistrar.a(container)
        else -> FirebaseInstallationsRegistrar.a(container)
    }

    // Listener
    override fun accept(listener: Any?, flags: ResultHandler) {
        when (kind) {
            // The flags handler is wrapped in a PlayerCallback, so the listener receives events
            // through that wrapper rather than the handler itself.
            7 -> {
                val player = listener as PlaybackListener
                val playerCallback = PlayerCallback(flags)
                player.onEvents(playerCallback)
            }

            else -> {
                val viewHolder = listener as ViewHolder
            }
        }
    }

    // CrashCallback
    override fun apply(input: Any?): CaptureController =
        CaptureController(input as Request?)
}
