/*
 * Drops clicks that arrive less than 1000 ms after the last accepted one, across all instances,
 * since lastClickTime is static. With a click at 5000 ms accepted, one at 5600 ms is ignored and
 * one at 6000 ms passes.
 */
package io.velvato.ui.allowapp;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }
}
