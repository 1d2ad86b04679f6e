/*
 * Extension helpers on TelemetryClient that report module calls to one fixed target: reportStart
 * logs a "START <method>" message tagged with module and method attributes, and reportError wraps
 * the throwable in an Exception naming both.
 */
package app.telemetry

import reporting.TelemetryTarget
import monitoring.TelemetryClient

fun startMessage(methodName: String): String = "START $methodName"

fun moduleAttributes(moduleName: String, methodName: String): Map<String, String> = mapOf(
    "moduleName" to moduleName,
    "methodName" to methodName
)

fun TelemetryClient.reportError(moduleName: String, methodName: String, t: Throwable) {
    recordException(
        e = Exception("Error calling $methodName on $moduleName", t),
        target = TelemetryTarget.DATADOG
    )
}

fun TelemetryClient.reportStart(moduleName: String, methodName: String) {
    recordLog(
        moduleName = moduleName,
        message = startMessage(methodName),
        attributes = moduleAttributes(moduleName, methodName),
        target = TelemetryTarget.DATADOG
    )
}
