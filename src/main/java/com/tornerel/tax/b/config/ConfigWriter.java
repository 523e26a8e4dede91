package com.tornerel.tax.b.config;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.device2.AdSessionUtil;
import com.tornerel.tax.tracking2.EventTracker;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.network.ApiRequests;

import java.io.FileOutputStream;

public class ConfigWriter implements ApiRequests.JsonCallback {

    public final Context context;
    public final EventTracker eventTracker;

    public ConfigWriter(Context context, EventTracker eventTracker) {
        this.context = context;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onResult(int code, String message, String json) {
        if (!TextUtils.isEmpty(json)) {
            if (TextUtils.isEmpty(json)) {
                LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-78, 66}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-77, 28}));
            } else if (TorneRelAds.getContext() == null) {
                LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{}));
            } else {
                String path = AdsConfig.getConfigFilePath();
                if (TextUtils.isEmpty(path)) {
                    LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{65, 117}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-92, 91}));
                } else {
                    try {
                        String cipherText = null;
                        byte[] encryptKey = AdSessionUtil.deriveKey(AdsConfig.configKey.getBytes());
                        byte[] contentBytes = json.getBytes();
                        byte[] encContent = AdSessionUtil.encrypt(encryptKey, contentBytes);
                        cipherText = AdSessionUtil.encode(encContent);
                        try (FileOutputStream fos = new FileOutputStream(path)) {
                            fos.write(cipherText.getBytes());
                        }
                        AdsConfig.loadConfig(true);
                        LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{45, -50}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{81, 105}));
                    } catch (Exception e) {
                        LogUtil.iv(Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-49, 2}), Decryptor.Codec.decrypt(new byte[]{}, new byte[]{-56, 108}) + e);
                    }
                }
            }
            AdsConfig.initialize(this.context, this.eventTracker);
            AdsConfig.reportInstalledApps(this.context);
        }
    }
}
