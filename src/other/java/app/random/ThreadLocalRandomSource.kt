/*
 * Gives every thread its own java.util.Random, created on that thread's first getRandom call.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : BaseRandomSource() {

    @JvmField
    val randomHolder = RandomThreadLocal()

    override fun getRandom(): Random = randomHolder.get()

    class RandomThreadLocal : ThreadLocal<Random>() {
        public override fun initialValue(): Random = Random()
    }
}
