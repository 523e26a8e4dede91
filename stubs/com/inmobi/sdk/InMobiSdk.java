// Stand-in for the InMobi SDK (not rebuilt): keeps the gender, age and age group it was last handed.
package com.inmobi.sdk;

public final class InMobiSdk {
    public enum Gender { MALE, FEMALE }

    public enum AgeGroup {
        BELOW_18, BETWEEN_18_AND_24, BETWEEN_25_AND_29, BETWEEN_30_AND_34, BETWEEN_35_AND_44,
        BETWEEN_45_AND_54, BETWEEN_55_AND_65, ABOVE_65
    }

    public static Gender gender;
    public static int age;
    public static AgeGroup ageGroup;

    public static void setGender(Gender value) {
        gender = value;
    }

    public static void setAge(int value) {
        age = value;
    }

    public static void setAgeGroup(AgeGroup value) {
        ageGroup = value;
    }
}
