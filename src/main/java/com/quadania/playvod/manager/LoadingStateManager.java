/*
 * Tracks pending background work and uses it to show and hide one loading dialog over the bus.
 * Anonymous jobs are kept in a counter and named jobs in a set, and the dialog follows their sum.
 * A start event goes out when the sum leaves zero and a close event when it returns to zero, so
 * each add must be paired with a finish.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.events.CloseProgressDialogEvent;
import com.quadania.playvod.events.StartLoadingDialogEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class LoadingStateManager {
    private static final Logger log = LoggerFactory.getLogger(LoadingStateManager.class);

    private int runningJobs = 0;
    private Set<String> uniqueJobs = new HashSet<>();
    private Bus bus;

    @Inject
    public LoadingStateManager(Bus bus) {
        this.bus = bus;
    }

    public int getRunningJobs() {
        return runningJobs;
    }

    public void addJob() {
        log.info("addJob");
        // Example: addJob posts start (0 to 1); a following addUniqueJob("a") posts nothing;
        // finishJob leaves 1 and posts nothing; finishUniqueJob("a") reaches 0 and posts close.
        if (runningJobs + uniqueJobs.size() == 0) {
            bus.post(new StartLoadingDialogEvent());
        }
        runningJobs++;
    }

    public void finishJob() {
        log.info("finishJob");
        runningJobs--;
        if ((runningJobs + uniqueJobs.size()) == 0) {
            bus.post(new CloseProgressDialogEvent());
        }
    }

    @Produce
    public StartLoadingDialogEvent produceEvent() {
        if (runningJobs == 0 && uniqueJobs.isEmpty()) {
            return null;
        }
        return new StartLoadingDialogEvent();
    }

    public void addUniqueJob(String name) {
        log.info("addUniqueJob " + name);
        // A name already in the set is ignored, so repeated adds need just one finish.
        if (uniqueJobs.contains(name)) {
            return;
        } else {
            if (runningJobs + uniqueJobs.size() == 0) {
                bus.post(new StartLoadingDialogEvent());
            }
            uniqueJobs.add(name);
        }
    }

    public void finishUniqueJob(String name) {
        log.info("finishUniqueJob " + name);
        if (uniqueJobs.contains(name)) {
            uniqueJobs.remove(name);
        } else {
            return;
        }
        if ((runningJobs + uniqueJobs.size()) == 0) {
            bus.post(new CloseProgressDialogEvent());
        }
    }

    public void finishAllJobs() {
        log.info("finishAllJobs ");
        if (runningJobs + uniqueJobs.size() > 0) {
            runningJobs = 0;
            uniqueJobs.clear();
            bus.post(new CloseProgressDialogEvent());
        }
    }
}
