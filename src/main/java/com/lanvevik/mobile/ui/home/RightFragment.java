/*
 * Fragment that only inflates R.layout.right; its component, listener and data hooks do nothing.
 */
package com.lanvevik.mobile.ui.home;

import com.lanvevik.mobile.LanvevikFragment;
import com.lanvevik.mobile.R;

public class RightFragment extends LanvevikFragment {

	
	@Override
	protected int create() {
		return R.layout.right;
	}

	@Override
	protected void initComp()
	{

	}
	@Override
	protected void initListener()
	{
		
	}
	@Override
	protected void initData()
	{
		
	}
	
}
