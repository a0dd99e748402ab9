package com.vellalin.music.live;

import java.util.ArrayList;

/**
 * Constants of the live chat: the emoticons of the face panel (asset paths) and the panel's grid.
 */
public class RalsavexStaticVariable {

    /** Columns of one face page. */
    public static final int CHATFACE_COLUMNS = 7;
    /** Rows of one face page; the last cell of a page is the delete key. */
    public static final int CHATFACE_ROWS = 3;

    /** The emoticons face/common/1.png .. 24.png, sent in the text as [:1] .. [:24]. */
    public static ArrayList<String> chatFaceList = new ArrayList<>();

    static {
        for (int i = 1; i <= 24; i++) {
            chatFaceList.add("face/common/" + i + ".png");
        }
    }
}
