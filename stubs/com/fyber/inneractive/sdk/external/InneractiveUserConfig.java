// Stand-in for Fyber's user parameters (not rebuilt): keeps the gender and age it is given.
package com.fyber.inneractive.sdk.external;

public class InneractiveUserConfig {
    public enum Gender { MALE, FEMALE }

    public Gender gender;
    public int age;

    public InneractiveUserConfig setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public InneractiveUserConfig setAge(int age) {
        this.age = age;
        return this;
    }
}
