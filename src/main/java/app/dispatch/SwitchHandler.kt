/*
 * Takes the outcome of a task that nothing follows up: onComplete has an empty body, whatever the
 * kind. The other callbacks of this R8-merged class (datatransport and Firebase component modules,
 * media3 playback listeners) are in SwitchHandlerKinds.
 */
package app.dispatch

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class SwitchHandler(@JvmField val kind: Int) : OnCompleteListener<Void> {

    // OnCompleteListener
    override fun onComplete(task: Task<Void>) {}
}
