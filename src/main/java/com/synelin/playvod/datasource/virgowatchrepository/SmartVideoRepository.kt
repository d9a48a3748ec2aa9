/*
 * Requests a DRM configuration for one video from a fixed HTTPS endpoint and decodes it into a
 * VirgoWatchModel. The query combines the call's arguments, fixed values, a millisecond timestamp
 * and whatever secureParam returns for that timestamp. 3xx, 4xx and 5xx responses go to the
 * network service's status handler, are logged and give null. Any other exception is logged,
 * rethrown, caught by the outer block, passed to the generic handler, and also gives null.
 */
package com.synelin.playvod.datasource.virgowatchrepository

import android.util.Log
import com.synelin.playvod.datasource.NetworkService
import com.synelin.playvod.datasource.errors.RepositoryErrorHandler
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.virgowatchrepository.models.VirgoWatchModel
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.URLProtocol
import io.ktor.http.path

class SmartVideoRepository(val securePrefsDataStore: SecurePrefsDataStore) {

    val repoHost = "drm-api.example"
    val repoProtocol = URLProtocol.HTTPS
    val path = "delivery"
    /**
     * The remote-logging flag is read from preferences once, when the repository is built.
     */
    private val client: NetworkService = NetworkService(0, securePrefsDataStore.getNewtonRemoteLogging())
    val errorHandler = RepositoryErrorHandler()

    suspend fun getDrmConfig(
        is_download: Boolean,
        user_id: String?,
        galaxy_ref: Int,
        token_url: String?,
        order_id: String?,
        isKlientoUser: Boolean = true,
        onError: (error: Error) -> Unit,
        cty: String?
    ): VirgoWatchModel? {
        return try {
            // Read once so that the pub parameter and the value passed to secureParam come from
            // the same millisecond.
            val pub = System.currentTimeMillis()
            errorHandler.onErrorHandler
            try {
                client.client.get {
                    // Set while the request is being built, on a handler shared by every call on
                    // this instance, so each call replaces the callback stored by the one before.
                    errorHandler.onError = onError
                    url {
                        protocol = repoProtocol
                        host = repoHost
                        path(path)
                        parameter("is_download", if (is_download) 1 else 0)
                        parameter("method", "getvideodrmmobile")
                        parameter("user", "clientdrmandroid")
                        parameter("kliento", if (isKlientoUser) "1" else "0")
                        // Ktor's parameter skips null values, so a null user_id, cty, token_url or
                        // order_id is left out of the query.
                        parameter("user_id", user_id)
                        parameter("pub", pub)
                        parameter("website", "www.streaming-site.example")
                        parameter("cty", cty)
                        parameter("idm", "9004")
                        parameter("secure", secureParam(pub))
                        parameter("galaxy_ref", galaxy_ref)
                        parameter("token_url", token_url)
                        parameter("order_id", order_id)
                    }
                }.body<VirgoWatchModel?>()
            } catch (e: RedirectResponseException) {
                // Ktor throws this for 3xx responses, ClientRequestException for 4xx and
                // ServerResponseException for 5xx.
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.toString(), "Error: ${e.response.status.description}")
                null
            } catch (e: ClientRequestException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.toString(), "Error: ${e.response.status.description}")
                null
            } catch (e: ServerResponseException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.toString(), "Error: ${e.response.status.description}")
                null
            } catch (e: Exception) {
                Log.d("ApiCall", "Error: ${e.cause}")
                // The rethrown exception, such as a body that fails to decode, reaches the outer
                // catch.
                throw e
            }
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }
}
