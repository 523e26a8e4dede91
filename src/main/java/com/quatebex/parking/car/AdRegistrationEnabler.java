/*
 * Turns on Amazon ad testing and logging when the Unity side calls this class's one instance
 * method.
 */
package com.quatebex.parking.car;

import android.util.Log;

import com.amazon.device.ads.AdRegistration;

public class AdRegistrationEnabler {
	public void unityCallAdRegistrationEnableTest(){
		Log.e("Unity","unityCallAdRegistrationEnableTest called");
		AdRegistration.enableTesting(true);
		AdRegistration.enableLogging(true);	
	}
}
