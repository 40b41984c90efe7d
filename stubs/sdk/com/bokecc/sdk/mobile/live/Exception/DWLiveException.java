// Stand-in for the CC live video SDK (com.bokecc.sdk.mobile.live), not served by Maven Central:
// the failure reported to DWLiveLoginListener.onException.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {

    private static final long serialVersionUID = 1L;

    public DWLiveException(String message) {
        super(message);
    }
}
