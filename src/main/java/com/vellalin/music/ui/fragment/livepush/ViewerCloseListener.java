package com.vellalin.music.ui.fragment.livepush;

import java.util.ArrayList;

/**
 * The buttons of {@link ViewerCloseDialogFragment}.
 */
public interface ViewerCloseListener {

    /**
     * The dialog was closed (its close button or a key).
     */
    void onClose();

    /**
     * "Watch another": roomIds of the first page of rooms, the first live room's id and welcome
     * text, and whether a live room was found.
     */
    void onWatchOther(ArrayList<String> roomIds, String roomId, String welcome, boolean found);
}
