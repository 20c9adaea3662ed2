/*
 * Actions the drawer's click listeners forward; row methods receive the clicked adapter position.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.widget.EditText;

public interface NavDrawerCallback {
    void onBroadcastToggled();

    void onEject(int i);

    void onRowSelected(int i);

    void onSecurityToggled();

    int readTitle(EditText editText);
}
