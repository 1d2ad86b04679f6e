// Stand-in for Google Play services on the device: its clients' tasks answer as the device would.
package playservices

import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "com.google.android.gms.internal.auth-api-phone.zzab", isInAndroidSdk = false)
class ShadowSmsRetrieverClient {
    @Implementation
    fun startSmsRetriever() = Tasks.forResult<Void>(null)

    /**
     * This stub ignores the sender, whereas Play services uses a given sender to accept only that
     * sender's messages.
     */
    @Implementation
    fun startSmsUserConsent(senderAddress: String?) = startSmsRetriever()
}

@Implements(className = "com.google.android.gms.internal.auth-api.zbbg", isInAndroidSdk = false)
class ShadowSignInClient {
    @Implementation
    fun getPhoneNumberHintIntent(request: GetPhoneNumberHintIntentRequest) =
        Tasks.forResult(PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, Intent(), PendingIntent.FLAG_IMMUTABLE))
}
