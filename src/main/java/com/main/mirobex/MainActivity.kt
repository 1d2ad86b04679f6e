/*
 * Hosts the OTP feature. An OtpManager gets two suspending callbacks; each launches a system
 * screen and then waits on one shared channel for that screen's activity result. call() runs any
 * OtpProvider operation asynchronously on the AppHost scope and logs a start record first. On
 * failure it reports the error and rethrows it, so the returned Deferred fails. Pause and resume
 * are forwarded the same way, without waiting for them to finish.
 */
package com.main.mirobex

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import app.lifecycle.AppHost
import app.telemetry.reportError
import app.telemetry.reportStart
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.mirobex.features.otp.domain.OtpManager
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import monitoring.DatadogTelemetryClient
import verification.OtpProvider
import verification.PhoneHintProvider
import verification.SmsProvider

private const val MODULE = "OtpManager"

// The start: runs OtpManager's calls on the one AppHost's scope, each reported to telemetry.
class MainActivity : ComponentActivity() {

    val host = AppHost()

    private val telemetry = DatadogTelemetryClient()

    // Hands each activity result to the call waiting for it.
    private val results = Channel<ActivityResult>()

    /**
     * The channel has no buffer, so trySend delivers a result only while a launcher callback is
     * suspended in receive; both launchers share this channel.
     */
    private val consent = registerForActivityResult(StartActivityForResult()) { results.trySend(it) }

    private val hint = registerForActivityResult(StartIntentSenderForResult()) { results.trySend(it) }

    private val otp: OtpProvider = OtpManager(this, SmsProvider { intent ->
        consent.launch(intent)
        results.receive().run {
            val message = data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            // A cancelled consent screen or a missing message extra gives a failure Result rather
            // than a thrown exception.
            if (resultCode == RESULT_OK && message != null) Result.success(message)
            else Result.failure(IllegalStateException("Sms User Consent denied"))
        }
    }, PhoneHintProvider { intent ->
        hint.launch(IntentSenderRequest.Builder(intent).build())
        val data = results.receive().data
        // The result data may be null; any exception from reading the number becomes a failure
        // Result.
        runCatching { Identity.getSignInClient(this@MainActivity).getPhoneNumberFromIntent(data) }
    })

    fun <T> call(method: String, block: suspend OtpProvider.() -> T) = host.scope.async {
        telemetry.reportStart(MODULE, method)
        runCatching { otp.block() }.onFailure { telemetry.reportError(MODULE, method, it) }.getOrThrow()
    }

    override fun onPause() {
        super.onPause()
        call("pause") { pause() }
    }

    override fun onResume() {
        super.onResume()
        call("resume") { resume() }
    }
}
