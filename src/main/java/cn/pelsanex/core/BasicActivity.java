/*
 * Wraps each subclass layout in a shared frame with a navigation bar, content body, progress
 * overlay, dimmed modal layer and help overlay, then runs the initComp, initListener and initData
 * hooks. Background requests run as BasicAsyncTask instances kept in a task list, and event
 * listeners are kept in a pair list, so onDestroy can cancel and unregister them. A skin color
 * persisted through CacheUtil is reapplied to the bar on create and resume, and is broadcast as
 * UPDATE_SKIN when changed. Camera and gallery results are saved under the cache directory and
 * passed to one registered listener each. Most view helpers need setContentView to have run first.
 */
package cn.pelsanex.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.enums.ModalDirection;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.BasicAsyncTask;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.ui.NavigationBar;
import cn.pelsanex.core.ui.listener.IMediaImageListener;
import cn.pelsanex.core.ui.listener.IMediaPicturesListener;
import cn.pelsanex.core.ui.pinyin.BasicTypeSortComponent;
import cn.pelsanex.toolkit.CacheUtil;
import cn.pelsanex.toolkit.Lg;

import com.google.zxing.client.android.CaptureActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 界面基类：标题栏 + 内容，网络请求、进度、提示、对话框、跳转、弹出层、事件、皮肤、拍照选图
 */
public class BasicActivity extends FragmentActivity {

	/** 拍照、选图的请求码（避开应用使用的10、20、100、200、1000） */
	private static final int REQUEST_CAMERA = 0x3a01;
	private static final int REQUEST_PICTURES = 0x3a02;

	/**
	 * Stored through CacheUtil as an Integer object; loadSkin ignores any other type under this
	 * key.
	 */
	private static final String KEY_SKIN_COLOR = "pelsanex_skin_color";
	/**
	 * Absent until isFirstAppRunning first runs, then true from then on.
	 */
	private static final String KEY_NOT_FIRST_RUN = "pelsanex_not_first_run";
	/**
	 * Suffixed with the drawable id, so each help image has its own shown flag; for example, id 5
	 * gives a key ending in _5.
	 */
	private static final String KEY_HELP_VIEW = "pelsanex_help_view_";

	/** 标题栏 */
	public NavigationBar navigationBar;
	/** 屏幕宽高（像素） */
	public float SCREEN_WIDTH;
	/**
	 * Read once in onCreate from the display metrics and not refreshed later.
	 */
	public float SCREEN_HEIGHT;

	/**
	 * Set in onCreate and used to inflate subclass layouts into the body.
	 */
	protected LayoutInflater inflater;
	/** 主线程Handler */
	protected Handler h = new Handler(Looper.getMainLooper());
	/** 皮肤颜色，-1为未设置 */
	protected int skinColor = -1;
	/** 分享 */
	protected UMSocialService umController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Read once per request in async, so changing it later does not affect requests already
	 * started.
	 */
	private boolean displayProgressByHttpRequest = true;
	/**
	 * Requests in flight; an entry leaves when its callback runs or when it is cancelled through
	 * this class.
	 */
	private final List<BasicAsyncTask> tasks = new ArrayList<BasicAsyncTask>();
	/**
	 * Each entry is {event type, listener}, removed from BasicEventDispatcher in onDestroy.
	 */
	private final List<Object[]> eventListeners = new ArrayList<Object[]>();

	/**
	 * Null until the first setContentView builds the frame; its null state decides whether the
	 * frame still has to be built.
	 */
	private ViewGroup body;
	/**
	 * These frame views stay null before setContentView, which is why the progress, modal and help
	 * helpers check for null.
	 */
	private View frameProgress;
	private TextView frameProgressLabel;
	private View modalBg;
	private FrameLayout modalRoot;
	private ViewGroup helpLayout;
	/**
	 * Title set before the navigation bar existed, applied once the bar is built.
	 */
	private CharSequence pendingTitle;

	/**
	 * Container used by pushFragment(Fragment); it is 0 until setRootFragmentView is called.
	 */
	private int rootFragmentId;
	/**
	 * Fragment placed hidden in the modal layer by initModalFragment and toggled by
	 * pushModalFragment and popModalFragment.
	 */
	private Fragment modalFragment;
	/**
	 * The one view currently in the modal layer, or null; pushModalView replaces it.
	 */
	private View modalView;

	/**
	 * Single slots: each add method replaces the previous listener.
	 */
	private IMediaImageListener mediaImageListener;
	private IMediaPicturesListener mediaPicturesListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers on the shared activity stack; onDestroy removes it.
		BasicApplication.activityStack.push(this);
		inflater = getLayoutInflater();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		// The bar does not exist yet, so this only loads skinColor; setContentView applies it when
		// it builds the bar.
		loadSkin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the stored color so a skin changed on another screen shows when this one
		// returns.
		loadSkin();
	}

	@Override
	protected void onDestroy() {
		BasicApplication.activityStack.remove(this);
		// Unregisters every listener added through addBasicEventListener, so the static dispatcher
		// keeps no reference to this destroyed screen.
		for (Object[] o : eventListeners) {
			BasicEventDispatcher.removeEventListener((String) o[0], (BasicEventDispatcher.IBasicListener) o[1]);
		}
		eventListeners.clear();
		// Cancelled tasks never reach their callback, so the list is cleared here rather than by
		// the callbacks.
		for (BasicAsyncTask t : tasks) {
			t.cancel(true);
		}
		tasks.clear();
		super.onDestroy();
	}

	/**
	 * 把布局放进标题栏下面的内容区，然后依次调用initComp、initListener、initData
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The first call builds the frame and wires its views; later calls keep the frame and only
		// swap the body contents.
		if (body == null) {
			super.setContentView(R.layout.activity_frame);
			body = (ViewGroup) findViewById(R.id.body_root);
			frameProgress = findViewById(R.id.frame_progress);
			frameProgressLabel = (TextView) findViewById(R.id.frame_progress_label);
			modalBg = findViewById(R.id.frame_modal_view_bg);
			modalRoot = (FrameLayout) findViewById(R.id.frame_modal_view_root);
			helpLayout = (ViewGroup) findViewById(R.id.frame_help_relativelayout);
			// Tapping the dimmed background closes the modal view if one is shown, otherwise the
			// modal fragment.
			modalBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (modalView != null) {
						popModalView();
					} else {
						popModalFragment();
					}
				}
			});

			navigationBar = new NavigationBar(this);
			((ViewGroup) findViewById(R.id.title_stub)).addView(navigationBar,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The bar's left button finishes this screen.
			navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popActivity();
				}
			});
			// Applies a title and skin that were set before the bar existed.
			if (pendingTitle != null) {
				navigationBar.titleText.setText(pendingTitle);
			}
			if (skinColor != -1) {
				navigationBar.titleLayout.setBackgroundColor(skinColor);
			}
		} else {
			// The previous layout is replaced, so the hooks below run again for the new views.
			body.removeAllViews();
		}
		// Attaches the layout directly to the body, so the hooks can find its views with
		// findViewById.
		inflater.inflate(layoutResID, body, true);
		// Hooks run in this fixed order after every setContentView: find views, then wire
		// listeners, then load data.
		initComp();
		initListener();
		initData();
	}

	protected void initComp() {
	}

	protected void initListener() {
	}

	protected void initData() {
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Before setContentView the bar is null, so the title waits in pendingTitle until the bar
		// is built.
		if (navigationBar != null) {
			navigationBar.titleText.setText(title);
		} else {
			pendingTitle = title;
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// A color of 0 means no title color was given, so the bar's text color is left alone.
		if (color != 0 && navigationBar != null) {
			navigationBar.titleText.setTextColor(color);
		}
	}

	public Activity getActivity() {
		return this;
	}

	// ---------------------------------------------------------------- 网络

	public void async(IBasicAsyncTask callback, ServiceRequest request, Service service) {
		// Uses DEFAULT_NET, so the request always goes to the network and the cache is not read.
		async(callback, request, service, CacheType.DEFAULT_NET);
	}

	/**
	 * 后台执行接口，结果（失败为null）在主线程交给callback
	 */
	public void async(final IBasicAsyncTask callback, ServiceRequest request, Service service, CacheType type) {
		// Captured now, so the progress bar is hidden at the end only if this request showed it.
		final boolean progress = displayProgressByHttpRequest;
		if (progress) {
			displayProgressBar();
		}
		// A one-element array lets the callback refer to its own task, which does not yet exist
		// when the callback object is created.
		final BasicAsyncTask[] task = new BasicAsyncTask[1];
		task[0] = new BasicAsyncTask(request, service, type, new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				// Runs on the main thread after the task finishes; a cancelled task never gets
				// here.
				tasks.remove(task[0]);
				if (progress) {
					// The progress overlay is a single view, so the first request to finish hides
					// it even while others are still running.
					hiddenProgressBar();
				}
				if (callback != null) {
					callback.callback(result);
				}
			}
		});
		// Added before execution, so onDestroy and cancelAllTask can reach it at once.
		tasks.add(task[0]);
		// The thread-pool executor lets several requests run at the same time instead of queuing
		// on AsyncTask's serial default.
		task[0].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void cancelAsyncTask(BasicAsyncTask task) {
		if (task != null) {
			// Its callback will not run, so the task is removed from the list here; the progress
			// bar is left as it is.
			task.cancel(true);
			tasks.remove(task);
		}
	}

	public void cancelAllTask() {
		for (BasicAsyncTask t : tasks) {
			t.cancel(true);
		}
		tasks.clear();
		// Hidden here because none of the cancelled callbacks will hide it.
		hiddenProgressBar();
	}

	/** 请求时是否显示进度，默认显示 */
	public void isDisplayProgressByHttpRequest(boolean display) {
		displayProgressByHttpRequest = display;
	}

	// ---------------------------------------------------------------- 进度、提示、对话框

	public void displayProgressBar() {
		displayProgressBar(null);
	}

	public void displayProgressBar(String label) {
		// Does nothing before setContentView has built the frame.
		if (frameProgress == null) {
			return;
		}
		// A null or empty label hides the label view, so the overlay shows without text.
		if (label == null || label.length() == 0) {
			frameProgressLabel.setVisibility(View.GONE);
		} else {
			frameProgressLabel.setText(label);
			frameProgressLabel.setVisibility(View.VISIBLE);
		}
		frameProgress.setVisibility(View.VISIBLE);
	}

	public void hiddenProgressBar() {
		if (frameProgress != null) {
			frameProgress.setVisibility(View.GONE);
		}
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public AlertDialog.Builder createDialog() {
		return new AlertDialog.Builder(this);
	}

	public void showDialog(String title, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		// Cancelable by default, so back or an outside tap closes it without calling either
		// listener.
		showDialog(title, msg, ok, cancel, true);
	}

	public void showDialog(String title, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, boolean cancelable) {
		// The button labels are fixed; a null listener still shows its button, which then only
		// closes the dialog.
		createDialog().setTitle(title).setMessage(msg).setPositiveButton("确定", ok).setNegativeButton("取消", cancel)
				.setCancelable(cancelable).show();
	}

	public void showDialog(String title, String msg, DialogInterface.OnClickListener ok, boolean cancelable) {
		createDialog().setTitle(title).setMessage(msg).setPositiveButton("确定", ok).setCancelable(cancelable).show();
	}

	// ---------------------------------------------------------------- 跳转

	public void pushActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void pushActivity(Class<?> cls, boolean finishSelf) {
		// The new screen is started before this one finishes.
		pushActivity(cls);
		if (finishSelf) {
			finish();
		}
	}

	/** 可在后台线程调用 */
	public void pushActivity(final Intent intent) {
		// From any other thread, startActivity is posted to the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			startActivity(intent);
		} else {
			h.post(new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
				}
			});
		}
	}

	public void pushActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void popActivity() {
		finish();
	}

	// ---------------------------------------------------------------- Fragment 与弹出层

	/** pushFragment(Fragment)使用的容器 */
	public void setRootFragmentView(int containerId) {
		rootFragmentId = containerId;
	}

	/** 替换根容器中的Fragment，已有Fragment时加入回退栈 */
	public void pushFragment(Fragment f) {
		// Skips the transaction once the screen is finishing.
		if (isFinishing()) {
			return;
		}
		// Only replacing an existing fragment goes on the back stack, so pressing back on the
		// first fragment leaves the screen instead of emptying the container.
		boolean hasOne = getSupportFragmentManager().findFragmentById(rootFragmentId) != null;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(rootFragmentId, f);
		if (hasOne) {
			ft.addToBackStack(null);
		}
		// Allows a commit after state is saved; such a transaction can be lost if the screen is
		// later restored.
		ft.commitAllowingStateLoss();
	}

	public void pushFragment(int containerId, Fragment f) {
		if (isFinishing()) {
			return;
		}
		// This form never adds the fragment to the back stack.
		getSupportFragmentManager().beginTransaction().replace(containerId, f).commitAllowingStateLoss();
	}

	/** 把f隐藏地放进弹出层，pushModalFragment时显示 */
	public void initModalFragment(Fragment f) {
		// Must run before pushModalFragment; calling it again adds another hidden fragment, and
		// only the newest one is tracked.
		modalFragment = f;
		getSupportFragmentManager().beginTransaction().add(R.id.frame_modal_view_root, f).hide(f).commitAllowingStateLoss();
	}

	public void pushModalFragment(ModalDirection direction, int size) {
		if (modalFragment == null) {
			return;
		}
		// Shows the fragment first, then sizes and animates the layer that contains it.
		getSupportFragmentManager().beginTransaction().show(modalFragment).commitAllowingStateLoss();
		showModal(direction, size);
	}

	public void popModalFragment() {
		// When the screen is finishing, the fragment transaction is skipped but the modal layer is
		// still hidden.
		if (modalFragment != null && !isFinishing()) {
			getSupportFragmentManager().beginTransaction().hide(modalFragment).commitAllowingStateLoss();
		}
		hideModal();
	}

	public void pushModalView(View v, int size) {
		pushModalView(v, ModalDirection.BOTTOM, size);
	}

	public void pushModalView(View v, ModalDirection direction, int size) {
		// Only one view lives in the modal layer at a time, so the previous one is removed.
		if (modalView != null) {
			modalRoot.removeView(modalView);
		}
		modalView = v;
		// The view fills the modal layer; showModal sets the layer's own size.
		modalRoot.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		showModal(direction, size);
	}

	public void popModalView() {
		if (modalView != null) {
			modalRoot.removeView(modalView);
			modalView = null;
		}
		hideModal();
	}

	/** 从右边滑入组件所在的容器 */
	public void pushModalComponent(BasicTypeSortComponent component, int width) {
		// The component's view must already be in a layout, since its existing layout params are
		// edited in place.
		View c = component.getView();
		ViewGroup.LayoutParams lp = c.getLayoutParams();
		lp.width = width;
		// Right alignment is set only for frame or relative parents; other parents get only the
		// width.
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = Gravity.RIGHT;
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		c.setLayoutParams(lp);
		c.setBackgroundColor(Color.WHITE);
		c.setVisibility(View.VISIBLE);
		// Brought to the front so it draws over its siblings while it slides in from the right.
		c.bringToFront();
		c.startAnimation(slideIn(ModalDirection.RIGHT));
	}

	public void popModalComponent(BasicTypeSortComponent component) {
		View c = component.getView();
		// Only a visible component is hidden, and its running animation is cleared first.
		if (c.getVisibility() == View.VISIBLE) {
			c.clearAnimation();
			c.setVisibility(View.GONE);
		}
	}

	private void showModal(ModalDirection direction, int size) {
		FrameLayout.LayoutParams lp;
		// For RIGHT, size is the width and the height fills the screen; any other direction puts a
		// full-width layer of height size at the bottom. For example, pushModalView(v, 300) gives
		// a layer 300 px tall.
		if (direction == ModalDirection.RIGHT) {
			lp = new FrameLayout.LayoutParams(size, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		} else {
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM);
		}
		modalRoot.setLayoutParams(lp);
		modalBg.setVisibility(View.VISIBLE);
		modalRoot.setVisibility(View.VISIBLE);
		modalRoot.startAnimation(slideIn(direction));
	}

	private void hideModal() {
		// There is nothing to hide before setContentView.
		if (modalRoot != null) {
			modalRoot.clearAnimation();
			modalRoot.setVisibility(View.GONE);
			modalBg.setVisibility(View.GONE);
		}
	}

	private static Animation slideIn(ModalDirection direction) {
		Animation a;
		// Offsets are relative to the view's own size: 1f starts it one full width (RIGHT) or one
		// full height (otherwise) away from its place, and it slides to 0 over 250 ms.
		if (direction == ModalDirection.RIGHT) {
			a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		} else {
			a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		}
		a.setDuration(250);
		return a;
	}

	/** 全屏帮助图，点击关闭，每张只显示一次 */
	public void displayHelpView(int drawableResId) {
		String key = KEY_HELP_VIEW + drawableResId;
		// Before setContentView, or once this image has been shown, it returns without showing or
		// marking anything.
		if (helpLayout == null || CacheUtil.getBoolean(key)) {
			return;
		}
		// Marked as shown before it is displayed, so it will not appear again even if the screen
		// closes without a tap.
		CacheUtil.saveBoolean(key, true);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(drawableResId);
		// Only one help image is shown at a time.
		helpLayout.removeAllViews();
		helpLayout.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		helpLayout.setVisibility(View.VISIBLE);
		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpLayout.setVisibility(View.GONE);
				helpLayout.removeAllViews();
			}
		});
	}

	// ---------------------------------------------------------------- 输入框

	public boolean isEmpty(String s) {
		// Whitespace-only text counts as empty; for example, "  " gives true.
		return s == null || s.trim().length() == 0;
	}

	public boolean isEmpty(EditText et) {
		return et == null || isEmpty(et.getText().toString());
	}

	/** 输入框有内容时显示清除按钮，点击清空 */
	public void setEditViewClearButton(final EditText et, final View clear) {
		// Sets the starting visibility from the current text before any change arrives.
		clear.setVisibility(isEmpty(et) ? View.GONE : View.VISIBLE);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged, which hides the button.
				et.setText("");
			}
		});
	}

	public void setEditViewClearButton(EditText et, View clear, boolean flag) {
		// Behaves exactly like the two-argument form.
		setEditViewClearButton(et, clear);
	}

	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View f = getCurrentFocus();
		// When no view has focus, the window's decor view supplies the token.
		IBinder token = f != null ? f.getWindowToken() : getWindow().getDecorView().getWindowToken();
		if (imm != null && token != null) {
			imm.hideSoftInputFromWindow(token, 0);
		}
	}

	public void showSoftInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void focus(EditText et) {
		et.requestFocus();
		// Moves the cursor to the end of the existing text.
		et.setSelection(et.getText().length());
	}

	// ---------------------------------------------------------------- 设备

	public int dip2px(float dp) {
		// Adding 0.5 rounds to the nearest pixel for positive values; for example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 省内存地读取图片 */
	public Bitmap readBitmap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so transparent areas are
		// not kept.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			// The stream is closed even when decoding throws.
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 第一次运行返回true，之后返回false */
	public boolean isFirstAppRunning() {
		// The flag persists through CacheUtil, so only the very first call ever returns true; a
		// second call during that same first launch returns false.
		boolean first = !CacheUtil.getBoolean(KEY_NOT_FIRST_RUN);
		if (first) {
			CacheUtil.saveBoolean(KEY_NOT_FIRST_RUN, true);
		}
		return first;
	}

	public PackageInfo getPackageInfo() {
		try {
			// Returns null if the package lookup fails.
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public boolean isIntentAvailable(Intent intent) {
		// Counts only activities that accept the default category, which startActivity needs for
		// implicit intents.
		return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	public void startWebBrowser(String url) {
		// startActivity throws if no app can handle the URL; isIntentAvailable can check first.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void startPhoneCall(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 打开扫码界面，结果以BasicEvent.ZXING_RESULT / ZXING_WRITE事件返回 */
	public void startBarcodeScanner() {
		pushActivity(CaptureActivity.class);
	}

	/** 测试账号（400开头）只能查看 */
	public boolean isTestUser(String phone) {
		// Leading and trailing spaces are ignored, so " 4001234" counts; null does not.
		return phone != null && phone.trim().startsWith("400");
	}

	public void setBackText(String text) {
		// The bar exists only after setContentView.
		navigationBar.leftBtn.setText(text);
	}

	// ---------------------------------------------------------------- 拍照、选图

	public void addMediaImageListener(IMediaImageListener l) {
		mediaImageListener = l;
	}

	public void addMediaPictureListener(IMediaPicturesListener l) {
		mediaPicturesListener = l;
	}

	public void startCamera() {
		// Without an output location, the camera returns a small bitmap in the result extras under
		// "data", which onActivityResult saves.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public void startPictures() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Falls back to a generic image chooser when no app handles the gallery pick.
		if (!isIntentAvailable(intent)) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		startActivityForResult(intent, REQUEST_PICTURES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without data, is ignored and no listener is called.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// A camera result needs a registered image listener and a bitmap in the extras.
			if (requestCode == REQUEST_CAMERA && mediaImageListener != null && data.getExtras() != null) {
				Bitmap bmp = (Bitmap) data.getExtras().get("data");
				if (bmp != null) {
					File file = mediaFile();
					OutputStream out = new FileOutputStream(file);
					// Saved as JPEG at quality 90, so the listener receives a file path rather
					// than a bitmap.
					bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					mediaImageListener.mediaImagePath(file.getAbsolutePath());
				}
			} else if (requestCode == REQUEST_PICTURES && mediaPicturesListener != null && data.getData() != null) {
				Uri uri = data.getData();
				String path;
				// A file URI already names a readable path; any other scheme is copied into the
				// cache so the listener still gets a file path.
				if ("file".equals(uri.getScheme())) {
					path = uri.getPath();
				} else {
					File file = mediaFile();
					InputStream in = getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					// Copies in 8 KB chunks until the stream ends.
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
					path = file.getAbsolutePath();
				}
				mediaPicturesListener.mediaPicturePath(path);
			}
		} catch (Exception e) {
			// Any failure is only logged, and the listener is not called.
			Lg.print("media result failed: " + e);
		}
	}

	private File mediaFile() {
		// Files go into a media folder under the app cache; mkdirs does nothing when the folder
		// already exists.
		File dir = new File(getCacheDir(), "media");
		dir.mkdirs();
		// Named by the current time in milliseconds.
		return new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
	}

	// ---------------------------------------------------------------- 皮肤

	private void loadSkin() {
		Object c = CacheUtil.getObject(KEY_SKIN_COLOR);
		// Only an Integer value replaces skinColor; a missing value or one of another type keeps
		// the current color.
		if (c instanceof Integer) {
			skinColor = (Integer) c;
			if (navigationBar != null) {
				navigationBar.titleLayout.setBackgroundColor(skinColor);
			}
		}
	}

	public void setSkin(String colorHex) {
		// Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
		// IllegalArgumentException for others.
		setSkin(Color.parseColor(colorHex));
	}

	/** 保存皮肤颜色，改标题栏颜色，并发出UPDATE_SKIN事件（数据为Integer颜色） */
	public void setSkin(int color) {
		skinColor = color;
		// Persisted so every screen's loadSkin picks it up on its next create or resume.
		CacheUtil.saveObject(KEY_SKIN_COLOR, Integer.valueOf(color));
		if (navigationBar != null) {
			navigationBar.titleLayout.setBackgroundColor(color);
		}
		BasicEvent e = new BasicEvent(BasicEvent.UPDATE_SKIN);
		e.setData(Integer.valueOf(color));
		// Dispatched synchronously on the calling thread to every UPDATE_SKIN listener, including
		// those of other open screens.
		dispatchBasicEvent(e);
	}

	public boolean hasSkinColor() {
		// -1 is the same int as opaque white (0xFFFFFFFF), so a white skin reads as unset.
		return skinColor != -1;
	}

	public int getSkinColor() {
		return skinColor;
	}

	// ---------------------------------------------------------------- 分享、事件

	/** 分享文字和View的截图 */
	public void displayShareView(String text, View v) {
		Bitmap bmp = null;
		// A view with no size yet cannot be drawn, so the text is shared without an image.
		if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
			bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(bmp));
		}
		displayShareView(text, bmp);
	}

	public void displayShareView(String text, Bitmap img) {
		umController.setShareContent(text);
		if (img != null) {
			umController.setShareImage(img);
		}
		umController.openShare(this, false);
	}

	/** 注册事件监听，界面销毁时自动移除 */
	public void addBasicEventListener(String type, BasicEventDispatcher.IBasicListener l) {
		BasicEventDispatcher.addEventListener(type, l);
		// Recorded so onDestroy can remove it; registering the same pair twice records it twice.
		eventListeners.add(new Object[] { type, l });
	}

	public void dispatchBasicEvent(BasicEvent e) {
		BasicEventDispatcher.dispatcher(e);
	}
}
