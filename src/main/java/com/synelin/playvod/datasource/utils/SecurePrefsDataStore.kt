/*
 * Keeps app settings in two stores: an EncryptedSharedPreferences file for the onboarding flag,
 * the wifi-only flag and arbitrary key-to-string entries, and a Preferences DataStore for the
 * user, language, debug options and the saved download delivery list. DataStore values are exposed
 * as Flows whose read errors become empty preferences, as blocking getters that take the first
 * snapshot with runBlocking, and as properties over those getters. All DataStore writes are
 * suspend edits. JSON values share one Json instance, and failed user or delivery decodes become
 * null. If the encrypted file cannot be opened at construction, it and its master key are deleted
 * and the file is created again.
 */
package com.synelin.playvod.datasource.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.synelin.playermanager.managers.DownloadManager
import com.synelin.playvod.datasource.models.user.DeliveryList.Delivery
import com.synelin.playvod.datasource.models.user.User
import java.io.File
import java.io.IOException
import java.security.KeyStore
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * This Class contain all app data handling with Encrypted Shared Pref & DataStore Pref
 */

class SecurePrefsDataStore(val appContext: Context) {

    companion object {
        private const val USER_PREFERENCES_NAME = "user_preferences"

        /**
         * The delegate keeps one DataStore per process for the "user_preferences" file; DataStore
         * does not allow two live instances for the same file, so this stays in the companion
         * rather than in each instance.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
            name = USER_PREFERENCES_NAME
        )
    }

    private val KEYSTORE_PROVIDER = "AndroidKeyStore"
    /**
     * Built with the library's default alias and AES256_GCM; deleteSharedPreferences removes that
     * same alias from the Android keystore.
     */
    var masterKey = MasterKey.Builder(appContext, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

    /**
     * The file name is used both to open the encrypted prefs and to build the XML path that
     * deleteSharedPreferences removes.
     */
    val secureSharedPrefName = "secure_prefs_3"

    //Shared pref  for encrypted string
    val securePreferences: SharedPreferences =
        try {
            createSharedPreferences()
        } catch (e: Exception) {
            Log.d("SharedPreferences", "EncryptedSharedPref: Error occurred while create shared pref=$e")
            deleteSharedPreferences()
            createSharedPreferences().apply { edit().clear() }
        }

    private val SHOW_ON_BOARDING = "skipOnBoarding"
    private val LOCALE_LANGUAGE = "localeLanguage"
    private val WIFI_ONLY_DOWNLOAD = "wifiOnlyDownload"

    //DataStore preference keys
    internal object PreferencesKeys {
        val USER_DATA = stringPreferencesKey("userData")
        val DEBUG_COUNTRY_SELECTED = stringPreferencesKey("DEBUG_COUNTRY_SELECTED")
        val LANGUAGE_SELECTED = stringPreferencesKey("LANGUAGE_SELECTED")
        val DEBUG_COUNTRY_LIST = stringPreferencesKey("DEBUG_COUNTRY_LIST")
        val DOWNLOAD_DELIVERY_LIST = stringPreferencesKey("DOWNLOAD_DELIVERY_LIST")
        val DVPASS_STAGING = booleanPreferencesKey("DVPASS_STAGING")
        val SMARTCONFIG_VERSION = intPreferencesKey("SMARTCONFIG_VERSION")
        val DVPASS_ENVIRONMENT = stringPreferencesKey("DVPASS_ENVIRONMENT")
        val KLIENTO_PRE_PROD = booleanPreferencesKey("KLIENTO_PRE_PROD")
        val NEWTON_REMOTE_LOGGING = booleanPreferencesKey("NEWTON_REMOTE_LOGGING")
    }
    private val TAG = "UserPreferencesRepo"

    /**
     * Default configuration: input with keys unknown to the target class throws, and
     * wrappingTryCatchDecodeOfUser then turns that into a null user.
     */
    val json = Json {

    }

    //Region: DataStore Pref
    val userPreferencesFlow: Flow<User?> = appContext.dataStore.data.catchReadErrors()
        .map { preferences ->
            val it = preferences[PreferencesKeys.USER_DATA]
            it?.let { wrappingTryCatchDecodeOfUser(it) }
        }

    val debugCountryFlow: Flow<String?> = appContext.dataStore.data.catchReadErrors()
        .map { preferences ->
            preferences[PreferencesKeys.DEBUG_COUNTRY_SELECTED]
        }

    val languageCodeFlow: Flow<String?> = appContext.dataStore.data.catchReadErrors()
        .map { preferences ->
            preferences[PreferencesKeys.LANGUAGE_SELECTED]
        }

    val debugCountryListFlow: Flow<List<String>?> =
        appContext.dataStore.data.catchReadErrors()
            .map { preferences ->

                val it = preferences[PreferencesKeys.DEBUG_COUNTRY_LIST]
                // Unlike the user and delivery flows, this decode has no try/catch, so a decode
                // exception reaches the collector, because catchReadErrors only covers errors
                // upstream of this map.
                it?.let { readUserPrefJsonData ->
                    json.decodeFromString<List<String>?>(
                        readUserPrefJsonData
                    )
                }

            }

    val downloadDeliveryListFlow: Flow<List<Delivery>?> =
        appContext.dataStore.data.catchReadErrors()
            .map { preferences ->

                preferences[PreferencesKeys.DOWNLOAD_DELIVERY_LIST]?.let { wrappingTryCatchDecodeOfDownloadDeliveryList(it) }
            }

    // Any read error falls back to empty preferences; only IO errors are logged
    private fun Flow<Preferences>.catchReadErrors(): Flow<Preferences> = this.catch {
        if (it is IOException) {
            Log.e(TAG, "Error reading preferences.", it)
            emit(emptyPreferences())
        } else {
            emit(emptyPreferences())
        }
    }

    //End Region: DataStore Pref

    //Region : Shared Preference for encrypted secure data
    private fun createSharedPreferences(): SharedPreferences {
        return EncryptedSharedPreferences.create(
            appContext,
            secureSharedPrefName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
    }

    private fun deleteSharedPreferences() {
        try {
            // The path is the app data directory plus shared_prefs/secure_prefs_3.xml, which is
            // where Android keeps a SharedPreferences file of that name.
            val prefFile = File(appContext.filesDir.parent + "/shared_prefs/" + secureSharedPrefName + ".xml")
            // Entries are cleared through a plain SharedPreferences handle before the file is
            // deleted; any exception in these steps is logged and swallowed, so construction still
            // tries to create the file again.
            clearSharedPreference()
            if (prefFile.exists()) {
                val isFileDeleted = prefFile.delete()
                Log.d("deleteSharedPreferences", "EncryptedSharedPref: Shared pref file deleted=$isFileDeleted; path=${prefFile.absolutePath}")
            } else {
                Log.d("deleteSharedPreferences", "EncryptedSharedPref: Shared pref file non-existent; path=${prefFile.absolutePath}")
            }
            // The keystore must be loaded before deleteEntry can be used, and deleting the master
            // key alias lets the next build start without the old key.
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
            keyStore.load(null)
            keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
        } catch (e: Exception) {
            Log.d("deleteSharedPreferences", "EncryptedSharedPref:  Error occurred while trying to reset shared pref=$e")
        }
    }
    fun clearSharedPreference(){
        // Clears the raw entries of the same file without decryption; apply writes asynchronously.
        appContext.getSharedPreferences(secureSharedPrefName, Context.MODE_PRIVATE).edit().clear().apply()
    }

    fun saveDataAsString(keyUrl: String, serializedData: String) {
        securePreferences.edit().putString(keyUrl, serializedData).apply()
    }

    /**
     * commit writes synchronously and returns whether the removal was persisted, unlike the save
     * methods, which use apply.
     */
    fun clearData(keyUrl: String) = securePreferences.edit().remove(keyUrl).commit()

    fun getSavedDataString(keyUrl: String): String? {
        val retrieveSavedData =  securePreferences.getString(keyUrl, null)
        return retrieveSavedData
    }

    fun saveShowOnBoarding(value: Boolean){
        securePreferences.edit().putBoolean(SHOW_ON_BOARDING, value).apply()
    }

    fun getShowOnBoarding() : Boolean{
        // Returns true when nothing has been saved, so onboarding shows on first launch.
        return securePreferences.getBoolean(SHOW_ON_BOARDING, true)
    }

    fun saveWifiOnly(value: Boolean){
        securePreferences.edit().putBoolean(WIFI_ONLY_DOWNLOAD, value).apply()
    }

    fun getWifiOnly() : Boolean{
        // Also defaults to true when no value has been saved.
        return securePreferences.getBoolean(WIFI_ONLY_DOWNLOAD, true)
    }

    //End Region :Shared Pref

    //Region: the values above as properties, the way the callers read them
    val showOnBoarding: Boolean @JvmName("showOnBoarding") get() = getShowOnBoarding()
    val wifiOnly: Boolean @JvmName("wifiOnly") get() = getWifiOnly()
    val userString: User? @JvmName("userString") get() = getUserString()
    val debugCountryString: String @JvmName("debugCountryString") get() = getDebugCountryString()
    val languageCodeString: String @JvmName("languageCodeString") get() = getLanguageCodeString()
    val dvpassInStaging: Boolean @JvmName("dvpassInStaging") get() = getDvpassInStaging()
    val dvpassEnvironment: String @JvmName("dvpassEnvironment") get() = getDvpassEnvironment()
    val smartconfigVersion: Int? @JvmName("smartconfigVersion") get() = getSmartconfigVersion()
    val newtonRemoteLogging: Boolean @JvmName("newtonRemoteLogging") get() = getNewtonRemoteLogging()

    //Region: Anything written to any DataStore can only be done using coroutines.
    suspend fun editUserPrefDataStore(serializedData: String) {
        // edit suspends until the change is persisted, so DownloadManager.updateDownloadList runs
        // only after the new user data has been written.
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.USER_DATA] = serializedData
        }
        DownloadManager.updateDownloadList()
    }

    suspend fun clearUserPrefDataStore() {
        // Removes every DataStore key, including the language, debug settings and delivery list,
        // not only the user.
        appContext.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    suspend fun clearDownloadDeliveryList() {
        appContext.dataStore.edit { preferences ->
            preferences.remove(PreferencesKeys.DOWNLOAD_DELIVERY_LIST)
        }
    }

    //Reading from any DataStore can be done using coroutine or Synchronous Blocking call.
    fun getUserString(): User? = runBlocking {
        // firstOrNull takes the current snapshot and stops collecting; the result is null when no
        // user is stored or the stored user fails to decode.
        return@runBlocking userPreferencesFlow.firstOrNull()
    }

    fun getDebugCountryString(): String = runBlocking {
        // Defaults to "automatic" when no debug country has been chosen.
        return@runBlocking debugCountryFlow.first()?: "automatic"
    }

    suspend fun setDebugCountry(country: String) {
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.DEBUG_COUNTRY_SELECTED] = country
        }
    }

    fun getLanguageCodeString(): String = runBlocking {
        // Reads the raw data flow rather than languageCodeFlow, so a read error is not replaced by
        // empty preferences here; without a stored code it returns the device locale's language,
        // for example "en".
        val preferences = appContext.dataStore.data.first()

        return@runBlocking preferences[PreferencesKeys.LANGUAGE_SELECTED] ?: Locale.getDefault().language
    }

    suspend fun setLanguageCode(language: String) {
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.LANGUAGE_SELECTED] = language
        }
    }

    fun getDebugCountryList(): List<String>? = runBlocking {
        return@runBlocking debugCountryListFlow.firstOrNull()
    }

    suspend fun setDebugListCountry(countries: List<String>?) {
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.DEBUG_COUNTRY_LIST] = json.encodeToString(countries)
        }
    }


    fun getDownloadDeliveryList(): List<Delivery> = runBlocking {
        // Falls back to an empty list when nothing is stored or the stored JSON fails to decode.
        return@runBlocking downloadDeliveryListFlow.firstOrNull() ?: ArrayList<Delivery>()
    }
   suspend  fun setDownloadDeliveryListPrefs(deliveries : List<Delivery>?) {

       // The current list is read inside the edit block through a blocking read of the same store;
       // a null deliveries argument leaves the stored value untouched.
       appContext.dataStore.edit { preferences ->
           val downloadList = getDownloadDeliveryList().toMutableList()
           // Trace: saved A (content c, order 1) is in the 48h subset; incoming [A2 (c, order 1),
           // B (c, order 2)]. A2 replaces A and is renewed; B is added; A2 is excluded from added
           // because order 1 is already saved; the result is [A2, B].
           if (deliveries != null) {
               // Saved deliveries for the same content as the incoming ones
               val sameContentDeliveries = downloadList.filter { it.contentId == deliveries.firstOrNull()?.contentId }
               val deliveriesWith48HRemaining = Utilities.getDeliveriesWith48HRemaining(sameContentDeliveries)
               // Incoming deliveries replacing a saved one with 48h remaining; the saved one is dropped
               val renewedDeliveries = deliveries.filter { delivery ->
                   val matching = delivery.orderId?.let { orderId ->
                       deliveriesWith48HRemaining.find { it.orderId == orderId }.also { downloadList.remove(it) }
                   }
                   // An incoming delivery whose order is saved but not in the 48h subset counts as
                   // neither renewed nor added, so it is not stored; a delivery with a null
                   // orderId is never renewed.
                   matching != null
               }
               // Incoming deliveries not saved yet for this content
               val addedDeliveries = deliveries.filter { delivery ->
                   val matching = delivery.orderId?.let { orderId ->
                       sameContentDeliveries.find { it.orderId == orderId }
                   }
                   // A null orderId gives a null match here, so such a delivery is always
                   // appended.
                   matching == null
               }
               downloadList.addAll(renewedDeliveries)
               downloadList.addAll(addedDeliveries)
               preferences[PreferencesKeys.DOWNLOAD_DELIVERY_LIST] = json.encodeToString(downloadList)
           }
       }
    }
    //End Regions : DataStore

    //Regions: String base and JSON string
    fun wrappingTryCatchDecodeOfUser(it: String): User? {
        return try {
            json.decodeFromString<User>(it)
        }catch (e: Exception){
            Log.d("SecurePref decodeFromString", e.message.toString())
            // Any decoding exception is logged and mapped to null, so callers see the same result
            // as for no stored user.
            null
        }
    }

    fun wrappingTryCatchDecodeOfDownloadDeliveryList(it: String): List<Delivery>? {
        return try {
            json.decodeFromString<List<Delivery>>(it)
        }catch (e: Exception){
            Log.d("SecurePref decodeFromString", e.message.toString())
            // Like the user decode, a bad list becomes null, which getDownloadDeliveryList turns
            // into an empty list.
            null
        }
    }
    //End Region: String base and JSON string

    //Region: Debug Menu (Developer Options)
    fun getDvpassInStaging(): Boolean = runBlocking {
        // False until the flag has first been toggled.
        return@runBlocking appContext.dataStore.data.first()[PreferencesKeys.DVPASS_STAGING] ?: false
    }

    suspend fun setDvpassInStaging() {
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.DVPASS_STAGING]  = !getDvpassInStaging()
        }
    }

    //Region: Dvpass Environment
    fun getDvpassEnvironment(): String = runBlocking {
        // Defaults to "production" when no environment has been set.
        return@runBlocking appContext.dataStore.data.first()[PreferencesKeys.DVPASS_ENVIRONMENT] ?: "production"
    }

    suspend fun setDvpassEnvironment(env: String) {
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.DVPASS_ENVIRONMENT] = env
        }
    }

    //Region: Smartconfig Versioning
    fun getSmartconfigVersion(): Int? = runBlocking {
        // Null when no version has ever been stored, so callers can tell "never set" apart from
        // any stored number.
        return@runBlocking appContext.dataStore.data.first()[PreferencesKeys.SMARTCONFIG_VERSION]
    }

    suspend fun setSmartconfigVersion(version: Int) {
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.SMARTCONFIG_VERSION] = version
        }
    }

    //Region: Kliento Pre-Production
    fun getKlientoPreProd(): Boolean = runBlocking {
        return@runBlocking appContext.dataStore.data.first()[PreferencesKeys.KLIENTO_PRE_PROD] ?: false
    }

    suspend fun setKlientoPreProd() {
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.KLIENTO_PRE_PROD] = !getKlientoPreProd()
        }
    }

    //Region: Newton Remote Logging
    fun getNewtonRemoteLogging(): Boolean = runBlocking {
        // False until the first toggle, after which each call of setNewtonRemoteLogging flips the
        // stored value.
        return@runBlocking appContext.dataStore.data.first()[PreferencesKeys.NEWTON_REMOTE_LOGGING] ?: false
    }

    suspend fun setNewtonRemoteLogging() {
        appContext.dataStore.edit { preferences ->
            preferences[PreferencesKeys.NEWTON_REMOTE_LOGGING] = !getNewtonRemoteLogging()
        }
    }

}

// Key for the stored user
const val USER_KEY = "user"
