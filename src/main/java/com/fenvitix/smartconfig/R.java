package com.fenvitix.smartconfig;

public final class R {
    private R() {
    }
}
