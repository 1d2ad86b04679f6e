/*
 * Turns SMS Retriever broadcasts into Result values and hands each to whatever callback is set. A
 * failed status becomes an ApiException failure; otherwise the result is a consent intent when one
 * is present, or else the message text. With no callback set, broadcasts are dropped.
 */
package com.mirobex.features.otp.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status

internal sealed interface SmsResult {
    data class ConsentIntent(val intent: Intent) : SmsResult

    data class Message(val message: String) : SmsResult
}

internal class SmsReceiver : BroadcastReceiver() {

    private var callback: ((Result<SmsResult>) -> Unit)? = null

    fun setCallback(callback: ((Result<SmsResult>) -> Unit)?) {
        this.callback = callback
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast with no status extra is ignored entirely.
        val status = intent.getParcelableExtra<Status>(SmsRetriever.EXTRA_STATUS) ?: return
        callback?.invoke(runCatching {
            if (!status.isSuccess) throw ApiException(status)
            // A missing message extra yields an empty string, not null.
            intent.getParcelableExtra<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)?.let { SmsResult.ConsentIntent(it) }
                ?: SmsResult.Message(intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty())
        })
    }
}
