// Stand-in for the CC live video SDK (com.bokecc.sdk.mobile.live), not served by Maven Central:
// the logged-in viewer passed to onLogin, keeping the name and token given at login.
package com.bokecc.sdk.mobile.live.pojo;

public class Viewer {

    private final String name;
    private final String key;

    public Viewer(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
