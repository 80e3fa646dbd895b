// Stands in for the security-token SSO SDK's login callback.
package com.jingan.sdk.sso;

public interface SsoCallback {
    void onSuccess(String token);

    void onFail(SsoError error);

    void onCancel();
}
