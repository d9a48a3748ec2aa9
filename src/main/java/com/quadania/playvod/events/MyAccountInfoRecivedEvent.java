/*
 * Pairs account info from the network model with a reset flag. Both are set together in the
 * constructor and exposed only through getters, with no setters.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.network.model.login.DveAccountInfo;

public class MyAccountInfoRecivedEvent {
    private DveAccountInfo dveAccountInfo;
    private boolean isReset;

    public MyAccountInfoRecivedEvent(DveAccountInfo dveAccountInfo, boolean isReset) {

        this.dveAccountInfo = dveAccountInfo;
        this.isReset = isReset;
    }

    public DveAccountInfo getDveAccountInfo() {
        return dveAccountInfo;
    }

    public boolean isReset() {
        return isReset;
    }
}
