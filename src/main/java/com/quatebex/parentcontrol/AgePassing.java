/*
 * Forwards one age and a gender flag to four ad SDKs (BidMachine, Fyber, InMobi and Smaato)
 * through a single static call, logging each step under the "Unity" tag. BidMachine gets a birth
 * year computed from the current year. Fyber and Smaato take the age directly. InMobi takes both
 * the age and a bracket derived from it.
 */
package com.quatebex.parentcontrol;

import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.inmobi.sdk.InMobiSdk;
import com.smaato.sdk.core.SmaatoSdk;

import io.bidmachine.BidMachine;
import io.bidmachine.TargetingParams;
import io.bidmachine.utils.Gender;

import java.util.Calendar;

public class AgePassing
{
    /**
     * The age is not range-checked, so zero or negative values pass through unchanged to every
     * SDK, and BidMachine then gets a birth year in the current year or later.
     */
    public static void SetAge(int age, boolean isMale)
    {
        Log.i("Unity", "Set age and gender");
        // An age of 30 gives the current year minus 30, which is one year too late for anyone
        // whose birthday has not yet come this year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int yearOfBirth = year - age; // Approximate, since only the age is known

        /*Bidmachine*/
        Log.i("Unity", "Set age and gender for bidmachine");
        // The gender is a boolean, so every false value is sent as female.
        Gender gender = isMale ? Gender.Male : Gender.Female;
        TargetingParams targetingParams =
                new TargetingParams()
                        .setGender(gender)
                        .setBirthdayYear(yearOfBirth);
        BidMachine.setTargetingParams(targetingParams);

        /*Fyber*/
        Log.i("Unity", "Set age and gender for fyber");
        InneractiveAdManager.setUserParams(
                new InneractiveUserConfig()
                        .setGender(isMale ? InneractiveUserConfig.Gender.MALE : InneractiveUserConfig.Gender.FEMALE)
                        .setAge(age));

        /*InMobi*/
        Log.i("Unity", "Set age and gender for inmobi");
        InMobiSdk.setGender(isMale ? InMobiSdk.Gender.MALE : InMobiSdk.Gender.FEMALE);
        InMobiSdk.setAge(age);
        // Each branch tests only an upper bound because earlier branches already caught lower
        // ages. For example, 30 fails "< 18", "<= 24" and "<= 29" and lands in 30–34, while 66 and
        // above fall through to ABOVE_65.
        InMobiSdk.setAgeGroup(age
                < 18 ? InMobiSdk.AgeGroup.BELOW_18
                    : age <= 24 ? InMobiSdk.AgeGroup.BETWEEN_18_AND_24
                    : age <= 29 ? InMobiSdk.AgeGroup.BETWEEN_25_AND_29
                    : age <= 34 ? InMobiSdk.AgeGroup.BETWEEN_30_AND_34
                    : age <= 44 ? InMobiSdk.AgeGroup.BETWEEN_35_AND_44
                    : age <= 54 ? InMobiSdk.AgeGroup.BETWEEN_45_AND_54
                    : age <= 65 ? InMobiSdk.AgeGroup.BETWEEN_55_AND_65
                    : InMobiSdk.AgeGroup.ABOVE_65);

        /*Smaato*/
        Log.i("Unity", "Set age and gender for smaato");
        SmaatoSdk.setAge(age);
        SmaatoSdk.setGender(isMale ?
                com.smaato.sdk.core.Gender.MALE
                :
                com.smaato.sdk.core.Gender.FEMALE);

        /*HyBid*/
        Log.i("Unity", "Set age and gender for hybid");
    }
}
