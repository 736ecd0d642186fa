/*
 * Holds the status, code and message parsed from the config server reply. AdConfigManager checks
 * status for "ok" and stores the message.
 */
package com.lordavia.core.ad.model;

public class ServerResponse {

    private String status;
    private String code;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
