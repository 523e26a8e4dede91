// Stand-in for the Bigo Ads SDK (not rebuilt): keeps the last consent given for each kind.
package sg.bigo.ads;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

public final class BigoAdSdk {
    public static final Map<ConsentOptions, Boolean> consent = new EnumMap<>(ConsentOptions.class);

    public static void setUserConsent(Context context, ConsentOptions option, boolean consented) {
        consent.put(option, consented);
    }
}
