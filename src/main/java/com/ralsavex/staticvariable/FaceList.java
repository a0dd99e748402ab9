package com.ralsavex.staticvariable;

/**
 * 与 StaticResources 同一份表情（直播间用这个名字）
 */
public class FaceList extends StaticResources {
}
