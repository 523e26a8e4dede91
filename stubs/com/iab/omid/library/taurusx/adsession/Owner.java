// Stand-in for the OMID library's Owner.
package com.iab.omid.library.taurusx.adsession;

public enum Owner {
    NATIVE, NONE
}
