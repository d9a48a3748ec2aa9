/*
 * Singleton that receives the smart config API, the Otto bus and preferences through injection.
 * Its only method, check, has an empty body, so calling it sends no request, posts no event and
 * changes no preference.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.network.SmartConfigApi;
import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;

@Singleton
public class VersionManager {
    private static final Logger log = LoggerFactory.getLogger(VersionManager.class);

    private Subscription subscription;

    private final SmartConfigApi api;
    private final Bus bus;
    private final PreferencesManager preferencesManager;

    @Inject
    public VersionManager(SmartConfigApi api,
                   Bus bus,
                   PreferencesManager preferencesManager) {
        this.api = api;
        this.bus = bus;
        this.preferencesManager = preferencesManager;
    }

    public void check() {
    }
}
