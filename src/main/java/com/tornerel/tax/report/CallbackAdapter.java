package com.tornerel.tax.report;

import com.tornerel.tax.net.HttpPoster;

/**
 * Carries a {@link ReportManager} upload's listener through {@link HttpPoster}.
 */
public class CallbackAdapter implements HttpPoster.Callback {
    public final ReportManager reportManager;
    public final ReportManager.UploadListener listener;

    public CallbackAdapter(ReportManager reportManager, ReportManager.UploadListener listener) {
        this.reportManager = reportManager;
        this.listener = listener;
    }
}
