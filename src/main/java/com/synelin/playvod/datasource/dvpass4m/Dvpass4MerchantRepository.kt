/*
 * Sends a purchase for one product as JSON in an HTTPS POST and returns the decoded
 * DVPassResponse. The call goes through the repository's own NetworkService, and any failure goes
 * to the RepositoryErrorHandler, whose callback each call replaces.
 */
package com.synelin.playvod.datasource.dvpass4m

import com.synelin.playvod.datasource.NetworkService
import com.synelin.playvod.datasource.errors.RepositoryErrorHandler
import com.synelin.playvod.datasource.models.dvpass.CreateRequestBody
import com.synelin.playvod.datasource.models.dvpass.DVPassResponse
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path

/**
 * Hands a store purchase (its receipt in requestBody.apps) to DVPass for the product bought.
 */
class Dvpass4MerchantRepository(val securePrefsDataStore: SecurePrefsDataStore) {

    val repoHost = "dvpass.dv-content.io"
    val repoProtocol = URLProtocol.HTTPS
    /**
     * The remote-logging setting is read from the secure preferences once, when the repository is
     * built, and not again for each call.
     */
    private val client: NetworkService = NetworkService(0, securePrefsDataStore.getNewtonRemoteLogging())
    val errorHandler = RepositoryErrorHandler()

    /**
     * Returns null, after reporting through onError, when the request fails.
     */
    suspend fun create(
        productId: String,
        requestBody: CreateRequestBody,
        onError: (error: Error) -> Unit
    ): DVPassResponse? {
        // The handler is one per repository, so each call sets the callback it reports through
        // before its request starts.
        errorHandler.onError = onError
        return try {
            client.apiPostCall<DVPassResponse> {
                url {
                    protocol = repoProtocol
                    host = repoHost
                    // The product id becomes the last path segment, after dvpass4m and create.
                    path("dvpass4m", "create", productId)
                }
                contentType(ContentType.Application.Json)
                setBody(requestBody)
            }
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }
}
