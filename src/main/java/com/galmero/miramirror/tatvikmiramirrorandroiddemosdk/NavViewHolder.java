/*
 * View holder for both drawer layouts. The view type passed in decides which child views are
 * looked up, and the fields belonging to the other layout stay null.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public final class NavViewHolder extends RecyclerView.ViewHolder {
    ImageButton audioIcon;
    ImageButton broadcastButton;
    Button connectionId;
    Button deviceName;
    ImageButton ejectButton;
    private NavDrawerAdapter adapter;
    ImageButton securityButton;
    EditText titleEdit;
    ImageButton titleEditButton;
    int viewType;

    public NavViewHolder(NavDrawerAdapter navDrawerAdapter, View view, int i) {
        super(view);
        this.adapter = navDrawerAdapter;
        // Type 1 is a device row and type 0 the header. The stored viewType is what
        // onBindViewHolder branches on, and it keeps its default of 0 for any other value.
        if (i == 1) {
            this.audioIcon = (ImageButton) view.findViewById(R.id.row_bt_audio_icon);
            this.deviceName = (Button) view.findViewById(R.id.row_bt_dev_name);
            this.connectionId = (Button) view.findViewById(R.id.row_bt_conn_id);
            this.ejectButton = (ImageButton) view.findViewById(R.id.row_bt_eject);
            this.viewType = 1;
        } else if (i == 0) {
            this.titleEdit = (EditText) view.findViewById(R.id.textview_title);
            this.broadcastButton = (ImageButton) view.findViewById(R.id.imgbtn_broadcast_title);
            this.securityButton = (ImageButton) view.findViewById(R.id.imgbtn_sec_lock_title);
            this.titleEditButton = (ImageButton) view.findViewById(R.id.imagebtn_title_edit);
            this.viewType = 0;
            // The header's title field starts out holding the device model from Build.MODEL.
            this.titleEdit.setText(Build.MODEL);
        }
    }
}
