/*
 * Gson-mapped record for one organization in a list, renaming JSON keys such as logo, richlevel,
 * name and singercnt to readable fields.
 */
package com.vellalin.music.ralsavex;

import com.google.gson.annotations.SerializedName;

public class Organization {
    public String id;
    @SerializedName("logo")
    public String logoUrl;
    @SerializedName("richlevel")
    public int level;
    @SerializedName("name")
    public String title;
    @SerializedName("nickname_all")
    public String chairMan;
    @SerializedName("singercnt")
    public String teacherNum;
}
