/*
 * Declares the album request: a GET on /api/albums sending the caller's Authorization header.
 */
package net.dallarex.bam.ui.customKeyboard

import net.dallarex.bam.data.constants.models.apiModels.getAlbums
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface KeyboardApiService {
    @GET("/api/albums")
    suspend fun getAlbums(
        @Header("Authorization") authHeader: String
    ): Response<getAlbums>
}
