/*
 * Holds the shared default source, chosen once when Default initialises. A null platform version
 * selects PlatformRandomSource.
 */
package app.random

import app.platform.PlatformVersion
import app.random.platform.PlatformRandomSource
import java.io.Serializable

public abstract class RandomSource {

    public companion object Default : RandomSource(), Serializable {

        // Versions below 34 use a thread-local java.util.Random.
        @JvmField
        public val defaultRandom: BaseRandomSource = PlatformVersion.Holder.value.let { version ->
            if (version != null && version < 34) ThreadLocalRandomSource() else PlatformRandomSource()
        }

        /**
         * Serialising Default writes SerializedHolder, whose readResolve returns Default, so
         * deserialising restores the same singleton.
         */
        private fun writeReplace(): Any = SerializedHolder

        public object SerializedHolder : Serializable {

            private fun readResolve(): Any = Default

            private const val serialVersionUID: Long = 0
        }
    }
}
