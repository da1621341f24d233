/*
 * Posts form data through one shared Volley queue and hands the answer to a ResultLinstener.
 * requestService sends the fields url-encoded, and requestServiceWithFile builds a multipart body
 * with MultipartRequest; both go through send, which sets the timeout and queues the request. One
 * Listener object takes both the success and the error callback of a request and forwards them,
 * first calling requestDone when the caller's listener is a ResultListenerImpl. The queue is built
 * on first use, and built again whenever App.getInstance() returns a different object from the one
 * it was made with.
 */
package com.jalvarix.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvarix.online.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's requests: form POSTs to absolute URLs, answers as text on the main thread. Every
 * failure reaches onError; a timeout reaches onIOError first.
 */
public class VolleyUtils {

    private static RequestQueue queue;
    private static App queueApp;

    /**
     * Compares queueApp by identity, so a new App instance gets a new queue rather than reusing
     * the one made with the old object.
     */
    private static RequestQueue queue() {
        if (queue == null || queueApp != App.getInstance()) {
            queueApp = App.getInstance();
            queue = Volley.newRequestQueue(queueApp);
        }
        return queue;
    }

    public static void requestService(String url, final Map<String, String> params, ResultLinstener l) {
        Listener listener = new Listener(l);
        // The same Listener serves as both success and error listener, so either outcome passes
        // through done() before the caller hears of it.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null value is left out, as in the multipart form
                Map<String, String> m = new HashMap<>();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (e.getValue() != null) {
                            m.put(e.getKey(), e.getValue());
                        }
                    }
                }
                return m;
            }
        };
        send(request);
    }

    public static void requestServiceWithFile(String url, Map<String, String> params, String fileField,
                                              List<File> files, ResultLinstener l) {
        send(new MultipartRequest(url, params, fileField, files, new Listener(l)));
    }

    private static void send(Request<?> request) {
        // Sets a 10000 ms timeout with no retries (max retries 0, backoff multiplier 1), so a slow
        // server fails once after ten seconds and arrives at onErrorResponse as a TimeoutError.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        queue().add(request);
    }

    private static class Listener implements Response.Listener<String>, Response.ErrorListener {
        private final ResultLinstener l;

        Listener(ResultLinstener l) {
            this.l = l;
        }

        /**
         * Lets a ResultListenerImpl end its request state before onSuccess or onError runs; any
         * other ResultLinstener gets only the result call.
         */
        private void done() {
            if (l instanceof ResultListenerImpl) {
                ((ResultListenerImpl) l).requestDone();
            }
        }

        @Override
        public void onResponse(String response) {
            done();
            l.onSuccess(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            done();
            // A timeout calls onIOError and then onError, so a listener that handles both sees two
            // calls for one failure.
            if (error instanceof TimeoutError) {
                l.onIOError();
            }
            l.onError();
        }
    }

    /** multipart/form-data: the fields, then each file under fileField. */
    private static class MultipartRequest extends Request<String> {
        /**
         * Chosen once when the class loads, so every multipart request in the process shares it;
         * getBodyContentType and getBody must use this one value for the server to split the
         * parts.
         */
        private static final String BOUNDARY = "----mall" + System.currentTimeMillis();
        private final Map<String, String> params;
        private final String fileField;
        private final List<File> files;
        private final Listener listener;

        MultipartRequest(String url, Map<String, String> params, String fileField, List<File> files, Listener listener) {
            // Request keeps the listener as its error listener, and deliverResponse below hands
            // successes to the same object.
            super(Method.POST, url, listener);
            this.params = params;
            this.fileField = fileField;
            this.files = files;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // For example, with params {a=1} and one file x.jpg under fileField img, the body is:
            // --B, a part named a holding 1, --B, a part headed filename="x.jpg" holding the raw
            // file bytes, then --B-- to close it.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (e.getValue() != null) {
                            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
                if (files != null) {
                    for (File file : files) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
                                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8));
                        // Reads the whole file into memory, so the complete body is held as one
                        // byte array.
                        out.write(Files.readAllBytes(file.toPath()));
                        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    }
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // getBody may throw only AuthFailureError, so a file that cannot be read is
                // wrapped in it and the request fails before any body is sent.
                throw new AuthFailureError("cannot read the file to send", e);
            }
            return out.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                // Decodes with the charset named in Content-Type; parseCharset uses ISO-8859-1
                // when none is named, and a charset Java does not support drops to UTF-8 below.
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data, StandardCharsets.UTF_8);
            }
            // Builds the cache entry from the response headers, the same way StringRequest does.
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
