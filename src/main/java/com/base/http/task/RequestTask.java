/*
 * Runs one Request over HttpURLConnection on a background thread, turning the body into a callback
 * result or an AppException. doInBackground loops over perform for retries and lets the callback
 * parse the raw text; onPostExecute then routes the result to onSuccess or onFailure unless the
 * request was cancelled. perform builds the address, headers and body, picks multipart when
 * interceptors are present, and reads the response through a ResponseHandler or as UTF-8 text.
 */
package com.base.http.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.base.http.Request;
import com.base.http.callback.ResponseHandler;
import com.base.http.entity.UploadFile;
import com.base.http.error.AppException;
import com.base.http.interceptor.Interceptor;
import com.vellalin.music.core.api.Backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 在后台线程用 HttpURLConnection 执行一个 Request，失败时按 retryCount 重试，
 * 在主线程把结果交给 callback.onSuccess 或 onFailure。
 * 请求体是 content 里编码好的参数（GET 时接在地址后面）；interceptors 里有 UploadFile 时
 * 按 multipart 上传参数和文件。地址都经 Backend.resolve 换到本地后台。
 */
public class RequestTask extends AsyncTask<Void, Integer, Object> {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    private final Request request;

    public RequestTask(Request request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Void... params) {
        AppException error = null;
        // Runs retryCount + 1 times at most: retryCount 2 gives attempts 0, 1 and 2; a negative
        // count gives one attempt.
        for (int attempt = 0; attempt <= Math.max(request.retryCount, 0); attempt++) {
            try {
                request.checkCancelled();
                String raw = perform();
                // With no callback the body is still read, but nothing is parsed or delivered.
                if (request.callback == null) {
                    return null;
                }
                try {
                    // A null or empty body skips parsing and uses getDefaultResult.
                    return TextUtils.isEmpty(raw) ? request.callback.getDefaultResult()
                            : request.callback.parseResult(raw);
                } catch (RuntimeException e) {
                    // A parse failure is returned, not thrown, so it is not retried.
                    return new AppException(AppException.ErrorType.JSON, String.valueOf(e.getMessage()));
                }
            } catch (AppException e) {
                error = e;
                // 只有网络出错、超时才重试
                if (e.type != AppException.ErrorType.IO && e.type != AppException.ErrorType.TIMEOUT) {
                    break;
                }
            }
        }
        // Holds the last failure; reached only when every attempt failed or a non-retryable error
        // broke the loop.
        return error;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        // 已取消的请求由 Request.cancel 通知过 onCancelled
        if (request.cancelled || request.callback == null) {
            return;
        }
        // Any value that is not an AppException, including null, counts as success.
        if (result instanceof AppException) {
            request.callback.onFailure((AppException) result);
        } else {
            request.callback.onSuccess(result);
        }
    }

    private String perform() throws AppException {
        HttpURLConnection conn = null;
        try {
            boolean hasBody = request.method == Request.RequestMethod.POST
                    || request.method == Request.RequestMethod.PUT;
            String url = Backend.resolve(request.url);
            if (!hasBody && !TextUtils.isEmpty(request.content)) {
                // Example: list?page=1 with content size=20 becomes list?page=1&size=20; without a
                // ? it becomes list?size=20.
                url += (url.contains("?") ? "&" : "?") + request.content;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(request.method.name());
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any interceptor triggers multipart, whatever the method, and that branch also writes
            // content as parts.
            if (request.interceptors != null && !request.interceptors.isEmpty()) {
                writeMultipart(conn);
            } else if (hasBody) {
                // A caller-set Content-Type header is kept; the form default is only a fallback.
                if (conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // Null content sends an empty body.
                out.write((request.content == null ? "" : request.content).getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Checked again after the round trip so a request cancelled meanwhile does not read
            // the body.
            request.checkCancelled();
            if (code >= 400) {
                // Status 400 and above becomes SERVER, which the retry loop does not retry.
                throw new AppException(AppException.ErrorType.SERVER, "HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ResponseHandler handler = request.responseHandler;
                // A request-level handler wins; otherwise a callback that implements
                // ResponseHandler, such as FileCallback, reads the stream.
                if (handler == null && request.callback instanceof ResponseHandler) {
                    handler = (ResponseHandler) request.callback;
                }
                return handler != null ? handler.handleResponse(in) : readString(in);
            } finally {
                in.close();
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is caught before IOException because it is a subclass; this
            // order keeps timeouts typed as TIMEOUT.
            throw new AppException(AppException.ErrorType.TIMEOUT, String.valueOf(e.getMessage()));
        } catch (IOException e) {
            throw new AppException(AppException.ErrorType.IO, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on success and on every
                // failure.
                conn.disconnect();
            }
        }
    }

    /**
     * 写 multipart 请求体：先是 content 里的各个参数，再是各个 UploadFile。
     * 调用方在 Content-Type 头里给了 boundary 时用它，否则自己生成。
     */
    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String type = conn.getRequestProperty("Content-Type");
        String boundary;
        if (type != null && type.contains("boundary=")) {
            // Takes everything after boundary= to the end: multipart/form-data; boundary=abc gives
            // abc.
            boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        } else {
            // Time-based boundary, written into the header so it matches the body.
            boundary = "----RequestTask" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        }
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        try {
            if (!TextUtils.isEmpty(request.content)) {
                for (String pair : request.content.split("&")) {
                    int eq = pair.indexOf('=');
                    // Each name and value is URL-decoded because content is form-encoded; a pair
                    // without = gets an empty value.
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                            + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
                }
            }
            for (Interceptor interceptor : request.interceptors) {
                // Interceptors other than UploadFile are skipped.
                if (!(interceptor instanceof UploadFile)) {
                    continue;
                }
                UploadFile file = (UploadFile) interceptor;
                File source = new File(file.getPath());
                // filename is the last path element of the local file, not the field name.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getName()
                        + "\"; filename=\"" + source.getName() + "\"\r\nContent-Type: "
                        + (file.getContentType() == null ? "application/octet-stream" : file.getContentType())
                        + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(source);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                // CRLF ends the file data before the next boundary.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary has two trailing dashes, ending the body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Buffers the whole body in memory and always decodes it as UTF-8, ignoring any response
        // charset.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // 8 KB buffer; read returns -1 at the end of the stream.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
