package com.tornerel.tax.mraid;

import android.content.Context;
import android.net.Uri;

import com.tornerel.tax.ui.listener.AdWebView;

import java.util.Locale;

/**
 * The web view for MRAID ads. Ahead of the markup it defines the {@code mraid} object the ad
 * calls; {@code mraid.open(url)} and {@code mraid.close()} reach the SDK as mraid://open?url=...
 * and mraid://close, which go to the listener's onLoadUrl and onClose.
 */
public class MraidWebView extends AdWebView {

    public enum NativeCloseButton {
        ENABLED
    }

    public enum OrientationMode {
        AD_CONTROLLED
    }

    public enum PlacementType {
        INLINE
    }

    public final NativeCloseButton nativeCloseButton;
    public final OrientationMode orientationMode;
    public final PlacementType placementType;

    public MraidWebView(Context context, NativeCloseButton nativeCloseButton,
                        OrientationMode orientationMode, PlacementType placementType) {
        super(context);
        this.nativeCloseButton = nativeCloseButton;
        this.orientationMode = orientationMode;
        this.placementType = placementType;
    }

    @Override
    public void loadHtmlResponse(String html) {
        String placement = placementType.name().toLowerCase(Locale.US);
        super.loadHtmlResponse("<script>window.mraid={"
                + "getVersion:function(){return '2.0';},"
                + "getState:function(){return 'default';},"
                + "getPlacementType:function(){return '" + placement + "';},"
                + "isViewable:function(){return true;},"
                + "addEventListener:function(e,f){if(e==='ready'){setTimeout(f,0);}},"
                + "removeEventListener:function(){},"
                + "useCustomClose:function(){},"
                + "open:function(u){location.href='mraid://open?url='+encodeURIComponent(u);},"
                + "close:function(){location.href='mraid://close';}};</script>" + html);
    }

    @Override
    public boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"mraid".equals(uri.getScheme())) {
            return super.handleUrl(url);
        }
        if (listener != null) {
            if ("close".equals(uri.getHost())) {
                listener.onClose();
            } else if ("open".equals(uri.getHost())) {
                listener.onLoadUrl(uri.getQueryParameter("url"));
            }
        }
        return true;
    }
}
