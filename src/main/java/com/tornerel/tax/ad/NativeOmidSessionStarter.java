/*
 * Runnable posted by NativeAdLoader.load to the main thread. It creates a native-display OMID
 * session, stores the session and its AdEvents on the loader, starts the session and signals
 * loaded. Any failure is logged, and the loader's fields stay as far as they were set.
 */
package com.tornerel.tax.ad;

import android.util.Log;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.device2.AdSessionUtil;

public class NativeOmidSessionStarter implements Runnable {
    public final NativeAdLoader loader;

    public NativeOmidSessionStarter(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            loader.adSession = AdSessionUtil.createAdSession(TorneRelAds.getContext(),
                    null, CreativeType.NATIVE_DISPLAY, loader.adInfo.enabled);
            if (loader.adSession != null) {
                loader.adEvents = AdEvents.createAdEvents(loader.adSession);

                // loaded() is sent only after start, because OMID expects events on a started
                // session.
                loader.adSession.start();

                if (loader.adEvents != null) {
                    loader.adEvents.loaded();
                }
            }
        } catch (Throwable e) {
            Log.d(StringDecryptor.decrypt(new byte[] {}, new byte[] {}),
                    StringDecryptor.decrypt(new byte[] {},new byte[] {}), e);
        }
    }
}
