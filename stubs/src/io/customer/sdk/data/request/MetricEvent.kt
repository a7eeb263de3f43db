// Part of the Customer.io stand-in: the push metrics it records.
package io.customer.sdk.data.request

enum class MetricEvent { delivered, opened, converted }
