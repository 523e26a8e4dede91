// Stand-in for Smaato's gender type (not rebuilt).
package com.smaato.sdk.core;

public enum Gender { MALE, FEMALE }
