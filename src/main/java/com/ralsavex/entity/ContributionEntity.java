/*
 * Reply holding four contribution rankings. Each entry is Parcelable, so it can travel inside an
 * Intent or Bundle.
 */
package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 房间的贡献榜：本场、本月、总榜和周星
 */
public class ContributionEntity extends RalsavexBaseEntity {
    public ArrayList<ListEntity> liveList;
    public ArrayList<ListEntity> monthList;
    public ArrayList<ListEntity> allList;
    public ArrayList<ListEntity> weekStarList;

    public static class ListEntity implements Parcelable {
        public String id;
        public String nickname;
        public String avatar;
        public String richlevel;
        public String coin;

        public ListEntity() {
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them: id, nickname, avatar,
         * richlevel, coin. Changing one order without the other scrambles the fields.
         */
        protected ListEntity(Parcel in) {
            id = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            richlevel = in.readString();
            coin = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeString(richlevel);
            dest.writeString(coin);
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Android's Parcel machinery looks up CREATOR to rebuild entries, both single ones and
         * arrays.
         */
        public static final Creator<ListEntity> CREATOR = new Creator<ListEntity>() {
            @Override
            public ListEntity createFromParcel(Parcel in) {
                return new ListEntity(in);
            }

            @Override
            public ListEntity[] newArray(int size) {
                return new ListEntity[size];
            }
        };
    }
}
