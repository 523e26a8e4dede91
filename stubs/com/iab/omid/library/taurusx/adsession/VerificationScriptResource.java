// Stand-in for the OMID library's VerificationScriptResource (a verification script to load).
package com.iab.omid.library.taurusx.adsession;

public class VerificationScriptResource {
}
