/*
 * Resolves an Executor registered under a qualifier chosen by kind and adapts it through
 * CoroutineLauncher.fromExecutor; the companion holds one shared factory per kind.
 */
package di.executors

import components.Observer
import components.Qualified
import sj.CoroutineLauncher
import app.flow.ComponentContainer
import java.util.concurrent.Executor
import qualifiers.Background
import qualifiers.Blocking
import qualifiers.Lightweight
import qualifiers.UiThread

class ExecutorFactory(val kind: Int) : Observer {
    override fun create(container: ComponentContainer): kotlin.Any {
        // 0 is Blocking, 1 Lightweight, 2 Background, and any other value UiThread; a registration
        // that is not an Executor fails the cast with ClassCastException.
        return when (kind) {
            0 -> container.get(Qualified(Blocking::class.java, Executor::class.java)).let { CoroutineLauncher.fromExecutor(it as Executor) }
            1 -> container.get(Qualified(Lightweight::class.java, Executor::class.java)).let { CoroutineLauncher.fromExecutor(it as Executor) }
            2 -> container.get(Qualified(Background::class.java, Executor::class.java)).let { CoroutineLauncher.fromExecutor(it as Executor) }
            else -> container.get(Qualified(UiThread::class.java, Executor::class.java)).let { CoroutineLauncher.fromExecutor(it as Executor) }
        }
    }

    /**
     * Shared instances, so callers need not construct factories from raw kind numbers.
     */
    companion object {
        @JvmField
        val blockingExecutor = ExecutorFactory(0)

        @JvmField
        val lightweightExecutor = ExecutorFactory(1)

        @JvmField
        val backgroundExecutor = ExecutorFactory(2)

        @JvmField
        val uiExecutor = ExecutorFactory(3)

    }
}
