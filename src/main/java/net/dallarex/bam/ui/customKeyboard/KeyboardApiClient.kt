/*
 * Lazily creates one shared Retrofit implementation of KeyboardApiService.
 */
package net.dallarex.bam.ui.customKeyboard

object KeyboardApiClient {
    val keyboardApiService: KeyboardApiService by lazy {
        RetrofitClient.retrofit.create(KeyboardApiService::class.java)
    }
}
