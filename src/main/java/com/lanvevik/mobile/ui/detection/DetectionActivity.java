/*
 * Screen that on creation inflates the activity_detection layout and sets a fixed title, with no
 * further behavior.
 */
package com.lanvevik.mobile.ui.detection;

import android.os.Bundle;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

public class DetectionActivity extends LanvevikActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection);
		setTitle("保养检测");
	}
}
