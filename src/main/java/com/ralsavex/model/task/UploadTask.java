/*
 * Posts a multipart form in the background. The caller fills url, boundary, params and files, then
 * executes. doInBackground writes each text field, each file and the closing boundary, then reads
 * the whole reply as UTF-8. The stored access token is sent as a bearer header when present, and
 * any HTTP error or exception yields null for onPostExecute.
 */
package com.ralsavex.model.task;

import android.content.Context;
import android.os.AsyncTask;

import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.api.Backend;
import com.vellalin.music.core.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 在后台线程按 multipart 上传参数和文件（带登录令牌），onPostExecute 收到应答字符串，失败时为 null
 */
public abstract class UploadTask extends AsyncTask<Void, Void, Object> {

    public String url;
    /**
     * Must be set before execution and must not occur inside any field value or file content,
     * since it separates the parts.
     */
    public String boundary;
    /** 表单字段名 → 本地文件路径 */
    public Map<String, String> files;
    public Map<String, String> params;

    @Override
    protected Object doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            // Backend.resolve maps the stored URL to the configured backend before connecting.
            conn = (HttpURLConnection) new URL(Backend.resolve(url)).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            Context context = MyApplication.getContext();
            String token = (String) SPUtils.get(context, "access_token", "");
            // Every header is set before getOutputStream, because HttpURLConnection rejects
            // request properties once it is connected.
            if (!token.isEmpty()) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            OutputStream out = conn.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // With boundary B and a field uid=42, this writes "--B\r\nContent-Disposition:
                    // form-data; name=\"uid\"\r\n\r\n42\r\n".
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, String> e : files.entrySet()) {
                    File file = new File(e.getValue());
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/*\r\n\r\n").getBytes("UTF-8"));
                    // copy closes the file stream itself once its bytes are written.
                    copy(new FileInputStream(file), out);
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing boundary ends with two extra dashes, which marks the last part as
            // complete.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Any status of 400 or more gives null without reading the error body.
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(conn.getInputStream(), body);
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        try {
            // read returns -1 at end of stream. The input is closed in every case, while the
            // output is left open for the caller.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
