package com.ralsavex.staticvariable;

/**
 * 与 ApiUrls 同一套地址（送礼对话框用这个名字）
 */
public class UrlConstants extends ApiUrls {
}
