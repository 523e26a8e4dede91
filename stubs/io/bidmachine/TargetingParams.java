// Stand-in for BidMachine's targeting parameters (not rebuilt): keeps the gender and birth year.
package io.bidmachine;

import io.bidmachine.utils.Gender;

public class TargetingParams {
    public Gender gender;
    public Integer birthdayYear;

    public TargetingParams setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public TargetingParams setBirthdayYear(int birthdayYear) {
        this.birthdayYear = birthdayYear;
        return this;
    }
}
