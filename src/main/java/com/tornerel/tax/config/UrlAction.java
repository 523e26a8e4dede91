package com.tornerel.tax.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * What {@link UrlHandler} can do with a URL. A handler tries its actions in this declaration
 * order; an action that accepts the URL but cannot open it throws, and the next one is tried.
 */
public enum UrlAction {
    /** tel:, sms:, mailto:, geo: and voicemail: links go to the app that handles them. */
    HANDLE_PHONE_SCHEME {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            String scheme = uri.getScheme();
            return "tel".equalsIgnoreCase(scheme) || "voicemail".equalsIgnoreCase(scheme)
                    || "sms".equalsIgnoreCase(scheme) || "mailto".equalsIgnoreCase(scheme)
                    || "geo".equalsIgnoreCase(scheme);
        }

        @Override
        public void handleUrl(UrlHandler urlHandler, Context context, Uri uri) {
            view(context, uri);
        }
    },

    /** market: links and Play Store pages go to the app market. */
    OPEN_APP_MARKET {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return "market".equalsIgnoreCase(uri.getScheme())
                    || "play.google.com".equalsIgnoreCase(uri.getHost())
                    || "market.android.com".equalsIgnoreCase(uri.getHost());
        }

        @Override
        public void handleUrl(UrlHandler urlHandler, Context context, Uri uri) {
            view(context, uri);
        }
    },

    /** Web pages open in the system browser. */
    OPEN_NATIVE_BROWSER {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return isWeb(uri);
        }

        @Override
        public void handleUrl(UrlHandler urlHandler, Context context, Uri uri) {
            view(context, uri);
        }
    },

    /**
     * Web pages stay in the SDK's in-app browser: the browser that owns the handler loads them in
     * place when its listener is told of this action, so there is nothing to start here.
     */
    OPEN_IN_APP_BROWSER {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return isWeb(uri);
        }

        @Override
        public void handleUrl(UrlHandler urlHandler, Context context, Uri uri) {
        }
    },

    /** share://tweet?text=... hands the text to the system's share sheet. */
    HANDLE_SHARE_TWEET {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return "share".equalsIgnoreCase(uri.getScheme()) && "tweet".equalsIgnoreCase(uri.getHost());
        }

        @Override
        public void handleUrl(UrlHandler urlHandler, Context context, Uri uri) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, uri.getQueryParameter("text"));
            Intent chooser = Intent.createChooser(share, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    },

    /**
     * deeplink+://navigate?primaryUrl=...&fallbackUrl=... opens the primary link, or the fallback
     * URL when no app takes the primary one.
     */
    FOLLOW_DEEP_LINK_WITH_FALLBACK {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return "deeplink+".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void handleUrl(UrlHandler urlHandler, Context context, Uri uri) {
            String primaryUrl = uri.getQueryParameter("primaryUrl");
            String fallbackUrl = uri.getQueryParameter("fallbackUrl");
            if (TextUtils.isEmpty(primaryUrl)) {
                throw new IllegalArgumentException("no primaryUrl in " + uri);
            }
            try {
                view(context, Uri.parse(primaryUrl));
            } catch (RuntimeException e) {
                if (TextUtils.isEmpty(fallbackUrl)) {
                    throw e;
                }
                view(context, Uri.parse(fallbackUrl));
            }
        }
    },

    /** Any other scheme is a deep link into an app. */
    FOLLOW_DEEP_LINK {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return !TextUtils.isEmpty(uri.getScheme()) && !isWeb(uri);
        }

        @Override
        public void handleUrl(UrlHandler urlHandler, Context context, Uri uri) {
            view(context, uri);
        }
    },

    /** Takes no URL: what a failure names when no action was tried. */
    NOOP {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return false;
        }

        @Override
        public void handleUrl(UrlHandler urlHandler, Context context, Uri uri) {
        }
    };

    public abstract boolean shouldTryHandlingUrl(Uri uri);

    /** Opens the URL; throws when it cannot (for one, no activity takes the intent). */
    public abstract void handleUrl(UrlHandler urlHandler, Context context, Uri uri) throws Exception;

    static boolean isWeb(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    static void view(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
