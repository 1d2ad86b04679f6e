/*
 * Reads one-time codes from incoming SMS for the OtpProvider contract, through either the SMS User
 * Consent flow or the SMS Retriever flow, and fetches a phone number hint. start registers one
 * lazily built receiver. consentOtp and retrieverOtp ask Play services to listen, suspend until
 * the receiver's callback delivers a result, and pull a code out of the text. pause and resume
 * unregister and re-register that receiver while started, and stop unregisters it and clears the
 * callback. The started flag orders the calls: the OTP methods throw IllegalStateException before
 * start.
 */
package com.mirobex.features.otp.domain

import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.phone.SmsRetriever
import verification.OtpProvider
import verification.PhoneHintProvider
import verification.SmsProvider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await

internal class OtpManager(
    private val activity: ComponentActivity,
    private val smsProvider: SmsProvider,
    private val phoneHintProvider: PhoneHintProvider
) : OtpProvider {

    private var started = false

    private val receiver by lazy {
        SmsReceiver()
    }

    override suspend fun start() {
        // Repeat calls return early so the receiver is not registered twice.
        if (started) return
        started = true
        registerSmsReceiver()
    }

    override suspend fun consentOtp(): String {
        check(started) { "OtpManager is not started" }
        // Listening starts before awaitSmsOtp attaches the callback, and a null sender accepts
        // messages from any number.
        SmsRetriever.getClient(activity.applicationContext).startSmsUserConsent(null).await()
        val smsResult = awaitSmsOtp().getOrThrow()
        // The consent flow delivers an Intent to show the user, and the result of launching it
        // carries the message text.
        val consentIntent = (smsResult as? SmsResult.ConsentIntent)?.intent ?: error("Sms User Consent Intent expected")
        val otpMessage = smsProvider.launchForResult(consentIntent).getOrThrow()
        // For "Your code is 482913." this returns 482913, while a 7-digit run has no word boundary
        // after 6 digits, so it matches nothing and raises "Otp not found".
        return extractOtp(otpMessage) ?: error("Otp not found")
    }

    override suspend fun retrieverOtp(): String {
        check(started) { "OtpManager is not started" }
        SmsRetriever.getClient(activity.applicationContext).startSmsRetriever().await()
        val smsResult = awaitSmsOtp().getOrThrow()
        val otpMessage = (smsResult as? SmsResult.Message)?.message ?: error("Sms Message expected")
        return extractOtp(otpMessage) ?: error("Otp not found")
    }

    override suspend fun phoneNumberHint(): String {
        val request = GetPhoneNumberHintIntentRequest.builder().build()
        val intent = Identity.getSignInClient(activity).getPhoneNumberHintIntent(request).await()
        return phoneHintProvider.launchForResult(intent!!).getOrThrow()
    }

    override suspend fun stop() {
        if (!started) return
        started = false
        // runCatching tolerates a receiver that pause already unregistered.
        runCatching { activity.unregisterReceiver(receiver) }
        receiver.setCallback(null)
    }

    override suspend fun pause() {
        if (started) {
            activity.unregisterReceiver(receiver)
        }
    }

    override suspend fun resume() {
        if (started) {
            registerSmsReceiver()
        }
    }

    // Waits for the first result delivered by the receiver and detaches the callback afterwards.
    private suspend fun awaitSmsOtp(): Result<SmsResult> = channelFlow<Result<SmsResult>> {
        receiver.setCallback { result -> trySend(result) }
        awaitClose { receiver.setCallback(null) }
    }.first()

    // A standalone 4 to 6 digit code.
    private fun extractOtp(message: String): String? = "\\b\\d{4,6}\\b".toRegex().find(message)?.value

    /**
     * Exported, but only senders holding SmsRetriever.SEND_PERMISSION can deliver to it.
     */
    private fun registerSmsReceiver() = ContextCompat.registerReceiver(
        activity,
        receiver,
        IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
        SmsRetriever.SEND_PERMISSION,
        null,
        ContextCompat.RECEIVER_EXPORTED
    )
}
