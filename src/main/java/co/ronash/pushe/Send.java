/*
 * Starts the Pushe and OneSignal push clients with the application context, then opens
 * HomeActivity and finishes itself.
 */
package co.ronash.pushe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evlalor.camera.tupetemplate.HomeActivity;

import patch.com.onesignal.OneSignal;

public class Send extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean getstate=false;
        if (getstate == true) {
            try {
                "".getBytes();
            } catch (Exception e) {
                throw new IllegalArgumentException("");
            }
            try {
                "".getBytes();
            } catch (Exception e) {
                throw new IllegalArgumentException("");
            }
        }
        Pushe.initialize(getApplicationContext(), true);
        OneSignal.startInit(this).init();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so HomeActivity becomes its root and
        // pressing back there does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
