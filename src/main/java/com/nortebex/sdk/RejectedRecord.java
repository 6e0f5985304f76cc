package com.nortebex.sdk;

/**
 * A record that a parser rejected, with the reason the server reports for it.
 */
public class RejectedRecord {

    private String reason;

    public RejectedRecord(String reason) {
        // The reason is stored exactly as given and may be null.
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
