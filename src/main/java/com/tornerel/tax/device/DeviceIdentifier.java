/*
 * Supplies two device identifiers to ConfigInfo callers. One is a system settings value, read once
 * and then held in the shared DeviceInfo.cachedSerial field. The other is an advertising
 * identifier passed through from AdvertisingIdCache.
 */
package com.tornerel.tax.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.device.identity.AdvertisingIdCache;
import com.tornerel.tax.device2.DeviceInfo;

public class DeviceIdentifier implements ConfigInfo {

  @Override
  public String getDeviceId(Context context) {
    // A null or empty cached value triggers a new settings read, so a lookup that returned null is
    // retried on every call.
    if (TextUtils.isEmpty(DeviceInfo.cachedSerial)) {
      DeviceInfo.cachedSerial = Settings.System.getString(
          context.getContentResolver(),
          Decryptor.StringDecryptor.decrypt(new byte[0], new byte[]{-76, 126}));
      Log.d(DeviceInfo.TAG, Decryptor
          .StringDecryptor.decrypt(new byte[0], new byte[0]) + DeviceInfo.cachedSerial);
    }
    return DeviceInfo.cachedSerial;
  }

  @Override
  public String getAdvertisingId(Context context) {
    return AdvertisingIdCache.getAdvertisingId(context);
  }
}
