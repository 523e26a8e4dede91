// Stand-in for BidMachine's gender type (not rebuilt).
package io.bidmachine.utils;

public enum Gender { Male, Female }
