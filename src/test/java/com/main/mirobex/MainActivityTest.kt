/*
 * Robolectric tests that drive MainActivity through call(), feeding it fake SMS Retriever
 * broadcasts and activity results. They then check the returned Deferred, the registered receivers
 * and the Logcat lines from the telemetry client. getCompleted throws unless the call has
 * finished, so each input is delivered synchronously first.
 */
package com.main.mirobex

import android.app.Activity.*
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever.*
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * The fake broadcasts are sent by the app itself, so the app is given SmsRetriever's send
     * permission.
     */
    private val app = shadowOf(activity.application).apply { grantPermissions(SEND_PERMISSION) }

    private fun started() = activity.call("start") { start() }
    private fun retriever() = activity.call("retrieverOtp") { retrieverOtp() }

    /**
     * Idling the main looper runs onReceive before the helper returns.
     */
    private fun sms(extras: Intent, status: Status = Status.RESULT_SUCCESS) =
        activity.sendBroadcast(extras.setAction(SMS_RETRIEVED_ACTION).putExtra(EXTRA_STATUS, status)).also { shadowOf(Looper.getMainLooper()).idle() }

    private fun message(text: String) = sms(Intent().putExtra(EXTRA_SMS_MESSAGE, text))

    @Test
    fun retrieverOtp() {
        started()
        val code = retriever()
        message("Your code is 123456.")
        assertEquals("123456", code.getCompleted())
        val timeout = retriever()
        // A failing status fails the call even though a message is present; isCancelled is also
        // true for a Deferred that failed.
        sms(Intent().putExtra(EXTRA_SMS_MESSAGE, "Code 5678"), Status.RESULT_TIMEOUT)
        assertTrue(timeout.isCancelled)
    }

    @Test
    fun consentOtp() {
        started()
        fun consent(resultCode: Int) = activity.call("consentOtp") { consentOtp() }.also {
            sms(Intent().putExtra(EXTRA_CONSENT_INTENT, Intent()))
            // Delivers the consent screen's result, carrying the chosen result code and the SMS
            // text, to the pending launch.
            shadowOf(activity).receiveResult(Intent(), resultCode, Intent().putExtra(EXTRA_SMS_MESSAGE, "Code: 4321"))
        }
        assertEquals("4321", consent(RESULT_OK).getCompleted())
        assertTrue(consent(RESULT_CANCELED).isCancelled)
    }

    @Test
    fun phoneNumberHint() {
        val number = activity.call("phoneNumberHint") { phoneNumberHint() }
        val data = Intent().putExtra("phone_number_hint_result", "+15550100")
        // A success Status is put into the result data beside the number, so that reading the hint
        // succeeds.
        SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, data, "status")
        activity.activityResultRegistry.dispatchResult(shadowOf(activity).lastIntentSenderRequest.requestCode, RESULT_OK, data)
        assertEquals("+15550100", number.getCompleted())
    }

    @Test
    fun receiverLifecycle() {
        started()
        started()
        // A second start registers no extra receiver.
        assertEquals(1, app.registeredReceivers.size)
        val code = retriever()
        controller.pause()
        // Sent while paused, this message is not the one the call completes with.
        message("Code 1111")
        controller.resume()
        message("Code 2222")
        assertEquals("2222", code.getCompleted())
        activity.call("stop") { stop() }
        assertEquals(0, app.registeredReceivers.size)
        started()
        controller.pause()
        // Stopping while paused must still complete without error.
        activity.call("stop") { stop() }.getCompleted()
    }

    @Test
    fun telemetryReportsStartAndError() {
        started()
        // This text yields no code, so the call fails and its exception is captured.
        val cause = retriever().also { message("Order 1234567 shipped") }.getCompletionExceptionOrNull()!!
        val logs = ShadowLog.getLogsForTag("DATADOG")
        assertTrue(logs.any { it.msg == "OtpManager: START start {moduleName=OtpManager, methodName=start}" })
        assertEquals("Error calling retrieverOtp on OtpManager", logs.last().msg)
        assertEquals("Otp not found", cause.message)
        // The logged throwable wraps the same exception the call failed with.
        assertSame(cause, logs.last().throwable.cause)
    }

    @Test
    fun appHostVersion() = assertEquals(BuildConfig.VERSION_NAME, activity.host.versionInfo.versionName())
}
