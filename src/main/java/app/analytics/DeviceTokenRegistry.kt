/*
 * Starts false in every process, because nothing here persists it.
 */
package app.analytics

/** Whether the push token has been registered with Customer.io in this process. */
object DeviceTokenRegistry {
    @JvmStatic
    var registered = false
}
