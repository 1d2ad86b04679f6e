package verification

import android.app.PendingIntent

interface PhoneHintProvider {
    suspend fun launchForResult(intent: PendingIntent): Result<String>
}
