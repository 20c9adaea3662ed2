/*
 * On click, hides the soft keyboard through the activity's InputMethodManager using the clicked
 * view's window token; flags 0 means the hide is not limited to implicitly shown keyboards.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements View.OnClickListener {
    private MainActivity activity;

    HideKeyboardClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
