package verification

import android.content.Intent

interface SmsProvider {
    suspend fun launchForResult(intent: Intent): Result<String>
}
