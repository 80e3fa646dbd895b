// Stands in for the security-token SSO SDK's error type.
package com.jingan.sdk.sso;

public class SsoError {
    private final String code;
    private final String message;

    public SsoError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
