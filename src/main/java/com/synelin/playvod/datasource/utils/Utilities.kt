package com.synelin.playvod.datasource.utils

import android.app.usage.StorageStatsManager
import android.content.Context
import android.icu.text.SimpleDateFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import com.synelin.playvod.datasource.models.user.DeliveryList
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParsePosition
import java.util.Date
import java.util.Locale
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

object Utilities {
    @OptIn(ExperimentalEncodingApi::class)
    fun encodeToBase64(uuid: String): String {
        // Encodes the UTF-8 bytes with the standard alphabet and padding.
        return Base64.encode(uuid.toByteArray())
    }
    fun getFreeSpaceGB(): Float {
        return convertToGB(getStatFS().availableBytes);
    }
    fun getTotalSpaceGB(): Float {
        return convertToGB(getStatFS().totalBytes);
    }
    fun getUsedSpacePercent(): Float {
        return 1 - (getFreeSpaceGB() * 100 / getTotalSpaceGB()) * 0.01f
    }
    fun getUsedSpaceGB(): Float {
        return getTotalSpaceGB() - getFreeSpaceGB()
    }

    fun getAppUsedSpaceBytes(context: Context): Long {
        val appUsedSpaceBytes: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val storageStats = storageStatsManager.queryStatsForPackage(
                StorageManager.UUID_DEFAULT,
                context.packageName,
                android.os.Process.myUserHandle()
            )
            storageStats.appBytes
        } else {
            // Before API 26 a fixed byte count is returned rather than a measured one.
            29360128L
        }
        return appUsedSpaceBytes
    }

    private fun getStatFS(): StatFs {
        val path = Environment.getExternalStorageDirectory()
        return StatFs(path.path)
    }
    fun convertToGB(bytes: Long): Float {
        // Uses 1024-based units, e.g. 1073741824 bytes → 1.0.
        return bytes / 1024f / 1024f / 1024f
    }
    fun convertToMB(bytes: Long): Float {
        return bytes / 1024f / 1024f
    }

    fun roundedToTwoDecimal(number: Float): BigDecimal {
        // Building from the decimal string keeps the printed digits; DOWN truncates toward zero,
        // e.g. 3.149 → 3.14 and -1.239 → -1.23.
        val bigDecimal = BigDecimal(number.toString())
        return bigDecimal.setScale(2, RoundingMode.DOWN)
    }

    /**
     * Formats a string of the date to the Date object
     * @param aDate The string of the date to format
     * @param aFormat The format to format the date
     * @return The [Date] object of the string
     */
    fun stringToDate(aDate: String?, aFormat: String): Date? {
        if (aDate == null) return null
        val pos = ParsePosition(0)
        // Parsing always uses Locale.UK, while dateToFormatString formats with the device locale.
        val simpledateformat = SimpleDateFormat(aFormat, Locale.UK)
        // The ParsePosition overload returns null on unparseable text instead of throwing, and
        // ignores any trailing characters.
        return simpledateformat.parse(aDate, pos)
    }

    /**
     * Formats a Date object to a string
     * @param date The Date to format
     * @param aFormat The format to format the date
     * @return The formatted string of the date
     */
    fun dateToFormatString(date: Date?, aFormat: String): String? {
        if (date == null) return null
        val simpledateformat = SimpleDateFormat(aFormat, Locale.getDefault())
        return simpledateformat.format(date)
    }

    /**
     * Reformats a date string to the "dd/MM/yyyy" format
     * @param aDate The date string to format
     * @param aFormat The format the date string is written in
     * @return The date string in the "dd/MM/yyyy" format
     */
    fun stringToFormatString(aDate: String?, aFormat: String): String? {
        val date = stringToDate(aDate, aFormat)
        return dateToFormatString(date, "dd/MM/yyyy")
    }

    /**
     * To get the earliest end DRM date of the deliveries found
     */
    fun getDateFromDeliveries(deliveriesFound: List<DeliveryList.Delivery>): Date? {
        val deliveries = deliveriesFound.toMutableList()

        // Assign a delivery as the delivery found
        var deliveryFound: DeliveryList.Delivery?;

        // Check if there are more than 1 delivery. If there is just one, then it will not check for other
        if(deliveries.size > 1) {
            // Sort the list by end DRM date
            deliveries.sortBy { stringToDate(it.endDrmDate, "yyyy-MM-dd HH:mm:ss")?.getTime() }
        }
        // An empty list gives null here, and stringToDate then returns null for it.
        deliveryFound = deliveries.firstOrNull()

        // Transform the endDrmDate to date, null when there is no delivery
        return stringToDate(deliveryFound?.endDrmDate, "yyyy-MM-dd HH:mm:ss")
    }

    fun getDeliveriesNotExpired(deliveriesFound: List<DeliveryList.Delivery>): List<DeliveryList.Delivery> {
        // Filter the deliveries that are not expired
        val deliveriesValid = deliveriesFound.filter { stringToDate(it.endDrmDate, "yyyy-MM-dd HH:mm:ss")?.let { date -> date.getTime() > System.currentTimeMillis() } == true }.toMutableList()

        if(deliveriesValid.size > 1) {
            // Ascending order puts the soonest expiry first; every remaining date parses, so no
            // null keys reach the sort.
            deliveriesValid.sortBy { stringToDate(it.endDrmDate, "yyyy-MM-dd HH:mm:ss")?.getTime() }
        }

        return deliveriesValid
    }

    fun getDeliveriesWith48HRemaining(deliveriesFound: List<DeliveryList.Delivery>): List<DeliveryList.Delivery> {
        // 48 h × 3600 s × 1000 ms = 172800000; a delivery must end strictly after now plus this,
        // and unparseable dates are excluded.
        val twoDays = 172800000 // 2 days in milliseconds
        // Filter the deliveries that have more than 48 hours left before they expire
        val deliveriesValid = deliveriesFound.filter { stringToDate(it.endDrmDate, "yyyy-MM-dd HH:mm:ss")?.let { date -> date.getTime() > System.currentTimeMillis() + twoDays } == true }.toMutableList()

        return deliveriesValid
    }

    fun Context.getGetActiveAvailableConnection(): Int? {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return null
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return null
        // Checks run in order, so a network with both Wi-Fi and cellular reports TRANSPORT_WIFI;
        // other transports give null.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkCapabilities.TRANSPORT_WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkCapabilities.TRANSPORT_CELLULAR
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkCapabilities.TRANSPORT_ETHERNET
            else -> null
        }
    }

}
