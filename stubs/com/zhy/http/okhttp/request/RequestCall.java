// Stand-in for okhttputils (com.zhy.http.okhttp): a built request, run asynchronously with a
// Callback (results on the main thread) or synchronously with execute().
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request on the calling thread and returns the response (the caller closes it). */
    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * Enqueues the request: onBefore on the main thread, parseNetworkResponse on the worker thread,
     * then onResponse or onError (a failure or a non-2xx code), then onAfter, on the main thread.
     * A call cancelled through cancelTag reports nothing further.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        // Always 0 in this stub; okhttputils passes the id set with the builder's id(int), which
        // this stub has no setter for.
        final int id = 0;
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call = utils.getOkHttpClient().newCall(request);
        utils.runOnMain(() -> callback.onBefore(request, id));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) fail(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // okhttputils reports a call cancelled at this point through onError, with an
                    // IOException reading "Canceled!".
                    if (c.isCanceled()) return;
                    // The 2xx check is fixed here; okhttputils asks callback.validateReponse
                    // instead, which a subclass may override.
                    if (!response.isSuccessful()) {
                        fail(c, new IOException("request failed, response code " + response.code()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    utils.runOnMain(() -> {
                        if (c.isCanceled()) return;
                        callback.onResponse(result, id);
                        callback.onAfter(id);
                    });
                } catch (Exception e) {
                    if (!c.isCanceled()) fail(c, e);
                } finally {
                    response.close();
                }
            }

            private void fail(Call c, Exception e) {
                utils.runOnMain(() -> {
                    if (c.isCanceled()) return;
                    callback.onError(c, e, id);
                    callback.onAfter(id);
                });
            }
        });
    }
}
