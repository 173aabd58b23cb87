/*
 * Runs the feedback screen: it loads the user's earlier comments page by page into a list, lets
 * them type a new comment, attaches at most one picture from the camera or the photo picker, and
 * submits the comment. requestCommentList is the single path for loading, and currentPage is the
 * state it shares with pull-to-refresh and with a successful send. A picked picture reaches
 * mediaPicturePath or mediaImagePath, which store it in mPicturePath and show it in the gallery
 * strip; sending reads mPicturePath, and deleting the last strip item clears it.
 */
package com.lanvevik.mobile.ui.menu.setting.feedback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.ui.listener.IMediaImageListener;
import cn.pelsanex.core.ui.listener.IMediaPicturesListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.menu.setting.feedback.adapter.CommentListAdapter;
import com.lanvevik.mobile.ui.menu.setting.feedback.adapter.ImageAdapter;
import com.lanvevik.mobile.ui.menu.setting.feedback.widgit.EcoGallery;
import com.lanvevik.mobile.ui.menu.setting.feedback.widgit.EcoGalleryAdapterView;
import com.lanvevik.service.request.CommentListRequest;
import com.lanvevik.service.request.UserCommentRequest;
import com.lanvevik.service.response.CommentListResponse;
import com.lanvevik.service.response.UserCommentResponse;
import com.lanvevik.service.service.CommentListService;
import com.lanvevik.service.service.UserCommentService;

import java.io.File;
import java.util.ArrayList;

/**
 * 意见反馈界面。
 * 
 */
public class InformationFeedbackActivity extends LanvevikActivity implements View.OnClickListener, IMediaPicturesListener, IMediaImageListener,EcoGalleryAdapterView.OnItemClickListener,EcoGalleryAdapterView.OnItemLongClickListener{

	Button sendButton;
	private ImageView choosePicImg;
	private EcoGallery gallery;
	/**
	 * Created with this activity as its context, and the adapter later casts that context back to
	 * InformationFeedbackActivity to open tapped pictures.
	 */
	CommentListAdapter adapter = new CommentListAdapter(this);
	EditText editText; 
	PullToRefreshListView refreshView;
	ListView listView;
	ImageAdapter galleryAdapter;
	/**
	 * URI strings of the attached pictures, created on the first pick; ImageAdapter reads this
	 * same list object, so changes here only need a notifyDataSetChanged.
	 */
	private ArrayList<String> galleryDataList;
	private Button mBtnGotoTakePic,mBtnGotoPhoto;
	private View mBtnCancelPop;
	private Dialog mPopDialog;
	/**
	 * Local path of the latest picked picture; it is what gets uploaded with a comment, and null
	 * means no attachment.
	 */
	private String mPicturePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_feedback_activity);
		this.navigationBar.setTitle("意见反馈");
		initView();
		// Registers this activity for camera and photo-picker results, which come back through
		// mediaPicturePath and mediaImagePath.
		addMediaPictureListener(InformationFeedbackActivity.this);
		addMediaImageListener(InformationFeedbackActivity.this);
		// The first load appends page 0 to the still empty adapter.
		this.requestCommentList(currentPage, false);
	}

	/**
	 * Holds the last page that returned comments; pulling from the end asks for currentPage + 1.
	 */
	private int currentPage = 0;

	/**
	 * With isReset true the adapter's rows are replaced; with false the page is appended below the
	 * current rows.
	 */
	private void requestCommentList(final int page, final boolean isReset) {
		displayProgressBar();
		this.async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				if (result != null) {
					CommentListResponse response = (CommentListResponse) result;
					Log.e("hl_debug", "CommentListResponse response :"+ response+"  page :" +page);
					// Only a non-empty page moves currentPage, e.g. at page 2 a pull asks for 3;
					// if 3 is empty a toast shows, currentPage stays 2 and the next pull asks for
					// 3 again.
					if (response.comments.size() != 0) {
						currentPage = page;
					} else {
						toast("没有数据了！");
					}
					if (isReset) {
						resetList(response);
					} else {
						updateList(response);
					}
					hiddenProgressBar();
					// Both branches end the refresh, otherwise the pull-to-refresh header would
					// stay in its loading state.
					refreshView.onRefreshComplete();
				} else {
					hiddenProgressBar();
					refreshView.onRefreshComplete();
					toast("网络不可用，请检查您的网络");
				}
			}
		}, new CommentListRequest(UserModule.getInstance().loginResponse.token,
				String.valueOf(page)), new CommentListService(),
				CacheType.DEFAULT_NET);
	}

	void updateList(CommentListResponse response) {
		adapter.addComments(response.comments);
		adapter.notifyDataSetChanged();
	}

	void resetList(CommentListResponse response) {
		adapter.resetComments(response.comments);
		adapter.notifyDataSetChanged();
	}

	void initView() {
		refreshView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		// Only pulling at the bottom of the list triggers loading more.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView = refreshView.getRefreshableView();
		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						requestCommentList(currentPage+1, false);

					}
				});
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		
		choosePicImg = (ImageView) findViewById(R.id.choose_pic_button);
		choosePicImg.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.edit_text);
		listView.setAdapter(adapter);

		gallery = (EcoGallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These three ids belong to buttons inside the chooser dialog, which showPop wires to this
		// same listener.
		case R.id.btn_setting_user_take_picture:
			// The dialog is closed first so it is gone before the camera or picker screen opens.
			hiddenPop();
			startCamera();
			break;
		case R.id.btn_setting_user_gotophoto:
			hiddenPop();
			startPictures();
			break;
		case R.id.btn_setting_user_cancel_pop:
			hiddenPop();
			break;
		case R.id.send_button:
			String content = editText.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces is rejected too.
			if ("".equals(content)) {
				toast(R.string.toast_setting_feedback_isnull);
				break;
			} else {
				// 向服务器提交提问请求
				displayProgressBar();
				UserCommentRequest req = new UserCommentRequest();
				req.content = content;
				// The attachment is optional and is sent as a file URI string built from the
				// stored path.
				if (this.mPicturePath != null) {
					req.file = Uri.fromFile(new File(this.mPicturePath)).toString();
				}
				req.title = "";
				req.token = UserModule.getInstance().loginResponse.token;
				this.async(new IBasicAsyncTask() {

							@Override
							public void callback(Object result) {
								hiddenProgressBar();
								if (null == result)
									toast("网络不可用，请检查您的网络");
								else {
									UserCommentResponse response = (UserCommentResponse) result;
									// Only a response that validationUser accepts and whose code
									// is "000" counts as success; any other response shows nothing
									// here.
									if (validationUser(response.returnCode)) {
										if (response.returnCode.equals("000")) {
											toast(R.string.toast_feedback_ok);
											editText.setText("");
											// 照片已随这条发出，下一条不再带它
											mPicturePath = null;
											// The strip is cleared and hidden with the path, so
											// the next comment starts without a picture.
											if (galleryDataList != null) {
												galleryDataList.clear();
												gallery.setVisibility(View.GONE);
											}
											// The list is reloaded from page 0 and replaced, so
											// the new comment shows and paging restarts.
											currentPage = 0;
											requestCommentList(currentPage, true);
										} 
									}
								}
							}
						}, req, new UserCommentService(),
						CacheType.DEFAULT_NET);
			}
			break;
		case R.id.choose_pic_button:
			// The chooser opens only when no picture is attached; with one attached, a tap does
			// nothing until it is long-pressed and deleted.
			if(galleryDataList!=null && galleryDataList.size()>0){
			}else{
				showPop(R.layout.activity_setting_user_head_pic);	
			}
			
			break;
		}
	}


	/**
	 * Appends mPicturePath, as a file URI, to the gallery strip and shows the strip; it must be
	 * called only after mPicturePath is set.
	 */
	private void addPicToEditText(){
		if(gallery!=null){
			if(!gallery.isShown()){
				gallery.setVisibility(View.VISIBLE);
			}
			if(galleryDataList==null){
				galleryDataList = new ArrayList<String>();
			}
			galleryDataList.add(Uri.fromFile(new File(this.mPicturePath)).toString());
			// The adapter is built once around the shared list, and later picks just notify it.
			if(galleryAdapter==null){
				galleryAdapter = new ImageAdapter(this, galleryDataList);
				gallery.setAdapter(galleryAdapter);
			}else{
				galleryAdapter.notifyDataSetChanged();
			}
		}
	}
	// 查看照片
	public void viewPicture(Uri u) {
		// Opens the image in any app that can view it, and does nothing when isIntentAvailable
		// finds none.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(u, "image/*");
		if (isIntentAvailable(i))
			startActivity(i);
	}
	
	/**
	 * Used for server pictures tapped in the comment list: the bitmap is inserted into the
	 * device's media store to get a URI a viewer can open, so each call adds one more image there.
	 */
	public void viewPicture(Bitmap bitmap) {

		if (bitmap != null) {
			String pathString = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
			Uri u = Uri.parse(pathString);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(u, "image/*");
			if (isIntentAvailable(i))
				startActivity(i);
		}
	}
	/**
	 * 初始化popwindow
	 */
	private void showPop(int layoutId){
		// Builds the picture chooser as a dialog from the given layout, wiring its take-picture,
		// gallery and cancel buttons to this activity's onClick.
		mPopDialog = new Dialog(this.getActivity(), R.style.bottom_dialog);  
		View popView = LayoutInflater.from(this.getActivity()).inflate(layoutId, null);  
		mBtnGotoTakePic = (Button)popView.findViewById(R.id.btn_setting_user_take_picture);
		mBtnGotoTakePic.setOnClickListener(this);
		mBtnGotoPhoto = (Button)popView.findViewById(R.id.btn_setting_user_gotophoto);
		mBtnGotoPhoto.setOnClickListener(this);
		mBtnCancelPop =(Button)popView.findViewById(R.id.btn_setting_user_cancel_pop);
		mBtnCancelPop.setOnClickListener(this);
		mPopDialog.setContentView(popView);  
		mPopDialog.show();  
		// The dialog window is stretched to the full screen width and placed near the bottom, e.g.
		// on a 1920-pixel-high screen y is 1890.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
        WindowManager.LayoutParams params= mPopDialog.getWindow().getAttributes();
        params.width=width;
        params.x=0;
        params.y=height-30;
        mPopDialog.getWindow().setAttributes(params);  
		mPopDialog.getWindow().setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopDialog.setCanceledOnTouchOutside(true);

		mPopDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

		// The cancel and confirm buttons are looked up in the inflated layout and only wired up
		// when present.
		Button btnCancel = (Button) popView
				.findViewById(R.id.btn_setting_pop_cancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hiddenPop();
				}

			});
		}
		Button btnSure = (Button) popView
				.findViewById(R.id.btn_setting_pop_sure);
		if (btnSure != null) {
			btnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hiddenPop();
				}

			});
		}
	}
	
	/**
	 * Does nothing when no dialog has been created yet or it is already closed.
	 */
	private void hiddenPop(){
		if(null!=mPopDialog){
			if(mPopDialog.isShowing()){
			mPopDialog.dismiss();
			}
		}
	}

	/**
	 * Camera and picker results are handled the same way: keep the path and show it in the strip.
	 */
	@Override
	public void mediaPicturePath(String image) {
		this.mPicturePath = image;
		addPicToEditText();
	}

	@Override
	public void mediaImagePath(String image) {
		this.mPicturePath = image;
		addPicToEditText();
	}

	@Override
	public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int postion,
			long id) {
		// Strip entries are stored as URI strings and parsed back here to open the picture.
		viewPicture(Uri.parse(galleryDataList.get(postion)));
	}
	
	/**
	 * Removes one strip entry; the attachment path is cleared only when the strip becomes empty,
	 * which also hides it.
	 */
	protected void deleteImage(int pos) {
		galleryDataList.remove(pos);
		if(galleryDataList.size()>0){
			galleryAdapter.notifyDataSetChanged();
		}else{
			gallery.setVisibility(View.GONE);
			this.mPicturePath = null;
		}
	}

	@Override
	public boolean onItemLongClick(EcoGalleryAdapterView<?> parent, View view,
			int position, long id) {
		final int pos = position;
		// Deletion waits for the dialog's confirm button; the other button does nothing.
		this.showDialog("提示", "删除图片",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteImage(pos);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		return false;
	}
}
