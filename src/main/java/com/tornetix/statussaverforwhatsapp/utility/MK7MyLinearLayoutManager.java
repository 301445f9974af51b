package com.tornetix.statussaverforwhatsapp.utility;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of the media lists.
 */
public class MK7MyLinearLayoutManager extends LinearLayoutManager {

    public MK7MyLinearLayoutManager(Context context) {
        super(context);
    }
}
