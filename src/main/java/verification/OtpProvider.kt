package verification

interface OtpProvider {
    suspend fun start()

    suspend fun consentOtp(): String

    suspend fun retrieverOtp(): String

    suspend fun phoneNumberHint(): String

    suspend fun stop()

    suspend fun pause()

    suspend fun resume()
}
