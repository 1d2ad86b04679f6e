/*
 * Suspending OTP operations, plus two single-method callbacks. Each callback launches a system
 * intent and suspends until its result arrives as a string or a failure.
 */
package verification

import android.app.PendingIntent
import android.content.Intent

interface OtpProvider {
    suspend fun start()

    suspend fun consentOtp(): String

    suspend fun retrieverOtp(): String

    suspend fun phoneNumberHint(): String

    suspend fun stop()

    suspend fun pause()

    suspend fun resume()
}

fun interface SmsProvider {
    suspend fun launchForResult(intent: Intent): Result<String>
}

fun interface PhoneHintProvider {
    suspend fun launchForResult(intent: PendingIntent): Result<String>
}
