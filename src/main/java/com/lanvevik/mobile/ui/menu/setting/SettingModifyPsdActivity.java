/*
 * Screen for changing the account password, with a clear button paired to each of its three
 * password fields and the navigation bar's right button acting as submit. A submit trims all three
 * inputs and checks that none is empty, that the two new entries match and that the new one is 6
 * to 20 characters long. It then sends the old and new passwords with the logged-in token through
 * an asynchronous update-password request. While the request runs, the submit button is disabled
 * and a progress bar is shown. The callback undoes both, then closes the screen on success or
 * shows the server's error message.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.service.request.UpdatePasswordRequest;
import com.lanvevik.service.response.UpdatePasswordResponse;
import com.lanvevik.service.service.UpdatePasswordService;

/**
 * 修改密码
 */
public class SettingModifyPsdActivity extends LanvevikActivity {

    private EditText mEtOldPassword;

    private EditText mEtRSPPassword1;

    private EditText mEtRSPPassword2;

    private LinearLayout mEtOldPDel;

    private LinearLayout mLinRSPDel1;

    private LinearLayout mLinRSPDel2;

    /**
     * Trimmed inputs captured at each submit and read only inside commitNewPassword.
     */
    private String oldPassWord;

    private String passWord;

    private String passWord_confir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_password);
        setTitle(getString(R.string.change_pwd));
        // The right navigation button is made visible and labelled as the submit action; its click
        // handler is attached in initListener.
        navigationBar.rightBtn.setVisibility(View.VISIBLE);
        navigationBar.rightBtn.setText("提交");
    }

    @Override
    protected void initComp() {
        mEtOldPassword = (EditText) findViewById(R.id.et_old_password1);
        mEtRSPPassword1 = (EditText) findViewById(R.id.change_et_password1);
        mEtRSPPassword2 = (EditText) findViewById(R.id.change_et_password2);
        mEtOldPDel = (LinearLayout) findViewById(R.id.lin_old_rsp_del1);
        mLinRSPDel1 = (LinearLayout) findViewById(R.id.change_lin_rsp_del1);
        mLinRSPDel2 = (LinearLayout) findViewById(R.id.change_lin_rsp_del2);

        setEditViewClearButton(mEtOldPassword, mEtOldPDel, true);
        setEditViewClearButton(mEtRSPPassword1, mLinRSPDel1, true);
        setEditViewClearButton(mEtRSPPassword2, mLinRSPDel2, true);

        super.initComp();
    }

    @Override
    protected void initListener() {
        navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitNewPassword();
            }
        });
        super.initListener();
    }

    /**
     * 提交新密码
     */
    protected void commitNewPassword() {

        // Values are trimmed, so surrounding spaces neither count toward the length limit nor
        // reach the server: "  abc123 " is sent as "abc123".
        oldPassWord = mEtOldPassword.getText().toString().trim();
        passWord = mEtRSPPassword1.getText().toString().trim();
        passWord_confir = mEtRSPPassword2.getText().toString().trim();

        if (isEmpty(passWord) || isEmpty(passWord_confir) || isEmpty(oldPassWord)) {

            toast("密码不能为空");
            return;

        } else {
            if (passWord.equals(passWord_confir)) {

                // Bounds are inclusive on the trimmed new password, so 6 and 20 characters pass
                // and 5 or 21 fail. The confirmation needs no separate check because it equals the
                // new password at this point.
                if (passWord.length() < 6 || passWord.length() > 20) {
                    toast("密码长度应该为6-20位");
                    return;
                }

                // Disabling the button before the request blocks a second submit while one is in
                // flight; the callback re-enables it whatever the result.
                navigationBar.rightBtn.setClickable(false);
                UpdatePasswordRequest req = new UpdatePasswordRequest();
                req.oldpass = oldPassWord;
                req.password = passWord;
                // The token is read from the shared login response, so a user must be logged in
                // before this screen submits.
                req.token = UserModule.getInstance().loginResponse.token;
                displayProgressBar();
                async(new IBasicAsyncTask() {

                    @Override
                    public void callback(Object result) {
                        navigationBar.rightBtn.setClickable(true);
                        hiddenProgressBar();
                        // A null result leaves the screen open with no message. Only a returnCode
                        // of "000" counts as success and pops this activity; any other code shows
                        // the response's errorMsg.
                        if (result != null) {
                            UpdatePasswordResponse res = (UpdatePasswordResponse) result;
                            if (res.returnCode.equals("000")) {

                                toast("修改密码成功");
                                popActivity();

                            } else {
                                toast(res.errorMsg);
                            }
                        }
                    }
                }, req, new UpdatePasswordService(), CacheType.DEFAULT_NET);
            } else {
                toast("新密码两次输入不一样");
                // On a mismatch, both new-password fields are cleared so the user retypes them,
                // while the old password is kept.
                mEtRSPPassword1.setText("");
                mEtRSPPassword2.setText("");
                return;
            }
        }
    }
}
