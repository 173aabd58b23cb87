/*
 * Handles actions on a single push message and the clear-all action for the user's messages.
 * processItem shows a bottom sheet whose delete button leads to delOneItem. delOneItem and
 * claerAllMes each ask for confirmation and send a delete request through the activity's async
 * call with the login token. On return code "000" they notify the registered
 * processMessageItemListner. The Context given to the constructor is cast to BasicActivity and
 * LanvevikActivity throughout, so it must be an instance of both types.
 */
package com.lanvevik.mobile.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.pelsanex.core.BasicActivity;
import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.enums.ModalDirection;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.hardware.HardwareActivity;
import com.lanvevik.mobile.ui.travelingtrack.TravelingTrackActivity;
import com.lanvevik.mobile.ui.violation.ViolationActivity;
import com.lanvevik.service.request.DelAllMessagesByPersonRequest;
import com.lanvevik.service.request.DelMessagesRequest;
import com.lanvevik.service.response.DelAllMessagesByPersonResponse;
import com.lanvevik.service.response.DelMessagesResponse;
import com.lanvevik.service.response.PushMessagesResponse;
import com.lanvevik.service.service.DelAllMessagesByPersonService;
import com.lanvevik.service.service.DelMessagesService;

public class MessageProcess {
	/**
	 * Optional. When it is null, successful deletions finish without notifying anyone.
	 */
	private processMessageItemListner mprocessMessageItemListner;
	public processMessageItemListner getMprocessMessageItemListner() {
		return mprocessMessageItemListner;
	}

	public void setMprocessMessageItemListner(
			processMessageItemListner mprocessMessageItemListner) {
		this.mprocessMessageItemListner = mprocessMessageItemListner;
	}

	private AlertDialog mAlertDialog = null; 
    private String[] ranges = { "删除","取消"};
    private Context mContext;

    public MessageProcess(Context context){
    	mContext = context;
    }
    
	/**
	 * Both branches inflate the same sheet and hide btn_one. When isTestUser accepts the logged-in
	 * phone, btn_two is greyed and only closes the sheet; for everyone else it is wired to
	 * delOneItem. The sheet is SCREEN_HEIGHT / 6 tall, for example 320 px on a 1920 px screen.
	 */
	public void processItem(final PushMessagesResponse.ListMessage message) {
		
		if(!((BasicActivity)mContext).isTestUser(UserModule.getInstance().loginResponse.user.phone)){
 			View v = LayoutInflater.from(mContext).inflate(R.layout.home_pushmsg_process, null);
 			Button one = (Button) v.findViewById(R.id.btn_one);
 			one.setVisibility(View.GONE);			
 			Button two = (Button) v.findViewById(R.id.btn_two);
 			Button bottom = (Button) v.findViewById(R.id.botom_btn);
			two.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirmation dialog is requested first and the sheet is closed right
					// after, whatever the answer will be.
					delOneItem(message);
					((BasicActivity)mContext).popModalView();					
				}
			});
 			bottom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((BasicActivity)mContext).popModalView();					
				}
			});
 			((BasicActivity)mContext).pushModalView(v, ModalDirection.BOTTOM, (int) ((BasicActivity)mContext).SCREEN_HEIGHT / 6);				
 		}else{
 			View v = LayoutInflater.from(mContext).inflate(R.layout.home_pushmsg_process, null);
 			Button one = (Button) v.findViewById(R.id.btn_one);
 			one.setVisibility(View.GONE);			
 			Button two = (Button) v.findViewById(R.id.btn_two);
 			two.setTextColor(mContext.getResources().getColor(R.color.gray));
 			Button bottom = (Button) v.findViewById(R.id.botom_btn);
			two.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((BasicActivity)mContext).popModalView();		
				}
			});
 			bottom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((BasicActivity)mContext).popModalView();					
				}
			});
 			((BasicActivity)mContext).pushModalView(v, (int) ((BasicActivity)mContext).SCREEN_HEIGHT / 6);					
 		}
	}

	/**
	 * Only the confirm button sends the request; cancel does nothing.
	 */
	private void delOneItem(final PushMessagesResponse.ListMessage message){
		((BasicActivity)mContext).showDialog("提醒", "确定要删除这条提醒吗？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The request carries the tapped message's id and the current login token.
				DelMessagesRequest req = new DelMessagesRequest();
				req.id = message.id;
				req.token = UserModule.getInstance().loginResponse.token;
				((BasicActivity)mContext).async(new IBasicAsyncTask(){

					@Override
					public void callback(Object result) {
						// A null result is treated as a network failure and is only toasted.
						if(result==null){
							((BasicActivity)mContext).toast("网络不行啊");
						}else{
							DelMessagesResponse  response = (DelMessagesResponse) result;
			    			// validationUser must accept the return code before it is examined.
			    			// Only "000" counts as success; any other code toasts the server's
			    			// errorMsg.
			    			if(((LanvevikActivity)mContext).validationUser(response.returnCode)){
			    			if(response.returnCode.equals("000")){
			    				if(mprocessMessageItemListner!=null){
			    					// Passes back the same message object that was tapped; this
			    					// class keeps no message list of its own.
			    					mprocessMessageItemListner.onDelOneItemSucess(message);
			    				}
			    			}else{
			    				((BasicActivity)mContext).toast(response.errorMsg);
			    			}
			    		}
						}
					}
					
				}, req, new DelMessagesService(), CacheType.DEFAULT_NET);				
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
	}
	
	private void goToDetails(PushMessagesResponse.ListMessage message){
		String msgName = message.messageName;
		if("ViolateRegulations".equals(msgName)||"ViolateRegulationsExpired".equals(msgName)){
			((BasicActivity)mContext).pushActivity(ViolationActivity.class);
		}else if("Active".equals(msgName)||"ViolateRegulationsExpired".equals(msgName)){
			((BasicActivity)mContext).pushActivity(HardwareActivity.class);
		}else if("Speed".equals(msgName)||"Skid".equals(msgName)||"Speeding".equals(msgName)){
			((BasicActivity)mContext).pushActivity(TravelingTrackActivity.class);
		}
	}
	
	public void claerAllMes(){
		((BasicActivity)mContext).showDialog("提醒", "确定要删除所有的提醒吗？将不可恢复！", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same flow as delOneItem, but the request holds only the token, and success calls
				// onDelAllItemSucess with no arguments.
				DelAllMessagesByPersonRequest req = new DelAllMessagesByPersonRequest();
				req.token = UserModule.getInstance().loginResponse.token;
				((BasicActivity)mContext).async(new IBasicAsyncTask(){

					@Override
					public void callback(Object result) {
						if(result==null){
							((BasicActivity)mContext).toast("网络不行啊");
						}else{
							DelAllMessagesByPersonResponse  response = (DelAllMessagesByPersonResponse) result;
			    			if(((LanvevikActivity)mContext).validationUser(response.returnCode)){
			    			if(response.returnCode.equals("000")){
			    				if(mprocessMessageItemListner!=null){
			    					mprocessMessageItemListner.onDelAllItemSucess();
			    				}
			    			}else{
			    				((BasicActivity)mContext).toast(response.errorMsg);
			    			}
			    		}
						}
					}
					
				}, req, new DelAllMessagesByPersonService(), CacheType.DEFAULT_NET);			
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}

	/**
	 * Callback for completed deletions. Both methods run from the async callbacks after a "000"
	 * return code has passed validationUser.
	 */
	public  interface processMessageItemListner{

		public void onDelOneItemSucess(PushMessagesResponse.ListMessage message);
		
		public void onDelAllItemSucess();
	}
}
