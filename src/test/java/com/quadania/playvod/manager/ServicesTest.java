/*
 * Checks three backend-facing pieces with the test base's shared client, module, bus and
 * preferences. It reads a movie's rate through the rate API, resolves the user's country through
 * the country API and reports it on the bus, and reads the country configuration stored before
 * each test. Each result is read synchronously, either by blocking on a single emission or by
 * awaiting a bus event.
 */
package com.quadania.playvod.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadania.playvod.CoreTestBase;
import com.quadania.playvod.events.CountryEvent;
import com.quadania.playvod.network.model.rate.RateResponse;

import org.junit.Test;

public class ServicesTest extends CoreTestBase {

    @Test
    public void movieRateIsRead() {
        RateResponse.Rate rate = new RateManager(module.provideRateApi(client)).getMovieRate(102).toBlocking().single();
        assertEquals("3.8", rate.getUserRate());
        assertNull(rate.getPressRate());
    }

    @Test
    public void countryComesFromTheIp() {
        new LocaleManager(app, module.provideUserCountryApi(gson, client), bus).checkCountry();
        CountryEvent event = await(CountryEvent.class);
        assertEquals(CountryEvent.Status.SUCCESS, event.getStatus());
        assertEquals("GA", event.getCountryCode());
    }

    @Test
    public void countryConfigurationIsStored() {
        // stored by the test base as the splash screen does for GA
        assertTrue(prefs.isPaidMode());
        assertTrue(prefs.isVpnLocked());
        assertEquals(Integer.valueOf(1000), prefs.getRubHome());
        assertEquals(42, prefs.getSmartConfigProductId());
        assertEquals("4.99", prefs.getProductConfig(false).getPrice());
    }
}
