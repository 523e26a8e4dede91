// Stand-in for the OMID library's AdSession: keeps its configuration, context, views and state.
package com.iab.omid.library.taurusx.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    public View adView;
    public final List<View> friendlyObstructions = new ArrayList<>();
    public final List<FriendlyObstructionPurpose> obstructionPurposes = new ArrayList<>();
    public final List<String> obstructionReasons = new ArrayList<>();
    public boolean started;
    public boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        return new AdSession(configuration, context);
    }

    public void registerAdView(View adView) {
        this.adView = adView;
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        friendlyObstructions.add(view);
        obstructionPurposes.add(purpose);
        obstructionReasons.add(detailedReason);
    }

    public void start() {
        started = true;
    }

    public void finish() {
        finished = true;
    }
}
