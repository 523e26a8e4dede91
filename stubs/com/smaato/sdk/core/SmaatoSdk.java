// Stand-in for the Smaato SDK (not rebuilt): keeps the age and gender it was last handed.
package com.smaato.sdk.core;

public final class SmaatoSdk {
    public static Integer age;
    public static Gender gender;

    public static void setAge(int value) {
        age = value;
    }

    public static void setGender(Gender value) {
        gender = value;
    }
}
