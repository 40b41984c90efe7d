// Stand-in for the CC live video SDK (com.bokecc.sdk.mobile.live), not served by Maven Central:
// the room passed to onLogin, keeping the user id and room id given at login. No room service is
// rebuilt, so the room has no title of its own: DWLive names it by its id.
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {

    private final String userId;
    private final String id;
    private final String name;

    public RoomInfo(String userId, String id, String name) {
        this.userId = userId;
        this.id = id;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
