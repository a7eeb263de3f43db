// Stand-in for Firebase Remote Config (an outside service that cannot be had here): the values
// it would fetch are read from a local config that a test or a try sets.
package remoteconfig

class RemoteConfig {
    var activated = false
        private set

    fun activate() { activated = true }
}
