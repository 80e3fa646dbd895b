// Stands in for the security-token (安全令) SSO SDK: no security client is installed here, so the
// token comes from the system property "sso.token", handed out once (the property is cleared);
// without one login fails with SSO-ERROR-001.
package com.jingan.sdk.sso;

import android.app.Activity;

public class SsoApi {
    public static final String TOKEN_PROPERTY = "sso.token";

    private SsoApi() {
    }

    public static SsoApi createInstance() {
        return new SsoApi();
    }

    public void login(Activity activity, SsoCallback callback) {
        String token = System.clearProperty(TOKEN_PROPERTY);
        if (token == null || token.isEmpty()) {
            callback.onFail(new SsoError("SSO-ERROR-001", "未安装安全令客户端"));
        } else {
            callback.onSuccess(token);
        }
    }
}
