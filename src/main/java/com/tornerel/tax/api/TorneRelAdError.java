package com.tornerel.tax.api;

/**
 * An ad error handed to {@code AdListener.onAdLoadFailed}: a code and a message. Codes 1 to 7
 * are those that {@code TorneRelAdsUtils.getAdError} maps from.
 */
public class TorneRelAdError {
    public static final int INVALID_REQUEST = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int NO_FILL = 3;
    public static final int TIME_OUT = 4;
    public static final int SHOW_FAILED = 5;
    public static final int NO_CONTENT = 6;
    public static final int INTERNAL_ERROR = 7;
    public static final int PARSE_ERROR = 8;
    public static final int DOWNLOAD_ERROR = 9;

    private final int code;
    private final String message;

    public TorneRelAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static TorneRelAdError invalidRequest(String message) {
        return new TorneRelAdError(INVALID_REQUEST, message);
    }

    public static TorneRelAdError networkError(String message) {
        return new TorneRelAdError(NETWORK_ERROR, message);
    }

    public static TorneRelAdError noFill(String message) {
        return new TorneRelAdError(NO_FILL, message);
    }

    public static TorneRelAdError timeOut(String message) {
        return new TorneRelAdError(TIME_OUT, message);
    }

    public static TorneRelAdError showFailedError(String message) {
        return new TorneRelAdError(SHOW_FAILED, message);
    }

    public static TorneRelAdError noContent(String message) {
        return new TorneRelAdError(NO_CONTENT, message);
    }

    public static TorneRelAdError internalError(String message) {
        return new TorneRelAdError(INTERNAL_ERROR, message);
    }

    public static TorneRelAdError parseError(String message) {
        return new TorneRelAdError(PARSE_ERROR, message);
    }

    public static TorneRelAdError downloadError(String message) {
        return new TorneRelAdError(DOWNLOAD_ERROR, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
