package com.tornerel.tax.omid;

import com.tornerel.tax.ad.OmidSessionStarter;
import com.tornerel.tax.ad.OmidValidator;
import com.tornerel.tax.config.HandlerUtils;

/**
 * Fetches a web ad's OMID verification script (off the main thread) and, once it is there, starts
 * the ad's OMID session on the main thread.
 */
public class OmidScriptTask implements Runnable {
    public final OmidScripts scripts;
    public final String scriptUrl;
    public final OmidValidator validator;

    public OmidScriptTask(OmidScripts scripts, String scriptUrl, OmidValidator validator) {
        this.scripts = scripts;
        this.scriptUrl = scriptUrl;
        this.validator = validator;
    }

    @Override
    public void run() {
        String script = scripts.download(scriptUrl);
        if (script != null) {
            HandlerUtils.postToMain(new OmidSessionStarter(validator, script));
        }
    }
}
