/*
 * Shows the achievement screen with its layout and a fixed title.
 */
package com.lanvevik.mobile.ui.menu.achievement;

import android.os.Bundle;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

public class AchievementActivity extends LanvevikActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);
		
		setTitle("成就");
	}

}
