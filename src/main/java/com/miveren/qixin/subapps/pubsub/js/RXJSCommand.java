/*
 * Immutable holder of a call's method name, JSON parameters and callback id; only the parameters
 * and callback id have getters.
 */
package com.miveren.qixin.subapps.pubsub.js;

import org.json.JSONObject;

public class RXJSCommand {
    private final String method;
    private final JSONObject param;
    private final String callbackId;

    public RXJSCommand(String method, JSONObject param, String callbackId) {
        this.method = method;
        this.param = param;
        this.callbackId = callbackId;
    }

    public JSONObject getParam() {
        return param;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
