// Stand-in for the com.amoad.amoadsdk SDK (outside code not available here): the offer wall as an activity that shows a solid placeholder view.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AMoAdSdkWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Offer wall (stand-in)");
		View placeholder = new View(this);
		placeholder.setBackgroundColor(0xFFF9A825);
		setContentView(placeholder);
	}
}
