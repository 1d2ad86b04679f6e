package com.mirobex.features.otp.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Maps an SMS_RETRIEVED_ACTION broadcast to a result for the callback last set.
 */
internal class SmsReceiver : BroadcastReceiver() {

    private var callback: ((Result<SmsResult>) -> Unit)? = null

    fun setCallback(callback: ((Result<SmsResult>) -> Unit)?) {
        this.callback = callback
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val status = intent.getParcelableExtra<Status>(SmsRetriever.EXTRA_STATUS) ?: return
        val consentIntent = intent.getParcelableExtra<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
        callback?.invoke(
            when {
                status.statusCode != CommonStatusCodes.SUCCESS -> Result.failure(ApiException(status))
                consentIntent != null -> Result.success(SmsResult.ConsentIntent(consentIntent))
                else -> Result.success(SmsResult.Message(intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()))
            }
        )
    }
}
