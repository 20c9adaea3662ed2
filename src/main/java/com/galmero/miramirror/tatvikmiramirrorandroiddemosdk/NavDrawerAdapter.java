/*
 * RecyclerView adapter for the navigation drawer. Position 0 is a header with title, broadcast and
 * security controls, and every later position is a device row built from a VideoSlot.
 * onCreateViewHolder inflates the layout for the type that getItemViewType returns.
 * onBindViewHolder fills the row and attaches click listeners that forward to the
 * NavDrawerCallback. The broadcastOn and securityOn flags live here, so the toggle listeners can
 * flip them across rebinds.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

public final class NavDrawerAdapter extends RecyclerView.Adapter {
    /**
     * Both start true and are flipped by BroadcastToggleListener and SecurityToggleListener on
     * each click.
     */
    boolean broadcastOn = true;
    public NavDrawerCallback listener;
    boolean securityOn = true;
    EditText titleEdit;
    private Context context = null;
    private int headerViewType = 2;
    /**
     * getItemCount counts the header, so index 0 is taken by it and never read as a VideoSlot.
     * Every other entry must be a VideoSlot, since rows cast items.get(position).
     */
    private ArrayList items;
    private int rowViewType = 1;
    private int selectedIndex = -1;

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NavViewHolder navViewHolder = (NavViewHolder) viewHolder;
        if (navViewHolder.viewType == 1) {
            VideoSlot videoSlot = (VideoSlot) this.items.get(i);
            // The volume-up icon marks the selected slot, the one whose audio AudioDecoderThread
            // does not zero out.
            if (videoSlot.selected) {
                navViewHolder.audioIcon.setImageResource(R.drawable.ic_volume_up_white_36dp);
            } else {
                navViewHolder.audioIcon.setImageResource(R.drawable.ic_volume_off_white_36dp);
            }
            navViewHolder.deviceName.setText(videoSlot.text);
            navViewHolder.connectionId.setText(videoSlot.name);
            navViewHolder.ejectButton.setImageResource(R.drawable.ic_eject_white_36dp);
            // Each listener captures the position at bind time and passes it to the callback on
            // click.
            navViewHolder.audioIcon.setOnClickListener(new RowSelectListener(this, i));
            navViewHolder.ejectButton.setOnClickListener(new RowEjectListener(this, i));
            return;
        }
        navViewHolder.titleEditButton.setOnClickListener(new TitleEditListener(this, navViewHolder));
        navViewHolder.broadcastButton.setOnClickListener(new BroadcastToggleListener(this, navViewHolder));
        navViewHolder.securityButton.setOnClickListener(new SecurityToggleListener(this, navViewHolder));
        // Updated to the header's title field on every header bind.
        this.titleEdit = navViewHolder.titleEdit;
    }

    public NavDrawerAdapter(ArrayList arrayList, NavDrawerCallback navDrawerCallback, Context context) {
        this.items = arrayList;
        this.listener = navDrawerCallback;
        this.context = context;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        if (i == 1) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nav_drawer_row_layout_list, viewGroup, false);
            return new NavViewHolder(this, inflate, i);
        } else if (i != 0) {
            // getItemViewType only returns 0 or 1, so this branch is not reached from it.
            return null;
        } else {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nav_drawer_header_row, viewGroup, false);
            return new NavViewHolder(this, inflate, i);
        }
    }

    // Position 0 is the header row, every other position a device row
    public final int getItemViewType(int i) {
        return i == 0 ? 0 : 1;
    }
}
