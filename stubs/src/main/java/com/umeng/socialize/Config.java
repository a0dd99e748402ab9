// Stand-in for the Umeng share SDK (not served here): the global share settings.
package com.umeng.socialize;

public class Config {

    public static boolean OpenEditor = true;
}
