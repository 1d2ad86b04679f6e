// Stand-in for Datadog: a TelemetryClient that writes each record to Logcat under the target's name.
package monitoring

import android.util.Log
import reporting.TelemetryTarget

class DatadogTelemetryClient : TelemetryClient {
    override fun recordException(e: Throwable, target: TelemetryTarget) {
        Log.e(target.name, e.message, e)
    }

    override fun recordLog(moduleName: String, message: String, attributes: Map<String, String>, target: TelemetryTarget) {
        Log.i(target.name, "$moduleName: $message $attributes")
    }
}
