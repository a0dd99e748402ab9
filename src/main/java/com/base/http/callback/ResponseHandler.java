/*
 * Lets a callback or request consume the response stream itself.
 */
package com.base.http.callback;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自行读取响应流（如保存成文件），返回交给回调的原始结果
 */
public interface ResponseHandler {

    String handleResponse(InputStream in) throws IOException;
}
