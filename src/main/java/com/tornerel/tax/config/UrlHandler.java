package com.tornerel.tax.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;

import java.util.EnumSet;

/**
 * A URL opener that tries the configured {@link UrlAction}s in turn.
 */
public class UrlHandler {
    public static final EnumSet<UrlAction> DEFAULT_ACTIONS = EnumSet.of(
            UrlAction.HANDLE_PHONE_SCHEME,
            UrlAction.OPEN_APP_MARKET,
            UrlAction.OPEN_NATIVE_BROWSER,
            UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
            UrlAction.FOLLOW_DEEP_LINK);

    public static final UrlHandlerListener NO_OP_LISTENER = new UrlHandlerListener() {
        @Override
        public void onFailure(String url, UrlAction urlAction) {
        }

        @Override
        public void onSuccess(String url, UrlAction urlAction) {
        }
    };

    public EnumSet<UrlAction> actions;
    public UrlHandlerListener listener;

    public boolean reported;

    public interface UrlHandlerListener {
        void onFailure(String url, UrlAction urlAction);

        void onSuccess(String url, UrlAction urlAction);
    }

    public static UrlHandlerListener getNoOpListener() {
        return NO_OP_LISTENER;
    }

    public UrlHandler(EnumSet<UrlAction> actions, UrlHandlerListener
            listener) {
        this.actions = EnumSet.copyOf(actions);
        this.listener = listener;
        reported = false;
    }

    /**
     * Tries each configured action that accepts the URL and returns true as soon as one of them
     * handles it. Success is reported to the listener only once; a failure names the last action
     * that threw, or NOOP if none was tried.
     */
    public boolean openUrl(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            // The message is built but not logged
            Decryptor.StringDecryptor.decrypt(new byte[]{ }, new byte[]{ 103, 115 });
            notifyFailed(url, null, null);
            return false;
        }

        UrlAction lastFailedUrlAction = UrlAction.NOOP;
        final Uri uri = Uri.parse(url);

        for (UrlAction urlAction : actions) {
            if (urlAction.shouldTryHandlingUrl(uri)) {
                try {
                    urlAction.handleUrl(this, context, uri);
                    if (!reported) {
                        listener.onSuccess(uri.toString(), urlAction);
                        reported = true;
                    }
                    return true;
                } catch (Exception e) {
                    LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[]{ }, new byte[]{ }), Decryptor.StringDecryptor.decrypt(new byte[]{ }, new byte[]{ }) + e);
                    lastFailedUrlAction = urlAction;
                }
            }
        }

        final String errorMessage = Decryptor.StringDecryptor.decrypt(new byte[]{  }, new byte[]{ 98, 104 }) + url;

        notifyFailed(url, lastFailedUrlAction, null);
        return false;
    }

    /**
     * Reports a failure to the listener, using NOOP when no action is given.
     */
    public final void notifyFailed(
            final String url,
            final UrlAction lastFailedUrlAction,
            final Throwable throwable) {
        UrlAction notifiableUrlAction = (lastFailedUrlAction != null) ?
                lastFailedUrlAction : UrlAction.NOOP;

        listener.onFailure(url, notifiableUrlAction);
    }
}
