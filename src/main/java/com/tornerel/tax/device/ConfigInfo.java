package com.tornerel.tax.device;

import android.content.Context;

/**
 * Where the event sender takes the device's ids from: the device id and the advertising
 * id.
 */
public interface ConfigInfo {

    String getDeviceId(Context context);

    String getAdvertisingId(Context context);
}
