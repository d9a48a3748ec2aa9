// Stand-in for the Newton SDK (com.mileren.newton): only the members front end B calls; not the real library.
package com.mileren.newton.events;

public final class AttachSession {
    public enum AttachType { PEER }

    private AttachSession() {}
}
