/*
 * Status fields shared by the responses that extend it; being Serializable, every subclass is too.
 */
package com.vellalin.music.bean;

import java.io.Serializable;

/**
 * v3 接口返回的公共字段。
 */
public class VellalinBaseEntity implements Serializable {

    public boolean success;

    public String message;

    public String info;

    public String status;

    public String errorCode;
}
