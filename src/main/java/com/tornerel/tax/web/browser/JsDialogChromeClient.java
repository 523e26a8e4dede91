/*
 * Each of the four dialog callbacks logs the message under a decrypted tag, confirms the result
 * and returns true. The true return tells the WebView the dialog was handled, so it shows no
 * dialog of its own.
 */
package com.tornerel.tax.web.browser;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.log.LogUtil;

/**
 * Confirms every JavaScript dialog without showing it and logs its message.
 */
public class JsDialogChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(final WebView view,
                             final String url,
                             final String message,
                             final JsResult result) {
        LogUtil.d(StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{-40, 103}
        ), message);
        // The result must be confirmed or cancelled; a handled dialog whose result is left open
        // keeps the page's script waiting.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(final WebView view,
                                    final String url,
                                    final String message,
                                    final JsResult result) {
        LogUtil.d(StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{-67, 89}
        ), message);
        // Confirming lets the page unload and navigation continue without asking the user.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(final WebView view,
                               final String url,
                               final String message,
                               final JsResult result) {
        LogUtil.d(StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{}
        ), message);
        // The page's confirm() call therefore always sees acceptance.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view,
                              final String url,
                              final String message,
                              final String defaultValue,
                              final JsPromptResult result) {
        LogUtil.d(StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{-114, -9}
        ), message);
        // The prompt is accepted without passing a value back; defaultValue is not used.
        result.confirm();
        return true;
    }
}
