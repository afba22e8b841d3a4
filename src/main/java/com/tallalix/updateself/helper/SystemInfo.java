package com.tallalix.updateself.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class SystemInfo {
    /**
     * True when the battery is charging or at least minLevel (0 to 1) full, as the sticky
     * battery broadcast last told; false when there is none.
     */
    public static boolean isBatteryReliable(Context context, float minLevel) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        float level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                / (float) battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL || level >= minLevel;
    }
}
