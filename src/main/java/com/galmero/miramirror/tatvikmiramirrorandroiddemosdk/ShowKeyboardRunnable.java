/*
 * Focuses the given text field, then asks the InputMethodManager to show the soft keyboard for it.
 * showSoftInput acts on the focused view, and SHOW_FORCED keeps the keyboard up until it is hidden
 * explicitly.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
    private MainActivity activity;
    private EditText input;

    ShowKeyboardRunnable(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void run() {
        this.input.requestFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.input, InputMethodManager.SHOW_FORCED);
    }
}
