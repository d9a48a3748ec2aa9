// Stand-in for the Newton SDK (com.mileren.newton): only the members front end B calls; not the real library.
// Plain: it talks to no server; it keeps the login state and the attached session in memory.
package com.mileren.newton;

import com.mileren.newton.events.AttachSession;

public final class Newton {
    private static final Newton sharedInstance = new Newton();

    private String externalId;
    private String sessionId;
    private String userToken;

    private Newton() {}

    public static Newton getSharedInstance() { return sharedInstance; }

    public synchronized boolean isUserLogged() { return externalId != null; }

    /** A flow finishes as soon as it starts, so none is ever left running. */
    public boolean isLoginFlowRunning() { return false; }

    public LoginBuilder getLoginBuilder() { return new LoginBuilder(); }

    public synchronized String getUserToken() { return userToken; }

    public synchronized String getSessionId() { return sessionId; }

    public synchronized void attachSession(String sessionId, String userToken, AttachSession.AttachType type) {
        this.sessionId = sessionId;
        this.userToken = userToken;
    }

    public synchronized void userLogout() {
        externalId = null;
        userToken = null;
    }

    public final class LoginBuilder {
        private String id;

        public LoginBuilder setExternalID(String id) { this.id = id; return this; }

        public ExternalLoginFlow getExternalLoginFlow() { return new ExternalLoginFlow(id); }
    }

    public final class ExternalLoginFlow {
        private final String id;

        ExternalLoginFlow(String id) { this.id = id; }

        public void startLoginFlow() {
            synchronized (Newton.this) { externalId = id; }
        }
    }
}
