/*
 * Starts the password-reset flow. It sets a "next" button with an icon on the right of the
 * navigation bar and sets the title, then shows the first reset step as a fragment inside this
 * activity's root container.
 */
package com.lanvevik.mobile.ui.account;

import android.os.Bundle;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.ui.account.fragment.ResetPasswordFragment1;

public class ForgetPasswordActivity extends LanvevikActivity {

	private int page = 1;

	private ResetPasswordFragment1 resetPasswodFragment;
	public String phoneNum;
	public String vCode;
	private int rootViewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		// The root container is registered before pushFragment is called further down, which keeps
		// that fragment in the view set here.
		rootViewId = R.id.gorgetpassword_root;
		setRootFragmentView(rootViewId);

		navigationBar.rightBtn.setText("下一步 ");
		navigationBar.setRightIcon(null, null,
				getResources().getDrawable(R.drawable.navigationbar_rightbtn_icon2), null);
		navigationBar.displayRightButton();

		setTitle("重置密码");

		resetPasswodFragment = new ResetPasswordFragment1();

		pushFragment(resetPasswodFragment);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
	}
}
