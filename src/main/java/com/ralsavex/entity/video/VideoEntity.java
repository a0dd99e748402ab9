/*
 * Video record that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same sixteen values in the same
 * order. Adding, removing or reordering a field therefore means changing both together, or later
 * values are read from the wrong slots.
 */
package com.ralsavex.entity.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 视频Entity
 */
public class VideoEntity implements Parcelable{

    public String id; // 视频Id
    @SerializedName("room_id") public String roomId; // 主播Id
    @SerializedName("name") public String title; // 标题
    @SerializedName("video_name") public String videoName; // 视频名称
    public String photo; // 视频图片
    @SerializedName("url") public String videoUrl; // 视频地址
    @SerializedName("room_nickname") public String nickName; // 主播昵称
    public int price; // 金豆价格
    @SerializedName("video_price") public int videoPrice; // 金币价格
    @SerializedName("time") public String duration; // 上传视频的时长
    @SerializedName("video_time") public String videoDuration; // 视频的实际时长
    @SerializedName("is_pay") public boolean isBuy; // 是否购买
    @SerializedName("total_sales") public int totalSales; // 视频的销售量
    @SerializedName("paytime") public String payTime; // 购买时间
    @SerializedName("addtime") public String addTime; // 添加时间
    /**
     * Neither written to nor read from the parcel, so it is null in a copy rebuilt from one.
     */
    public String info; // 简介

    // 是否选中
    public boolean isSelected;

    public VideoEntity(){}

    protected VideoEntity(Parcel in) {
        id = in.readString();
        roomId = in.readString();
        title = in.readString();
        videoName = in.readString();
        photo = in.readString();
        videoUrl = in.readString();
        nickName = in.readString();
        price = in.readInt();
        videoPrice = in.readInt();
        duration = in.readString();
        videoDuration = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isBuy = in.readByte() != 0;
        totalSales = in.readInt();
        payTime = in.readString();
        addTime = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild one entity
     * and newArray to allocate arrays of them.
     */
    public static final Parcelable.Creator<VideoEntity> CREATOR = new Parcelable.Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(roomId);
        dest.writeString(title);
        dest.writeString(videoName);
        dest.writeString(photo);
        dest.writeString(videoUrl);
        dest.writeString(nickName);
        dest.writeInt(price);
        dest.writeInt(videoPrice);
        dest.writeString(duration);
        dest.writeString(videoDuration);
        dest.writeByte((byte) (isBuy ? 1 : 0));
        dest.writeInt(totalSales);
        dest.writeString(payTime);
        dest.writeString(addTime);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
