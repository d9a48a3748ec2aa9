/*
 * Wraps the user-accounting HTTP API for login, signup, account info, credits and delivery orders.
 * It also keeps the signed-in user and the purchased deliveries in secure preferences and in a
 * Compose state list. Every request is a Ktor GET over HTTPS with basic auth, built against
 * repoHost(); the host and the default service id both come from smartConfig.userAccounting, read
 * at call time. Status exceptions are reported to the NetworkService wrapper and become null,
 * while other exceptions are rethrown and, in most methods, caught again and passed to the shared
 * errorHandler. Login and signup both end in saveLoginInfoToUser, which fetches account info by
 * user id and either persists the user or clears every stored user value.
 */
package com.fenvitix.playvod.user.repositories

import android.util.Log

import androidx.compose.runtime.mutableStateListOf

import com.fenvitix.playvod.user.UserAuthenticator
import com.fenvitix.playvod.user.UserLogin
import com.fenvitix.playvod.user.UserLoginCredential
import com.fenvitix.playvod.user.UserLoginToken
import com.fenvitix.playvod.user.errors.UserRepositoryErrorHandler
import com.fenvitix.playvod.user.models.getDvHash
import com.fenvitix.playvod.user.models.toUser
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.playvod.datasource.NetworkService
import com.synelin.playvod.datasource.models.user.AccountInfo
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.models.user.DeliveryOrder
import com.synelin.playvod.datasource.models.user.ErrorLoginInfo
import com.synelin.playvod.datasource.models.user.User
import com.synelin.playvod.datasource.models.user.UserLoginInfo
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore

import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.basicAuth
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.path

import javax.inject.Singleton

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Implements the login and signup of UserAuthenticator. smartConfig may be null, but then
 * repoHost() throws, so any request needs a config whose userAccounting is one of the two values
 * repoHost matches.
 */
@Singleton
class UserRepository(
    private val securePrefsDataStore: SecurePrefsDataStore,
    private val smartConfig: Config?,
) : UserAuthenticator {
    /**
     * Every request goes through client.client, and status failures are reported to
     * client.errorHandler. This one wrapper is shared by all calls of the singleton.
     */
    private val client = NetworkService(0, securePrefsDataStore.newtonRemoteLogging)

    /**
     * A lambda rather than a stored string, so each call reads userAccounting and the staging flag
     * again. An unmatched or null userAccounting throws kotlin.Error, which the catch (e:
     * Exception) blocks below do not catch, so it reaches the caller.
     */
    val repoHost: () -> String = {
        when(smartConfig?.userAccounting) {
            "userDVE"-> {"user.contactdve.com"}
            "kliento"-> {
                // Only the "kliento" branch looks at dvpassInStaging, so toggling it changes the
                // host of the next request without building a new repository.
                if (securePrefsDataStore.dvpassInStaging) {
                    "userv1-pp.dv-content.io"
                } else {
                    "userv1.dv-content.io"
                }
            }
            else -> throw Error("missing userAccounting")
        }
    }
    val repoProtocol = URLProtocol.HTTPS
    /**
     * Used by every request here except getSignupInfo, which passes its own literal pair to
     * basicAuth.
     */
    val basicAuthInfo =
        Pair("<BASIC_AUTH_USER>", "<BASIC_AUTH_PASSWORD>")
    /**
     * ignoreUnknownKeys lets server responses carry fields the models lack without failing
     * decoding. The same instance encodes the User that saveUserData stores.
     */
    val json = Json { ignoreUnknownKeys = true }
    /**
     * Compose snapshot state, so UI reading it is refreshed when getDeliveryList clears or
     * replaces entries.
     */
    var purchasedList = mutableStateListOf<DeliveryList.Delivery>()
    /**
     * Picks atom.productID for "kliento" and userDVE.serviceID for anything else, including a null
     * config, which yields null. Default arguments call it on each invocation, so a config change
     * applies to the next request.
     */
    private fun getServiceOrProductId(): Int? {
        return if (smartConfig?.userAccounting == "kliento") {
            smartConfig?.atom?.productID
        } else {
            smartConfig?.userDVE?.serviceID

        }
    }
    /**
     * One handler shared by all methods. Its onError is overwritten by each request builder, so it
     * holds the callback of the request built most recently.
     */
    val errorHandler = UserRepositoryErrorHandler()

    /**
     * Returns null on a 3xx, 4xx or 5xx response exception. Any other exception is logged and
     * rethrown with no outer catch, so it reaches saveLoginInfoToUser or saveAccountInfo and their
     * callers.
     */
    suspend fun getAccountInfo(
        userId: String,
        service_id: Int? = getServiceOrProductId(),
        forceCache: Int? = 1,
        onError: (Error) -> Unit,
    ): AccountInfo? {
        errorHandler.onErrorHandler
        val res = try {
            // prepareRequest runs this block at once to build the request, so errorHandler.onError
            // is assigned before execute() sends it.
            client.client.prepareRequest {
                errorHandler.onError = onError
                url {
                    protocol = repoProtocol
                    host = repoHost()
                    path("accountinfo/all")
                }
                // Ktor's parameter() skips null values, so a null service_id or forceCache is left
                // out of the query instead of being sent as "null".
                parameter("user_id", userId)
                parameter("service_id", service_id)
                parameter("force_cache", forceCache)
                basicAuth(basicAuthInfo.first, basicAuthInfo.second)
                method = HttpMethod.Get
            }.execute().body<AccountInfo?>()
        } catch (e: RedirectResponseException) {
            // The three Ktor response exceptions are caught before Exception, so status failures
            // get this path: report the status to the client wrapper, log it with the request URL
            // as tag, and yield null.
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
            // Anything else, including coroutine cancellation, is rethrown after logging its
            // cause, not turned into null.
            Log.d("ApiCall", "Error: ${e.cause}")
            throw e
        }
        return res
    }

    /**
     * Looks up a user by billing transaction id, then runs the same account-info and save path as
     * login. Every failure ends in genericErrorHandler and a null result.
     */
    suspend fun getLoginByTransactionId(
        billingTransactionId: String? = null,
        service_id: Int? = getServiceOrProductId(),
        onError: (Error) -> Unit,
    ): User? {
        return try {
            errorHandler.onErrorHandler
            val userInfo = try {
                client.client.prepareRequest {
                    errorHandler.onError = onError
                    url {
                        protocol = repoProtocol
                        host = repoHost()
                        path("accountinfo/getuserbytransaction")
                    }
                    parameter("billing_transaction_id", billingTransactionId)
                    parameter("service_id", service_id)
                    basicAuth(basicAuthInfo.first, basicAuthInfo.second)
                    method = HttpMethod.Get
                }.execute().body<UserLoginInfo>()
            } catch (e: RedirectResponseException) {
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
                throw e
            }
            // If an inner catch produced null, the !! throws here and the outer catch reports it
            // through genericErrorHandler. A failed lookup therefore returns null rather than
            // throwing. No callback is passed, so saveLoginInfoToUser uses its empty default.
            saveLoginInfoToUser(userInfo!!)
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }

    /**
     * Unlike the other requests it takes no onError and leaves errorHandler.onError untouched.
     * With no outer catch, non-status exceptions reach the caller.
     */
    suspend fun consumeCredit(
        user_id: String,
        service_id: Int? = getServiceOrProductId(),
        credit: Int,
    ): DeliveryOrder? {
        return try {
            client.client.prepareRequest {
                url {
                    protocol = repoProtocol
                    host = repoHost()
                    path("credit/consume")
                }
                parameter("user_id", user_id)
                parameter("service_id", service_id)
                parameter("credit", credit)
                basicAuth(basicAuthInfo.first, basicAuthInfo.second)
                method = HttpMethod.Get
            }.execute().body<DeliveryOrder?>()
        } catch (e: RedirectResponseException) {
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
            throw e
        }
    }

    /**
     * Fetches only the deliveries for one content id, which through getDeliveryList also updates
     * purchasedList. If no user is saved, the request fails, or the response has no deliveries
     * list, onError is called and nothing is stored.
     */
    suspend fun localDeliveryListSave(contentId: Int, onError: (Error) -> Unit) {
        val delivery = getDeliveryList(full_list = false, content_ref = contentId, onError = onError).let {
            it?.data?.deliveries
        } ?: return onError(Error("delivery?.data?.deliveries is null for content id $contentId"))
        // Persists just the deliveries returned for this content id; logoutUser clears them again
        // through clearDownloadDeliveryList.
        securePrefsDataStore.setDownloadDeliveryListPrefs(delivery)
    }
    /**
     * Same request and error flow as the other wrapped calls, with nulls in content_ref or
     * transactionId dropped from the query. Failures of any kind come back as null.
     */
    suspend fun getDeliveryOrder(
        userId: String,
        service_id: Int? = getServiceOrProductId(),
        content_ref: Int?,
        transactionId: String? = null,
        order_type: Int? = 1,
        onError: (Error) -> Unit,

        ): DeliveryOrder? {
        return try {
            errorHandler.onErrorHandler
            try {
                client.client.prepareRequest {
                    errorHandler.onError = onError
                    url {
                        protocol = repoProtocol
                        host = repoHost()
                        path("delivery/order")
                    }
                    parameter("user_id", userId)
                    parameter("service_id", service_id)
                    parameter("content_ref", content_ref)
                    parameter("order_type", order_type)
                    parameter("transaction_id", transactionId)
                    basicAuth(basicAuthInfo.first, basicAuthInfo.second)
                    method = HttpMethod.Get
                }.execute().body<DeliveryOrder?>()
            } catch (e: RedirectResponseException) {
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
                throw e
            }
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }

    /**
     * Returns the DeliveryOrder the server sends for this delivery-order id, or null on any
     * failure.
     */
    suspend fun checkAccess(
        userId: String,
        service_id: Int? = getServiceOrProductId(),
        doId: String,
        activated: Boolean,
        onError: (Error) -> Unit,
        ): DeliveryOrder? {
        return try {
            errorHandler.onErrorHandler
            try {
                client.client.prepareRequest {
                    errorHandler.onError = onError
                    url {
                        protocol = repoProtocol
                        host = repoHost()
                        path("delivery/checkAccess")
                    }
                    parameter("user_id", userId)
                    parameter("service_id", service_id)
                    parameter("do_id", doId)
                    // The Boolean goes into the query as its toString, "true" or "false".
                    parameter("activated", activated)
                    basicAuth(basicAuthInfo.first, basicAuthInfo.second)
                    method = HttpMethod.Get
                }.execute().body<DeliveryOrder?>()
            } catch (e: RedirectResponseException) {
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
                throw e
            }
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }

    /**
     * Takes an explicit user id; getDeliveryList supplies it from the saved user and updates
     * purchasedList afterwards.
     */
    suspend fun getDeliveryListInternal(
        user_id: String,
        service_id: Int? = getServiceOrProductId(),
        order_type: Int? = 1,
        full_list: Boolean? = true,
        onError: (Error) -> Unit,
        content_ref: Int? = null,
    ): DeliveryList? {
        return try {
            errorHandler.onErrorHandler
            try {
                client.client.prepareRequest {
                    errorHandler.onError = onError
                    url {
                        protocol = repoProtocol
                        host = repoHost()
                        path("delivery/list")
                    }
                    parameter("user_id", user_id)
                    parameter("service_id", service_id)
                    parameter("order_type", order_type)
                    parameter("full_list", full_list)
                    parameter("content_ref", content_ref)
                    basicAuth(basicAuthInfo.first, basicAuthInfo.second)
                    method = HttpMethod.Get
                }.execute().body<DeliveryList?>()
            } catch (e: RedirectResponseException) {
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
                throw e
            }
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }
    /**
     * Does nothing and returns null when no user is saved. The DeliveryList is returned unchanged,
     * and the only side effect is on purchasedList.
     */
    suspend fun getDeliveryList(
        service_id: Int? = getServiceOrProductId(),
        order_type: Int? = 1,
        full_list: Boolean? = true,
        content_ref: Int? = null,
        onError: (Error) -> Unit,
    ): DeliveryList? {
        return securePrefsDataStore.userString?.id?.let {
            getDeliveryListInternal(it, service_id, order_type, full_list, onError, content_ref).apply {
                this?.data?.deliveries?.let {
                    // A null content_ref means a full listing, so the local list is replaced
                    // wholesale.
                    if (content_ref == null) {
                        purchasedList.clear()
                        purchasedList.addAll(it)
                    } else {
                        // For a single content id, only entries with that contentId are swapped.
                        // With [5, 7] and a reply holding a new 5, the old 5 is removed and the
                        // new one appended, giving [7, 5].
                        val existingItem = purchasedList.filter { item -> item.contentId == content_ref }
                        purchasedList.removeAll(existingItem)
                        purchasedList.addAll(it)
                    }

                }
            }
        }

    }

    /**
     * Credential login. It returns the raw UserLoginInfo, and login then turns that into a stored
     * User.
     */
    suspend fun getLoginInfo(
        loginCredential: UserLoginCredential,
        serviceID: Int? = getServiceOrProductId(),
        onError: (Error) -> Unit,
    ): UserLoginInfo? {
        return try {
            errorHandler.onErrorHandler
            try {
                client.client.prepareRequest {
                    errorHandler.onError = onError
                    url {
                        protocol = repoProtocol
                        host = repoHost()
                        path("login/dve")
                    }
                    parameter("service_id", serviceID)
                    parameter("login", loginCredential.value)
                    // The query carries the result of getDvHash rather than the entered password.
                    parameter("password_dve", loginCredential.password.getDvHash())
                    basicAuth(basicAuthInfo.first, basicAuthInfo.second)
                    method = HttpMethod.Get
                }.execute().body<UserLoginInfo?>()
            } catch (e: RedirectResponseException) {
                client.errorHandler(e.response.status, e)
                // the query string carries credentials, so only the path is logged
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: ClientRequestException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: ServerResponseException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: Exception) {
                Log.d("ApiCall", "Error: ${e.cause}")
                throw e
            }
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }

    /**
     * Token login, with the same error handling as getLoginInfo.
     */
    suspend fun getLoginTokenInfo(
        token: String,
        serviceID: Int? = getServiceOrProductId(),
        onError: (Error) -> Unit,
    ): UserLoginInfo? {
        return try {
            errorHandler.onErrorHandler
            try {
                client.client.prepareRequest {
                    errorHandler.onError = onError
                    url {
                        protocol = repoProtocol
                        host = repoHost()
                        path("login/token")
                    }
                    parameter("service_id", serviceID)
                    parameter("token", token)
                    basicAuth(basicAuthInfo.first, basicAuthInfo.second)
                    method = HttpMethod.Get
                }.execute().body<UserLoginInfo?>()
            } catch (e: RedirectResponseException) {
                client.errorHandler(e.response.status, e)
                // the query string carries the token, so only the path is logged
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: ClientRequestException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: ServerResponseException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: Exception) {
                Log.d("ApiCall", "Error: ${e.cause}")
                throw e
            }
        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }

    /**
     * Creates an account and decodes the reply as UserLoginInfo. If that fails, it decodes an
     * ErrorLoginInfo and reports its messages. Every path that is not a success returns null.
     */
    suspend fun getSignupInfo(
        loginCredential: UserLoginCredential,
        serviceID: Int? = getServiceOrProductId(),
        onError: (Error) -> Unit,
    ): UserLoginInfo? {
        return try {
            errorHandler.onErrorHandler
            // Receives the whole HttpResponse instead of a model, so the body text can be tried
            // against two different serializers below.
            val res = try {
                client.client.prepareRequest {
                    errorHandler.onError = onError
                    url {
                        protocol = repoProtocol
                        host = repoHost()
                        path("account/create")
                    }
                    parameter("service_id", serviceID)
                    parameter("login", loginCredential.value)
                    parameter("password_dve", loginCredential.password.getDvHash())
                    basicAuth("<BASIC_AUTH_USER>", "<BASIC_AUTH_PASSWORD>")
                    method = HttpMethod.Get
                }.execute().body<HttpResponse>()
            } catch (e: RedirectResponseException) {
                client.errorHandler(e.response.status, e)
                // the query string carries credentials, so only the path is logged
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: ClientRequestException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: ServerResponseException) {
                client.errorHandler(e.response.status, e)
                Log.d(e.response.call.request.url.encodedPath, "Error: ${e.response.status.description}")
                null
            } catch (e: Exception) {
                Log.d("ApiCall", "Error: ${e.cause}")
                throw e
            }
            // The return here leaves getSignupInfo itself, so a status failure returns null with
            // no decoding attempt.
            val returnedHtml = res?.bodyAsText() ?: return null
            return try {
                json.decodeFromString(UserLoginInfo.serializer(), returnedHtml)
            } catch (e: Exception) {
                try {
                    // A success-shaped decode failed, so the same text is read as an error reply.
                    // If that also fails, the second exception goes to genericErrorHandler.
                    val errorLogin = json.decodeFromString(ErrorLoginInfo.serializer(), returnedHtml)
                    errorHandler.genericErrorHandler(Exception(errorLogin.messages))
                    null
                } catch (e: Exception) {
                    errorHandler.genericErrorHandler(e)
                    null
                }
            }

        } catch (e: Exception) {
            errorHandler.genericErrorHandler(e)
            null
        }
    }

    /**
     * Sends tokens to login/token and credentials to login/dve. A successful reply goes on to
     * saveLoginInfoToUser, which calls callback(null) once the user is stored. Non-status
     * exceptions from getAccountInfo inside that step are not caught here.
     */
    override suspend fun login(
        userLogin: UserLogin,
        callback: (Error?) -> Unit,
    ): User? {
        when (userLogin) {
            is UserLoginToken -> {
                return getLoginTokenInfo(
                    userLogin.token,
                    onError = { callback(it) }
                )?.let {
                    saveLoginInfoToUser(it, callback)
                }
            }
            is UserLoginCredential -> {
                return getLoginInfo(
                    userLogin,
                    onError = { callback(it) }
                )?.let {
                    saveLoginInfoToUser(it, callback)
                }
            }
            else -> {
                // Thrown, not passed to callback, unlike the same case in signup.
                throw IllegalArgumentException("wrong user login")
            }
        }
    }

    /**
     * Turns a login reply into a stored User by fetching account info for its userID. The callback
     * gets a reported request error, or an error when no user data came back, or null after
     * saving.
     */
    private suspend fun saveLoginInfoToUser(it: UserLoginInfo, callback: (Error?) -> Unit = {}): User? {
        getAccountInfo(it.data.userID.toString(), onError = { error -> callback(error) }).let {
            // A missing response and a response without userData both clear all stored user data
            // before the error is reported.
            if (it?.data?.userData == null) {
                logoutUser()
                callback(Error("Call success. No user found"))
            } else {
                // toUser gets the current host, so the User built depends on which accounting
                // backend is active at this moment.
                it.toUser(repoHost())?.let {
                    saveUserData(it)
                    callback(null)
                }
            }
            // The value returned is built again from the same AccountInfo rather than taken from
            // the saved branch.
            return it?.toUser(repoHost())
        }
    }

    /**
     * Clears the two user stores and the saved delivery list. The result is whatever
     * clearData("user") reports.
     */
    fun logoutUser(): Boolean {
        // runBlocking blocks the calling thread until both clears finish, even when logoutUser is
        // reached from the suspend functions in this class.
        runBlocking {
            securePrefsDataStore.clearUserPrefDataStore()
            securePrefsDataStore.clearDownloadDeliveryList()
        }
        // Removes the key that saveUserData writes with saveDataAsString.
        return securePrefsDataStore.clearData("user")
    }

    /**
     * Refreshes the stored user without reporting errors, since onError is empty.
     */
    suspend fun saveAccountInfo(userId: String, callback: (User) -> Unit) {
        val accountInfo = getAccountInfo(userId, onError = {})
        val user = accountInfo.toUser(repoHost())
        // A request failure (null AccountInfo) keeps the current session. Only a reply without
        // userData logs the user out.
        if (accountInfo?.data?.userData != null) {
            user?.let {
                // The callback sees the user before it is persisted, so reads of the stores inside
                // the callback may still return the old value.
                callback(it)
                saveUserData(it)
            }
        } else if (accountInfo != null) {
            logoutUser()
        }
    }

    /**
     * Only credential logins can sign up. After the account is created, the same credential goes
     * through login, so the returned User and the final callback come from that login.
     */
    override suspend fun signup(userLogin: UserLogin, callback: (Error?) -> Unit) : User?{
        when (userLogin) {
            is UserLoginToken -> {
                callback(Error("invalid credentials"))
                return null
            }
            is UserLoginCredential -> {
                // A null signup result returns null. Errors reach the caller's callback through
                // errorHandler.onError or genericErrorHandler, not directly from here.
                getSignupInfo(userLogin, onError = { callback(it) })
                    ?.let {
                        return login(userLogin) { error -> callback(error) }
                    } ?: return null
            }
            else -> {
                callback(Error("wrong user login"))
                return null
            }
        }

    }

    /**
     * Writes the same JSON to two stores, the "user" key and the user preference store. logoutUser
     * clears each of them.
     */
    suspend fun saveUserData(user: User) {
        securePrefsDataStore.saveDataAsString("user", json.encodeToString(user))
        securePrefsDataStore.editUserPrefDataStore(json.encodeToString(user))
    }

    /**
     * Reads the user from secure preferences only, with no network request.
     */
    fun getUserSaved(): User? {
        return securePrefsDataStore.userString
    }
}
