// Stand-in for the okhttputils library (com.zhy), not served by Maven Central: the callback
// type of the small working replacement on okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
