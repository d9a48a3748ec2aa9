package com.synelin.playvod.datasource.starzplayrepository

import android.util.Log
import com.synelin.playvod.datasource.NetworkService
import com.synelin.playvod.datasource.errors.RepositoryErrorHandler
import com.synelin.playvod.datasource.models.virgowatch.Token
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.http.Url
import io.ktor.http.encodedPath
import io.ktor.http.fullPath
import java.util.UUID

class StarzPlayRepository constructor(
    val url: Url = Url("https://api.example/prod/get-starzplay-token"),
    val securePrefsDataStore: SecurePrefsDataStore,
) {
    /**
     * Only the protocol, host and path of url are reused for each request, so its port is not
     * applied.
     */
    private val repoProtocol = url.protocol
    private val repoHost = url.host
    val path = url.fullPath
    private val errorHandler = RepositoryErrorHandler().apply { onError = {} }
    private val client = NetworkService(0, securePrefsDataStore.newtonRemoteLogging)

    /**
     * Returns null on a failed request instead of throwing. Each call sends a new random session
     * id unless uuid is given.
     */
    suspend fun getToken(
        scheme: String = "widevine",
        uuid: String = UUID.randomUUID().toString(),
        pid: String,
        ): Token? {
        return try {
            errorHandler.onErrorHandler
            try {
                client.client.get {
                    url {
                        protocol = repoProtocol
                        host = repoHost
                        encodedPath = path
                        parameters.append("scheme", scheme)
                        parameters.append("pid", pid)
                        parameters.append("session", uuid)
                    }
                }.body<Token>()
            } catch (e: RedirectResponseException) {
                // HTTP status exceptions go to the client's handler with their status, are logged
                // with the request URL as tag, and give null.
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.toString(), "Error: " + e.response.status.description)
                null
            } catch (e: ClientRequestException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.toString(), "Error: " + e.response.status.description)
                null
            } catch (e: ServerResponseException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.toString(), "Error: " + e.response.status.description)
                null
            } catch (e: Exception) {
                // Other failures, such as a body that won't decode into Token, are rethrown so the
                // outer catch passes them to genericErrorHandler.
                Log.d("ApiCall", "Error: " + e.cause)
                throw e
            }
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }

}
