/*
 * Sink for exceptions and log lines, each sent to a TelemetryTarget.
 */
package monitoring

import reporting.TelemetryTarget

interface TelemetryClient {
    fun recordException(e: Throwable, target: TelemetryTarget)

    fun recordLog(moduleName: String, message: String, attributes: Map<String, String>, target: TelemetryTarget)
}
