/*
 * Callback that streams the response body into a file and hands its path to onSuccess through the
 * default parseResult.
 */
package com.base.http.callback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把响应内容保存到 setFilePath 指定的文件，onSuccess 收到该文件路径（String）
 */
public abstract class FileCallback extends RequestCallback<Object, String> implements ResponseHandler {

    private String filePath;

    /**
     * Returns this for chaining; the path must be set before the response arrives.
     */
    public FileCallback setFilePath(String path) {
        this.filePath = path;
        return this;
    }

    @Override
    public String handleResponse(InputStream in) throws IOException {
        // Overwrites any existing file; the input stream is left for the caller to close.
        OutputStream out = new FileOutputStream(filePath);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
        return filePath;
    }
}
