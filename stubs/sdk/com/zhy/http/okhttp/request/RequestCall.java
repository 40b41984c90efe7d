// Stand-in for the okhttputils library (com.zhy), not served by Maven Central: the built request of
// the small working replacement on okhttp3. execute() enqueues on the shared OkHttpClient and
// delivers the result on the Android main thread; a non-2xx status goes to onError.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A URL that would not parse reaches execute() as buildError, with no request, and is posted to
 * the callback's onError on the main thread with a null Call and id 0, instead of being thrown.
 */
public class RequestCall {

    /** One client shared by every call. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private final Exception buildError;

    public RequestCall(Request request, Exception buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    public void execute(final StringCallback callback) {
        if (request == null) {
            deliverError(callback, null, buildError);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code() + " for " + call.request().url()));
                        return;
                    }
                    deliverResponse(callback, text);
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverResponse(final StringCallback callback, final String text) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(text, 0);
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
