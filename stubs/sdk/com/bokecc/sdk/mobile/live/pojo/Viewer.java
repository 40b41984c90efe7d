// Stand-in for the CC live video SDK (com.bokecc.sdk.mobile.live), not served by Maven Central:
// the logged-in viewer passed to onLogin, keeping the name given at login.
package com.bokecc.sdk.mobile.live.pojo;

public class Viewer {

    private final String name;

    public Viewer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
