/*
 * Supplies the parameters that PbLogin.postRequest form-encodes into a POST body.
 */
package com.galrero.uimanager.sdk.pbcloudcertify;

import net.minidev.json.JSONObject;

interface OnConnectionPrepared {
    public JSONObject setupParam();
}
