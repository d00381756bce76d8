package com.galrero.uimanager.sdk.pbcloudcertify;

/*package*/ interface OnRequestReturned {
    /**
     * Called after networking request returned.
     *
     * @param response   networking response, may be empty.
     */
    void onRequestReturned(String response);
}
