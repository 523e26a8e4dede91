package com.quatebex.parentcontrol;

import static org.junit.Assert.assertEquals;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.InMobiSdk.AgeGroup;
import com.smaato.sdk.core.SmaatoSdk;

import io.bidmachine.BidMachine;
import io.bidmachine.utils.Gender;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgePassingTest {

    private static AgeGroup group(int age) {
        AgePassing.SetAge(age, true);
        return InMobiSdk.ageGroup;
    }

    @Test
    public void ageAndGenderReachEachSdk() {
        AgePassing.SetAge(30, true);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, (int) BidMachine.targetingParams.birthdayYear);
        assertEquals(Gender.Male, BidMachine.targetingParams.gender);
        assertEquals(InneractiveUserConfig.Gender.MALE, InneractiveAdManager.userParams.gender);
        assertEquals(30, InneractiveAdManager.userParams.age);
        assertEquals(InMobiSdk.Gender.MALE, InMobiSdk.gender);
        assertEquals(30, InMobiSdk.age);
        assertEquals(Integer.valueOf(30), SmaatoSdk.age);
        assertEquals(com.smaato.sdk.core.Gender.MALE, SmaatoSdk.gender);

        AgePassing.SetAge(30, false);
        assertEquals(Gender.Female, BidMachine.targetingParams.gender);
        assertEquals(InneractiveUserConfig.Gender.FEMALE, InneractiveAdManager.userParams.gender);
        assertEquals(InMobiSdk.Gender.FEMALE, InMobiSdk.gender);
        assertEquals(com.smaato.sdk.core.Gender.FEMALE, SmaatoSdk.gender);
    }

    @Test
    public void inMobiBracketsIncludeTheirUpperBound() {
        assertEquals(AgeGroup.BELOW_18, group(17));
        assertEquals(AgeGroup.BETWEEN_18_AND_24, group(18));
        assertEquals(AgeGroup.BETWEEN_18_AND_24, group(24));
        assertEquals(AgeGroup.BETWEEN_25_AND_29, group(25));
        assertEquals(AgeGroup.BETWEEN_55_AND_65, group(65));
        assertEquals(AgeGroup.ABOVE_65, group(66));
    }
}
