package com.main.mirobex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import verification.OtpProvider

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> call(block: suspend OtpProvider.() -> T) = activity.call(block).also { idle() }

    // Sends the SMS the way Google Play services does.
    private fun sms(statusCode: Int, extra: Intent.() -> Intent = { this }) {
        shadowOf(activity.application).grantPermissions(SmsRetriever.SEND_PERMISSION)
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(statusCode)).extra())
        idle()
    }

    private fun message(text: String) = sms(CommonStatusCodes.SUCCESS) { putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text) }

    private fun receivers() = shadowOf(activity.application).registeredReceivers.count { it.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION) }

    @Test
    fun retrieverOtp() {
        call { start() }
        val code = call { retrieverOtp() }
        message("Your code is 123456.")
        assertEquals("123456", code.getCompleted())
        val none = call { retrieverOtp() }
        message("Order 1234567 shipped")
        assertEquals("Otp not found", none.getCompletionExceptionOrNull()?.message)
        val timeout = call { retrieverOtp() }
        sms(CommonStatusCodes.TIMEOUT)
        assertTrue(timeout.getCompletionExceptionOrNull() is ApiException)
    }

    @Test
    fun consentOtp() {
        call { start() }
        val consentIntent = Intent("consent")
        val allowed = call { consentOtp() }
        sms(CommonStatusCodes.SUCCESS) { putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consentIntent) }
        shadowOf(activity).receiveResult(consentIntent, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Code: 4321"))
        idle()
        assertEquals("4321", allowed.getCompleted())
        val denied = call { consentOtp() }
        sms(CommonStatusCodes.SUCCESS) { putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consentIntent) }
        shadowOf(activity).receiveResult(consentIntent, Activity.RESULT_CANCELED, null)
        idle()
        assertNotNull(denied.getCompletionExceptionOrNull())
    }

    @Test
    fun phoneNumberHint() {
        val number = call { phoneNumberHint() }
        val data = Intent().putExtra("phone_number_hint_result", "+15550100")
        SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, data, "status")
        activity.activityResultRegistry.dispatchResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, data)
        idle()
        assertEquals("+15550100", number.getCompleted())
    }

    @Test
    fun receiverLifecycle() {
        call { start() }
        call { start() }
        assertEquals(1, receivers())
        val code = call { retrieverOtp() }
        controller.pause()
        message("Code 1111")
        assertTrue(code.isActive)
        controller.resume()
        message("Code 2222")
        assertEquals("2222", code.getCompleted())
        call { stop() }
        assertEquals(0, receivers())
    }
}
