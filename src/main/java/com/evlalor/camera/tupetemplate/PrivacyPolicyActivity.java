/*
 * Shows the privacy policy screen and gives both its body text and its link text a
 * LinkMovementMethod. Links inside these views then respond to taps and open instead of staying
 * plain text.
 */
package com.evlalor.camera.tupetemplate;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);

		TextView hwLink = (TextView) findViewById(R.id.txtPrivacyPolicyBody);
		hwLink.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView hwLink2 = (TextView) findViewById(R.id.txtPrivacyPolicyLink);
		hwLink2.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
