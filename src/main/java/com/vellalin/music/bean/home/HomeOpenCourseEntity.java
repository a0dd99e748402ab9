package com.vellalin.music.bean.home;

/**
 * 首页公开课频道的一项。
 */
public class HomeOpenCourseEntity {
}
