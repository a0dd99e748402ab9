package com.vellalin.music.ui.fragment.livepush;

import android.support.v4.app.DialogFragment;

/**
 * The buttons of {@link TipDialogFragment}; the dialog closes after either call.
 */
public interface TipDialogListener {

    void onPositiveClick(DialogFragment dialog);

    void onNegativeClick(DialogFragment dialog);
}
