/*
 * Builds one effective configuration for a single country from three layers held in data: the
 * matching country entry, the Android layer and the common layer. Each field is resolved on its
 * own, taking the first non-null value in the order country, Android, common. Nested groups
 * (payment info, login and sign-up, atom) are merged leaf by leaf, and new wrapper objects are
 * built from the results. Other values are taken whole from the first layer that has them. The
 * only failure case is a missing country entry, which yields null.
 */
package com.fenvitix.smartconfig.repositories.configuration

import com.fenvitix.smartconfig.datamodels.dto.Atom
import com.fenvitix.smartconfig.datamodels.dto.BusinessModel
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.LoginAndSignUp
import com.fenvitix.smartconfig.datamodels.dto.OneShot
import com.fenvitix.smartconfig.datamodels.dto.PaymentDetail
import com.fenvitix.smartconfig.datamodels.dto.PaymentInfo
import com.fenvitix.smartconfig.datamodels.dto.SmartConfigDTO

/**
 * Returns null only when no entry in data.configs has a matching countryCode. Otherwise it always
 * returns a Config. The common and Android layers are read without null checks, so the function
 * relies on both being present.
 */
fun SmartConfigDTO.getMergedCountryConfiguration(country: String): Config? {
    val commonConfig = data.commonConfig
    val androidConfig = data.androidConfig
    // Matching ignores case, so "IT" finds an entry coded "it". An entry with a null countryCode
    // never matches. If several entries match, find keeps the first one in list order.
    val countryConfig = data.configs.find { it.countryCode?.lowercase() == country.lowercase() }
    if (countryConfig == null) {
        return null
    } else {

        // The Elvis operator falls through only on null. For example, country null, Android 5 and
        // common 3 gives 5. An empty string or empty list in a higher layer still wins and hides
        // the lower layers.
        val minVersion = countryConfig.minVersion ?: androidConfig.minVersion ?: commonConfig.minVersion
        val packageName = countryConfig.packageName ?: androidConfig.packageName ?: commonConfig.packageName
        val userAccounting = countryConfig.userAccounting ?: androidConfig.userAccounting ?: commonConfig.userAccounting
        val paymentProvider = countryConfig.paymentProvider ?: androidConfig.paymentProvider ?: commonConfig.paymentProvider

        // Because each leaf is resolved separately, a country entry can set only storeLocale while
        // the subscription and one-shot values still come from the Android or common layer.
        val storeLocale = countryConfig.paymentInfo?.storeLocale ?: androidConfig.paymentInfo?.storeLocale ?: commonConfig.paymentInfo?.storeLocale

        val storeProducts = countryConfig.paymentInfo?.subscription?.storeProducts ?: androidConfig.paymentInfo?.subscription?.storeProducts ?: commonConfig.paymentInfo?.subscription?.storeProducts
        val enabledProducts = countryConfig.paymentInfo?.subscription?.enabledProducts ?: androidConfig.paymentInfo?.subscription?.enabledProducts ?: commonConfig.paymentInfo?.subscription?.enabledProducts
        val billingPage = countryConfig.paymentInfo?.subscription?.billingPage ?: androidConfig.paymentInfo?.subscription?.billingPage ?: commonConfig.paymentInfo?.subscription?.billingPage
        // This PaymentDetail is built even when all three layers lack the values, so callers get
        // an object with null fields rather than a null subscription. The same holds for onDemand,
        // credits, oneShot, paymentInfo, loginAndSignUp, businessModel and atom.
        val subscription = PaymentDetail(
            storeProducts = storeProducts,
            enabledProducts = enabledProducts,
            billingPage = billingPage
        )

        val onDemandStoreProducts = countryConfig.paymentInfo?.oneShot?.onDemand?.storeProducts ?: androidConfig.paymentInfo?.oneShot?.onDemand?.storeProducts ?: commonConfig.paymentInfo?.oneShot?.onDemand?.storeProducts
        val onDemandEnabledProducts = countryConfig.paymentInfo?.oneShot?.onDemand?.enabledProducts ?: androidConfig.paymentInfo?.oneShot?.onDemand?.enabledProducts ?: commonConfig.paymentInfo?.oneShot?.onDemand?.enabledProducts
        val onDemandBillingPage = countryConfig.paymentInfo?.oneShot?.onDemand?.billingPage ?: androidConfig.paymentInfo?.oneShot?.onDemand?.billingPage ?: commonConfig.paymentInfo?.oneShot?.onDemand?.billingPage
        val onDemand = PaymentDetail(
            storeProducts = onDemandStoreProducts,
            enabledProducts = onDemandEnabledProducts,
            billingPage = onDemandBillingPage
        )

        // Credits are merged separately from onDemand. A layer that defines only onDemand does not
        // affect which layer supplies the credits values.
        val creditsStoreProducts = countryConfig.paymentInfo?.oneShot?.credits?.storeProducts ?: androidConfig.paymentInfo?.oneShot?.credits?.storeProducts ?: commonConfig.paymentInfo?.oneShot?.credits?.storeProducts
        val creditsEnabledProducts = countryConfig.paymentInfo?.oneShot?.credits?.enabledProducts ?: androidConfig.paymentInfo?.oneShot?.credits?.enabledProducts ?: commonConfig.paymentInfo?.oneShot?.credits?.enabledProducts
        val creditsBillingPage = countryConfig.paymentInfo?.oneShot?.credits?.billingPage ?: androidConfig.paymentInfo?.oneShot?.credits?.billingPage ?: commonConfig.paymentInfo?.oneShot?.credits?.billingPage
        val credits = PaymentDetail(
            storeProducts = creditsStoreProducts,
            enabledProducts = creditsEnabledProducts,
            billingPage = creditsBillingPage
        )

        val oneShot = OneShot(onDemand = onDemand, credits = credits)
        // These arguments are positional, so their order must match the PaymentInfo constructor
        // order of storeLocale, subscription and oneShot.
        val paymentInfo = PaymentInfo(storeLocale, subscription, oneShot)

        // List values such as loginTypes are replaced whole, not combined. A country list of one
        // type fully hides a longer Android list.
        val loginTypes = countryConfig.businessModel?.loginAndSignUp?.loginTypes ?: androidConfig.businessModel?.loginAndSignUp?.loginTypes ?: commonConfig.businessModel?.loginAndSignUp?.loginTypes
        val signUpTypes = countryConfig.businessModel?.loginAndSignUp?.signUpTypes ?: androidConfig.businessModel?.loginAndSignUp?.signUpTypes ?: commonConfig.businessModel?.loginAndSignUp?.signUpTypes
        val forgotPasswordURL = countryConfig.businessModel?.loginAndSignUp?.forgotPasswordURL ?: androidConfig.businessModel?.loginAndSignUp?.forgotPasswordURL ?: commonConfig.businessModel?.loginAndSignUp?.forgotPasswordURL
        val signUpURL = countryConfig.businessModel?.loginAndSignUp?.signUpURL ?: androidConfig.businessModel?.loginAndSignUp?.signUpURL ?: commonConfig.businessModel?.loginAndSignUp?.signUpURL
        val changePasswordURL = countryConfig.businessModel?.loginAndSignUp?.changePasswordURL ?: androidConfig.businessModel?.loginAndSignUp?.changePasswordURL ?: commonConfig.businessModel?.loginAndSignUp?.changePasswordURL
        val changeLoginURL = countryConfig.businessModel?.loginAndSignUp?.changeLoginURL ?: androidConfig.businessModel?.loginAndSignUp?.changeLoginURL ?: commonConfig.businessModel?.loginAndSignUp?.changeLoginURL
        val userDeleteURL = countryConfig.businessModel?.loginAndSignUp?.userDeleteURL ?: androidConfig.businessModel?.loginAndSignUp?.userDeleteURL ?: commonConfig.businessModel?.loginAndSignUp?.userDeleteURL
        val loginAndSignUp = LoginAndSignUp(
            loginTypes = loginTypes,
            signUpTypes = signUpTypes,
            forgotPasswordURL = forgotPasswordURL,
            changeLoginURL = changeLoginURL,
            changePasswordURL = changePasswordURL,
            userDeleteURL = userDeleteURL,
            signUpURL = signUpURL
        )

        val contentTypeCreditsCost = countryConfig.businessModel?.contentTypeCreditsCost ?: androidConfig.businessModel?.contentTypeCreditsCost ?: commonConfig.businessModel?.contentTypeCreditsCost
        // The login and sign-up group is passed positionally as the first argument, while
        // contentTypeCreditsCost is named.
        val businessModel = BusinessModel(loginAndSignUp, contentTypeCreditsCost = contentTypeCreditsCost)
        // Unlike paymentInfo, legals and environment are taken as whole values from the first
        // non-null layer. Fields inside them are not merged across layers.
        val legals = countryConfig.legals ?: androidConfig.legals ?: commonConfig.legals
        val environment = countryConfig.environment ?: androidConfig.environment ?: commonConfig.environment

        // The four atom identifiers can come from different layers. For example, productID can
        // come from the country entry and serviceID from the common layer.
        val atomProductID = countryConfig.atom?.productID ?: androidConfig.atom?.productID ?: commonConfig.atom?.productID
        val atomServiceID = countryConfig.atom?.serviceID ?: androidConfig.atom?.serviceID ?: commonConfig.atom?.serviceID
        val atomOfferId = countryConfig.atom?.offerId ?: androidConfig.atom?.offerId ?: commonConfig.atom?.offerId
        val atomPackId = countryConfig.atom?.packId ?: androidConfig.atom?.packId ?: commonConfig.atom?.packId
        val atom = Atom(productID = atomProductID, serviceID = atomServiceID, offerId = atomOfferId, packId = atomPackId)

        val snowPlow = countryConfig.snowPlow ?: androidConfig.snowPlow ?: commonConfig.snowPlow
        val newton = countryConfig.newton ?: androidConfig.newton ?: commonConfig.newton
        // The lookup above only matches an entry whose countryCode is non-null, so this value
        // always comes from the country entry. It keeps that entry's own casing, for example "IT"
        // even when the caller passed "it".
        val countryCode = countryConfig.countryCode ?: androidConfig.countryCode ?: commonConfig.countryCode
        val userDVE = countryConfig.userDVE ?: androidConfig.userDVE ?: commonConfig.userDVE
        val currencyCode = countryConfig.currencyCode ?: androidConfig.currencyCode ?: commonConfig.currencyCode
        val languageCodes = countryConfig.languageCodes ?: androidConfig.languageCodes ?: commonConfig.languageCodes
        val special = countryConfig.galaxy ?: androidConfig.galaxy ?: commonConfig.galaxy
        val cCountryTesting = countryConfig.countryTesting ?: androidConfig.countryTesting ?: commonConfig.countryTesting
        val radio  = countryConfig.radio ?: androidConfig.radio ?: commonConfig.radio
        val drmProviders  = countryConfig.drmProviders ?: androidConfig.drmProviders ?: commonConfig.drmProviders
        // Named arguments map each resolved value to its field, with galaxy filled from special
        // and countryTesting from cCountryTesting.
        return Config(minVersion = minVersion, packageName = packageName, userAccounting = userAccounting, paymentProvider = paymentProvider, paymentInfo = paymentInfo, businessModel = businessModel, legals = legals, environment = environment, atom = atom, snowPlow = snowPlow, newton = newton, countryCode = countryCode, userDVE = userDVE, currencyCode = currencyCode, languageCodes = languageCodes, galaxy = special, countryTesting = cCountryTesting, radio = radio, drmProviders = drmProviders)
    }
}
