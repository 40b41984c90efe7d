// Stand-in for the Umeng social SDK (com.umeng.socialize), not served by Maven Central: a picture
// to share, given by its url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMImage(" + url + ")";
    }
}
