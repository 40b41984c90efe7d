// Stand-in for the CC live video SDK (com.bokecc.sdk.mobile.live), not served by Maven Central:
// the state of the room's broadcast passed to onLogin. No live service is rebuilt, so it carries
// nothing.
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
