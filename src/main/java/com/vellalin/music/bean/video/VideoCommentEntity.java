/*
 * One comment on a video: its id, the commenter's nickname and icon, the text, creation date and
 * upvote count, all strings with getters only.
 */
package com.vellalin.music.bean.video;

/**
 * 视频评论。
 */
public class VideoCommentEntity {
    private String commentId;
    private String nickname;
    private String icon;
    private String content;
    private String createDate;
    /**
     * The upvote count is text; parse it before incrementing.
     */
    private String upvoteCount;

    public String getCommentId() {
        return commentId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUpvoteCount() {
        return upvoteCount;
    }
}
