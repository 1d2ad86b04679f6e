/*
 * Telemetry destinations a record can go to; only DATADOG exists.
 */
package reporting

enum class TelemetryTarget {
    DATADOG
}
