// Stand-in for the OMID library's Partner: keeps the name and version it was created with.
package com.iab.omid.library.taurusx.adsession;

public class Partner {
    public final String name;
    public final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        return new Partner(name, version);
    }
}
