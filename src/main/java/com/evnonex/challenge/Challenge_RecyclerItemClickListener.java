package com.evnonex.challenge;

import android.content.Context;

import com.evnonex.plankworkout.listners.RecyclerItemClickListener;

/**
 * The name the challenge screens use for RecyclerItemClickListener; its onItemClickListener is
 * inherited, so Challenge_RecyclerItemClickListener.onItemClickListener names the same interface.
 */
public class Challenge_RecyclerItemClickListener extends RecyclerItemClickListener {

    public Challenge_RecyclerItemClickListener(Context context, onItemClickListener listener) {
        super(context, listener);
    }
}
