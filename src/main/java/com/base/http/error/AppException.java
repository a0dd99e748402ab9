/*
 * Request failure carrying an ErrorType; RequestTask retries only IO and TIMEOUT failures.
 */
package com.base.http.error;

/**
 * 请求失败的原因
 */
public class AppException extends Exception {

    public enum ErrorType {
        /** 请求已取消 */
        CANCEL,
        /** 连接或读取超时 */
        TIMEOUT,
        /** 服务器返回错误状态码 */
        SERVER,
        /** 网络或文件读写出错 */
        IO,
        /** 返回内容解析失败 */
        JSON
    }

    public final ErrorType type;

    public AppException(ErrorType type, String message) {
        super(message);
        this.type = type;
    }
}
