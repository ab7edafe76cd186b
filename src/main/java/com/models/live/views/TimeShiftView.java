package com.models.live.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.EpgAdapter;
import dream.tube359.R;
import listeners.OnItemSelectListener;

/**
 * The time-shift list: the playing channel's past programmes, in the day's order, the latest
 * last; choosing one tells the listener its position, which is its position in the channel's day.
 */
public class TimeShiftView extends RecyclerView {
    public interface OnTimeShiftListener extends OnItemSelectListener {
    }

    public final EpgAdapter adapter;

    public TimeShiftView(Context context, OnTimeShiftListener listener) {
        super(context);
        setBackgroundResource(R.color.live_panel);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new EpgAdapter(listener, null);
        setAdapter(adapter);
    }
}
