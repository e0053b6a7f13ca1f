/*
 * Supplies the PlatformRandom source as the calling thread's ThreadLocalRandom, fetched on each
 * read, so threads never share one generator.
 */
package random

import platformrandom.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : PlatformRandom() {
    public override val random: Random
        get() {
            val current = ThreadLocalRandom.current()
            return current
        }
}
