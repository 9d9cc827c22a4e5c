/*
 * Stand-in for the host's client library: the outcome of Maapi.authenticate.
 */
package com.ralnetra.maapi;

public class MaapiAuthentication {
    private final boolean valid;
    private final String reason;

    MaapiAuthentication(boolean valid, String reason) {
        this.valid = valid;
        this.reason = reason;
    }

    public boolean isValid() {
        return valid;
    }

    /** Why the authentication failed; empty when it succeeded. */
    public String getReason() {
        return reason;
    }
}
