// Stand-in for Google Play services on the device, which Robolectric lacks: shadows of its SMS Retriever
// and sign-in clients whose tasks answer as the device would. Named in robolectric.properties.
package playservices

import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "com.google.android.gms.internal.auth-api-phone.zzab", isInAndroidSdk = false)
class ShadowSmsRetrieverClient {
    @Implementation
    fun startSmsRetriever(): Task<Void> = Tasks.forResult(null)

    @Implementation
    fun startSmsUserConsent(senderAddress: String?): Task<Void> = Tasks.forResult(null)
}

@Implements(className = "com.google.android.gms.internal.auth-api.zbbg", isInAndroidSdk = false)
class ShadowSignInClient {
    @Implementation
    fun getPhoneNumberHintIntent(request: GetPhoneNumberHintIntentRequest): Task<PendingIntent> = Tasks.forResult(
        PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, Intent("phone_number_hint"), PendingIntent.FLAG_IMMUTABLE)
    )
}
