package com.base.http.interceptor;

/**
 * 随请求一起发送的附件（如 UploadFile）。Request.interceptors 不为空时按 multipart 上传。
 */
public interface Interceptor {
}
