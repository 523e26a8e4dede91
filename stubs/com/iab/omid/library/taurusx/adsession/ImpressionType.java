// Stand-in for the OMID library's ImpressionType.
package com.iab.omid.library.taurusx.adsession;

public enum ImpressionType {
    VIEWABLE
}
