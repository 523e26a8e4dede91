// Stand-in for Bigo Ads' consent kinds (not rebuilt).
package sg.bigo.ads;

public enum ConsentOptions { GDPR, CCPA }
