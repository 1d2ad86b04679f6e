package com.main.mirobex

import android.app.PendingIntent
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import app.lifecycle.AppHost
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.mirobex.features.otp.domain.OtpManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import verification.OtpProvider
import verification.PhoneHintProvider
import verification.SmsProvider

/**
 * The start: holds the one AppHost and runs OtpManager's calls on its scope.
 */
class MainActivity : ComponentActivity() {

    val host = AppHost()

    private val consent = launcher(StartActivityForResult())

    private val hint = launcher(StartIntentSenderForResult())

    private val smsProvider = object : SmsProvider {
        override suspend fun launchForResult(intent: Intent): Result<String> {
            val result = consent(intent)
            val message = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            return if (result.resultCode == RESULT_OK && message != null) Result.success(message)
            else Result.failure(IllegalStateException("Sms User Consent denied"))
        }
    }

    private val phoneHintProvider = object : PhoneHintProvider {
        override suspend fun launchForResult(intent: PendingIntent): Result<String> {
            val result = hint(IntentSenderRequest.Builder(intent).build())
            return runCatching { Identity.getSignInClient(this@MainActivity).getPhoneNumberFromIntent(result.data) }
        }
    }

    private val otp: OtpProvider = OtpManager(this, smsProvider, phoneHintProvider)

    fun <T> call(block: suspend OtpProvider.() -> T): Deferred<T> = host.scope.async { otp.block() }

    override fun onPause() {
        super.onPause()
        call { pause() }
    }

    override fun onResume() {
        super.onResume()
        call { resume() }
    }

    // Launches an input and suspends until its result comes back.
    private fun <I> launcher(contract: ActivityResultContract<I, ActivityResult>): suspend (I) -> ActivityResult {
        var pending = CompletableDeferred<ActivityResult>()
        val launcher = registerForActivityResult(contract) { pending.complete(it) }
        return { input ->
            pending = CompletableDeferred()
            launcher.launch(input)
            pending.await()
        }
    }
}
