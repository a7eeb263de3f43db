/*
 * Adds bounded int draws over a Random supplied by each subclass.
 */
package app.random

import java.util.Random

abstract class BaseRandomSource : RandomSource() {

    abstract fun getRandom(): Random

    fun nextInt(bound: Int): Int = getRandom().nextInt(bound)
}
