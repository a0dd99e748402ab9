/*
 * One file part of a multipart upload; as an Interceptor it goes in a request's interceptors, and
 * RequestTask writes a part from its name, path and content type.
 */
package com.base.http.entity;

import com.base.http.interceptor.Interceptor;

/**
 * multipart 上传的一个文件
 */
public class UploadFile implements Interceptor {

    /**
     * 表单字段名，如 "idcardimg"
     */
    private String name;
    /**
     * 本地文件路径
     */
    private String path;
    /**
     * 如 "image/*"
     */
    private String contentType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Null makes RequestTask send application/octet-stream.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
