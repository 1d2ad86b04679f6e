package com.mirobex.features.otp.domain

import android.content.Intent

internal sealed interface SmsResult {
    data class ConsentIntent(val intent: Intent) : SmsResult

    data class Message(val message: String) : SmsResult
}
