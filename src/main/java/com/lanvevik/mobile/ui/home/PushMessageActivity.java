/*
 * Shows the server's push messages as a paged list that the user can refresh, extend, open, delete
 * one by one or clear. initData creates the MessageProcess and requests page 0 with flag 1. Each
 * successful response is stored in PushMessageModule, and setListData then either replaces
 * mListPushRemind (flag 1) or appends to it (flag 2). currentPage is shared by the pull handlers
 * and the request, and a failed load-more rolls it back. MessageProcess reports deletions through
 * onDelOneItemSucess and onDelAllItemSucess, which update the list and dispatch update_push_msg.
 */
package com.lanvevik.mobile.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.net.IBasicAsyncTask;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.PushMessageModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.home.adapters.PushMessageListAdapter;
import com.lanvevik.service.request.PushMessagesRequest;
import com.lanvevik.service.response.PushMessagesResponse;
import com.lanvevik.service.service.PushMessagesService;

import java.util.ArrayList;

/**
 * 推送消息界面
 */
public class PushMessageActivity extends LanvevikActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,MessageProcess.processMessageItemListner{

	private PullToRefreshView mRefLayout;	//刷新
	private ListView mListViewRemind = null; //推送消息列表
	private PushMessageListAdapter mRemindListAdapter = null;
	/**
	 * Backs the adapter and the click handler. A refresh replaces this reference, so row positions
	 * always index the list the current adapter was built on.
	 */
	private ArrayList<PushMessagesResponse.ListMessage> mListPushRemind = new ArrayList<PushMessagesResponse.ListMessage>();
	/**
	 * Zero-based page index sent to the server. It is advanced before a load-more request and
	 * reset to 0 on refresh.
	 */
	private int currentPage = 0;
	private MessageProcess mMessageProcess;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_remind);
		setMyTitle();
		isDisplayProgressByHttpRequest(true);         
	}

	@Override
	protected void initComp(){
		mRefLayout = (PullToRefreshView)findViewById(R.id.refresh_layout);
		mListViewRemind = (ListView)findViewById(R.id.listview_home_remind);
		super.initComp();
	}

	@Override
	protected void initListener(){
		
		mRefLayout.setOnHeaderRefreshListener(this);	  //下拉刷新
		mRefLayout.setOnFooterRefreshListener(this);	 //加载更多，上拉加载
		
		mListViewRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //列表选择事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes mListPushRemind, which is the same list the adapter shows, so
				// the row and the message match.
				mMessageProcess.processItem(mListPushRemind.get(position));
			}
		});

		 navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	popActivity();
	            }
	        });
		 
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing goes through MessageProcess. The local list is emptied only when
				// onDelAllItemSucess is called back.
				mMessageProcess.claerAllMes();
			}
		});
		 super.initListener();
	}

	@Override
	protected void initData() {
		// Must exist before any row click or clear button press can reach it.
		mMessageProcess = new MessageProcess(this);
		mMessageProcess.setMprocessMessageItemListner(this);
		displayProgressBar();	
		getPushMsgList(1);	
		super.initData();
	}
	
	/**
	 * 消息推送列表
	 */	
	private void getPushMsgList(final int actionFlag)
	{
		// actionFlag 1 means refresh (replace the list) and 2 means load more (append). Any other
		// value only hides the progress bar. The page is sent as a decimal string, for example
		// page 3 becomes "3".
		PushMessagesRequest req=new PushMessagesRequest();
		req.page = currentPage + "";
		req.token=UserModule.getInstance().loginResponse.token;
		
		async(new IBasicAsyncTask(){
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// Ends only the pull indicator that started this request.
				switch (actionFlag) {
				case 1:
					mRefLayout.onHeaderRefreshComplete();
					break;	
				case 2:
					mRefLayout.onFooterRefreshComplete();
					break;
				default:
					break;
				}
				if (result == null)
				{
					if (actionFlag == 2) currentPage--;	//加载更多失败，下次仍取这一页
					toast("网络不行啊");
				}
				else{
					PushMessagesResponse response = (PushMessagesResponse)result;
					// If validationUser rejects the code, the callback stops here and leaves the
					// list and currentPage unchanged.
					if(!validationUser(response.returnCode))
						return;
					// "000" is success. The response is parked in the module because setListData
					// reads it from there. After a successful load more, currentPage stays
					// advanced.
					if (response.returnCode.equals("000"))
					{			
						PushMessageModule.getInstance().pushMessagesResponse =response;	
						setListData(actionFlag);
					}
					else{
						// Same rollback as above. For example, pulling up from page 1 sets page 2;
						// if the request fails, page returns to 1, so the next pull asks for page
						// 2 again.
						if (actionFlag == 2) currentPage--;
						toast(response.errorMsg);
					}
				}
			}
		},req,new PushMessagesService(),CacheType.DEFAULT_NET);
	}
	protected void setListData(int actionFlag) {
		switch (actionFlag) {
		case 1:
			// mListPushRemind now refers to the module's response list itself, so later appends
			// and removals change that list too.
			mListPushRemind = PushMessageModule.getInstance().pushMessagesResponse.listMessage;
			break;
		case 2:
			mListPushRemind.addAll(PushMessageModule.getInstance().pushMessagesResponse.listMessage);
			break;
		default:
			break;
		}
		// A refresh needs a new adapter because the list reference changed and the old adapter
		// still holds the previous list.
		if(mRemindListAdapter == null || actionFlag == 1) {
			mRemindListAdapter = new PushMessageListAdapter(mListPushRemind,this);
			mListViewRemind.setAdapter(mRemindListAdapter);
		} else {
			mRemindListAdapter.notifyDataSetChanged();
		}
	}

	private void setMyTitle() {
		// 设置标题栏返回按钮
		navigationBar.leftBtn.setText("返回");
		navigationBar.displayLeftButton();
		// 设置标题栏右侧按钮
		if(!isTestUser(UserModule.getInstance().loginResponse.user.phone)) {
			// Removes the button's icons so only the text shows. Test users get no clear button at
			// all.
			navigationBar.rightBtn.setCompoundDrawables(null, null, null, null);
			navigationBar.rightBtn.setText("清空");
			navigationBar.displayRightButton();
		} else {
			navigationBar.hiddenRightButton();
		}
		setTitle(getResources().getString(R.string.home_pushmsg_title));
	}

	@Override
	protected void onDestroy() {
		mMessageProcess = null;
		super.onDestroy();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: from page 0 this requests page 1. A failed response sets it back to 0.
		currentPage++;
		getPushMsgList(2);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		currentPage=0;
		getPushMsgList(1);
	}
	@Override
	public void onDelOneItemSucess(PushMessagesResponse.ListMessage message) {
		 // Removes the first element equal to message and then redraws the rows.
		 mListPushRemind.remove(message);
		 mRemindListAdapter.notifyDataSetChanged();
		 dispatchBasicEvent(new BasicEvent("update_push_msg"));
	}

	@Override
	public void onDelAllItemSucess() {
		mListPushRemind.clear();
		if (mRemindListAdapter != null)	//列表未曾加载成功时还没有适配器
			mRemindListAdapter.notifyDataSetChanged();
		dispatchBasicEvent(new BasicEvent("update_push_msg"));
	}
}
