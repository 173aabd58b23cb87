/*
 * Settings screen that shows and toggles sharing authorizations for three social platforms through
 * the Umeng social controller. On open, check() asks the controller which of the three tokens are
 * still valid, stores the answers in the shared ShareModule flags and repaints each row without
 * messages. Tapping a row reads that cached flag: an unbound platform starts OAuth through bind(),
 * and a bound one asks for confirmation and deletes the authorization through unBind(). Every bind
 * outcome except a cancel, and every confirmed unbind, ends by calling check() again, so the flags
 * and rows follow the controller's state rather than only the local result.
 */
package com.lanvevik.mobile.ui.menu.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.ShareModule;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * setImageAlpha on ImageView is an API 16 call; the class-wide NewApi suppression keeps lint from
 * flagging its uses here.
 */
@SuppressLint("NewApi")
public class SettingShareActivity extends LanvevikActivity {

    private ImageView sinaIcon;
    
    private ImageView renrenIcon;
    
    private ImageView tencentIcon;
    
    /**
     * 腾讯微薄名称
     */
    private TextView shareTencentWeiboName;
    
    /**
     * 新浪微薄名称
     */
    private TextView shareSINAName;
    
    /**
     * 人人网名称
     */
    private TextView shareRenrenName;

    /**
     * 腾讯微博文本
     */
    private TextView shareTencentWeiboTEXT;
    /**
     * 新浪微薄文本
     */
    private TextView shareSINATEXT;
    /**
     * 人人网文本
     */
    private TextView shareRenrenTEXT;

    private View shareTencentWeiBo;
    private View shareSina;
    private View shareRenren;

    /**
     * Alpha out of 255 for the icons of unbound platforms, about 20% opacity; switchState restores
     * 255 once a platform is bound.
     */
    private int iconAlpha =  50;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_setting_share);
        setTitle("绑定分享平台");
        sinaIcon = (ImageView) findViewById(R.id.setting_share_sina_icon);
        renrenIcon = (ImageView) findViewById(R.id.setting_share_renren_icon);
        tencentIcon = (ImageView) findViewById(R.id.setting_share_tencent_weibo_icon);
        
        // All icons start dimmed until check() reports the real state.
        sinaIcon.setImageAlpha(iconAlpha);
        renrenIcon.setImageAlpha(iconAlpha);
        tencentIcon.setImageAlpha(iconAlpha);
        
        shareTencentWeiboName = (TextView) findViewById(R.id.setting_share_tencent_weibo_name);
        shareSINAName = (TextView) findViewById(R.id.setting_share_sina_name);
        shareRenrenName = (TextView) findViewById(R.id.setting_share_renren_name);
        shareTencentWeiboTEXT = (TextView) findViewById(R.id.setting_share_tencent_weibo_text);
        shareSINATEXT = (TextView) findViewById(R.id.setting_share_sina_text);
        shareRenrenTEXT = (TextView) findViewById(R.id.setting_share_renren_text);

        shareTencentWeiBo = findViewById(R.id.setting_share_tencent_weibo);
        shareSina = findViewById(R.id.setting_share_sina);
        shareRenren = findViewById(R.id.setting_share_renren);

        // check() is called only after every view above has been found, because its callback
        // repaints those views through switchState.
        check();
    }

    /**
     * 切换新浪微博的绑定状态
     * @param v
     */
    public void shareSINA(View v) {
        // The decision uses the cached flag last written by check(), not a fresh query, so it is
        // only as current as the last check.
        if(ShareModule.getInstance().isBindSINA){
            unBind(SHARE_MEDIA.SINA);
        }else{
            bind(SHARE_MEDIA.SINA);
        }
    }

    /**
     * 切换腾讯微博的绑定状态
     * @param v
     */
    public void shareTencent(View v) {
        if(ShareModule.getInstance().isBindTencent){
            unBind(SHARE_MEDIA.TENCENT);
        }else{
            bind(SHARE_MEDIA.TENCENT);
        }
    }

    /**
     * 切换人人网的绑定状态
     * @param v
     */
    public void shareRenren(View v) {
        // 已授权则解绑,没有授权就先授权
        if(ShareModule.getInstance().isBindRenren){
            unBind(SHARE_MEDIA.RENREN);
        }else{
            bind(SHARE_MEDIA.RENREN);
        }
    }
    
    
    /**
     * 确认授权状态
     */
    public void check(){
        // Only these three platforms are queried, and the callback reads the keys "sina",
        // "tencent" and "renren" from the returned map.
        SHARE_MEDIA[] share_medias = {
                SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN
        };
        
        displayProgressBar();
        umController.checkTokenExpired(this, share_medias, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> maps) {
                // The progress bar shown before the query is hidden only here, because onStart
                // does nothing.
                hiddenProgressBar();
                // Map values are cast to Boolean and stored in the singleton so the click handlers
                // can read them later.
                ShareModule.getInstance().isBindTencent = (Boolean) maps.get("tencent");
                ShareModule.getInstance().isBindRenren = (Boolean) maps.get("renren");
                ShareModule.getInstance().isBindSINA = (Boolean) maps.get("sina");

                // isToast is false, so this refresh repaints the rows without showing messages.
                switchState(SHARE_MEDIA.SINA, ShareModule.getInstance().isBindSINA,false);
                switchState(SHARE_MEDIA.TENCENT, ShareModule.getInstance().isBindTencent,false);
                switchState(SHARE_MEDIA.RENREN, ShareModule.getInstance().isBindRenren,false);
            }

        });
    }
    
    public void bind(final SHARE_MEDIA share){
        displayProgressBar();
        // doOauthVerify runs the OAuth flow for the given platform, and this listener handles its
        // completion, error or cancel.
        umController.doOauthVerify(this, share, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA arg0) {
            }

            @Override
            public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
                hiddenProgressBar();
                toast("授权失败.");
                check();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                hiddenProgressBar();
                // A completed flow counts as bound only when the returned bundle holds a non-empty
                // uid. A null bundle or an empty uid repaints the row as unbound.
                String uid = value != null ? value.getString("uid") : null;
                if (value != null && !TextUtils.isEmpty(uid)) {
                    switchState(share, true,true);

                } else {
                    switchState(share, false,true);
                }
                // The follow-up query makes the cached flags match the controller, even where the
                // bundle and the token check disagree.
                check();
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                // A cancel only hides the progress bar. The flags and the row keep their previous
                // state, and check() is not called.
                hiddenProgressBar();
            }
        });
    }
    
    public void unBind(final SHARE_MEDIA share){
        // The authorization is removed only after the user confirms in the dialog. The negative
        // button's handler is empty, so declining changes nothing.
        showDialog("", "确定取消绑定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                displayProgressBar();
                umController.deleteOauth(SettingShareActivity.this, share, new SocializeListeners.SocializeClientListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, SocializeEntity entity) {
                        hiddenProgressBar();
                        // Only status 200 repaints the row as unbound. Any other status shows a
                        // failure toast and leaves the row as the following check() finds it.
                        if (status == 200) {
                            switchState(share, false,true);
                        } else {
                            toast("解绑失败.");
                        }
                        check();
                    }
                });
            }
        },new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        },false);
    }

    /**
     * 切换样式
     * @param share
     * @param state
     */
    private void switchState(SHARE_MEDIA share, boolean state,boolean isToast) {

        // For each platform, the bound state shows the success string in black with a fully opaque
        // icon. The unbound state shows the fail string in grey with the icon at iconAlpha. Any
        // platform other than the three matched here changes nothing.
        if (state) {

            if (SHARE_MEDIA.SINA == share) {
                // Toasts appear only when isToast is true, which is the case for the calls made
                // from bind and unBind.
                if(isToast) toast("新浪微博授权成功.");
                shareSINATEXT.setText(getResources().getString(R.string.share_bind_scuess));
                selectColor(state, shareSINATEXT,shareSINAName);
                sinaIcon.setImageAlpha(255);
                
            } else if (SHARE_MEDIA.TENCENT == share) {
                if(isToast) toast("腾讯微博授权成功.");
                shareTencentWeiboTEXT.setText(getResources().getString(R.string.share_bind_scuess));
                selectColor(state, shareTencentWeiboTEXT,shareTencentWeiboName);
                tencentIcon.setImageAlpha(255);

            } else if (SHARE_MEDIA.RENREN == share) {
                if(isToast) toast("人人网分享授权成功.");
                shareRenrenTEXT.setText(getResources().getString(R.string.share_bind_scuess));
                selectColor(state, shareRenrenTEXT,shareRenrenName);
                renrenIcon.setImageAlpha(255);

            }
        } else {

            if (SHARE_MEDIA.SINA == share) {
              if(isToast) toast("新浪微博解绑成功.");
              selectColor(state, shareSINATEXT,shareSINAName);
              shareSINATEXT.setText(getResources().getString(R.string.share_bind_fail));
              sinaIcon.setImageAlpha(iconAlpha);
                
            } else if (SHARE_MEDIA.TENCENT == share) {
              if(isToast) toast("腾讯微博解绑成功.");
              selectColor(state, shareTencentWeiboTEXT,shareTencentWeiboName);
              shareTencentWeiboTEXT.setText(getResources().getString(R.string.share_bind_fail));
              tencentIcon.setImageAlpha(iconAlpha);

            } else if (SHARE_MEDIA.RENREN == share) {
              if(isToast) toast("人人网解绑成功.");
              selectColor(state, shareRenrenTEXT,shareRenrenName);
              shareRenrenTEXT.setText(getResources().getString(R.string.share_bind_fail));
              renrenIcon.setImageAlpha(iconAlpha);
            }
          
        }
    }
    
    /**
     * @param bound true认证成功 false解绑成功
     * @param views 需要更改颜色的控件
     */
    public void selectColor(boolean bound, TextView ... views) {
        // The same colour is applied to every view passed, and with no views the loop does
        // nothing. For example, selectColor(true, text, name) turns both black, while
        // selectColor(false, text, name) turns both #999999 grey.
        for (TextView textView : views) {
          if(bound) {
              textView.setTextColor(Color.BLACK);
            } else {
                textView.setTextColor(Color.parseColor("#999999"));
            }
        }
    }
}
