/*
 * Timer task that formats a slot's time label on each run and posts it to the UI thread through a
 * label runnable. With startValue above 0 it shows endValue and startValue joined by a dash.
 * Otherwise it shows endValue, taken as seconds, as a clock time read from the shared Calendar.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

final class PlaybackTimerTask extends TimerTask {
    private MainActivity activity;
    private Calendar calendar;
    private VideoSlot holder;

    PlaybackTimerTask(final MainActivity activity, Calendar calendar, VideoSlot holder) {
        this.activity = activity;
        this.calendar = calendar;
        this.holder = holder;
    }

    @Override
    public final void run() {
        calendar.setTimeInMillis((long) holder.endValue * 1000L);
        if (holder.startValue > 0.0) {
            // endValue is in seconds, so 3725.0 formats as 01:02:05. A startValue of 90.5 becomes
            // 90500 ms and is shown after it as 00:01:30.
            String text = String.format("%02.0f:%02.0f:%02.0f", Math.floor(holder.endValue / 3600.0), Math.floor((holder.endValue % 3600.0) / 60.0), holder.endValue % 60.0);
            long millis = (long) (holder.startValue * 1000.0);
            text = text + " - " + String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1L), TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1L));
            activity.runOnUiThread(new ElapsedLabelRunnable(this, holder, text));
        } else {
            // Calendar fields follow the calendar's time zone, so an endValue of 3725 shows as
            // 01:02:05 only in UTC.
            String text = String.format("%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            activity.runOnUiThread(new ClockLabelRunnable(this, holder, text));
        }
    }
}
