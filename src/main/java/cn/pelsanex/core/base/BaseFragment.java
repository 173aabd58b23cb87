/*
 * Fragment base whose host must be a BasicActivity. On view creation it inflates the layout id
 * returned by create(), runs initComp, initListener and initData, then replays any stored skin
 * color. Most helpers forward to the host, so requests, progress and dialogs belong to the host
 * screen. Event listeners registered here are recorded and removed when the fragment is destroyed.
 */
package cn.pelsanex.core.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import cn.pelsanex.core.BasicActivity;
import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.event.BasicEvent;
import cn.pelsanex.core.event.BasicEventDispatcher;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.net.http.Service;
import cn.pelsanex.core.net.http.ServiceRequest;
import cn.pelsanex.core.ui.NavigationBar;

/**
 * Fragment基类：create()返回布局，创建视图后依次调用initComp、initListener、initData；其余方法交给宿主界面
 */
public abstract class BaseFragment extends Fragment {

	/** 根视图 */
	protected View v;
	/** 宿主界面 */
	protected BasicActivity activity;
	/** 宿主的标题栏 */
	protected NavigationBar navigationBar;

	/**
	 * Each entry is {event type, listener}; the list is used for the skin replay and emptied in
	 * onDestroy.
	 */
	private final List<Object[]> eventListeners = new ArrayList<Object[]>();

	/** 布局id */
	protected abstract int create();

	protected abstract void initComp();

	protected abstract void initListener();

	protected void initData() {
	}

	/** 换肤：视图建好后，有保存的皮肤颜色时以它调用一次（本页的UPDATE_SKIN监听也收到它） */
	public void updateSkin(int color) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast fails unless the host extends BasicActivity.
		activity = (BasicActivity) getActivity();
		// Null if the host has not yet called setContentView.
		navigationBar = activity.navigationBar;
		int layout = create();
		// If create() returns 0, v stays null and findViewById cannot be used.
		v = layout == 0 ? null : inflater.inflate(layout, container, false);
		initComp();
		initListener();
		initData();
		// updateSkin runs first, then only the UPDATE_SKIN listeners this fragment registered
		// during the three hooks get the replay; listeners of the host and of other pages do not.
		if (activity.hasSkinColor()) {
			updateSkin(activity.getSkinColor());
			// 保存的皮肤也交给本页的换肤监听，如同刚换过
			BasicEvent skin = new BasicEvent(BasicEvent.UPDATE_SKIN);
			skin.setData(Integer.valueOf(activity.getSkinColor()));
			for (Object[] o : eventListeners) {
				if (BasicEvent.UPDATE_SKIN.equals(o[0])) {
					((BasicEventDispatcher.IBasicListener) o[1]).handleEvent(skin);
				}
			}
		}
		return v;
	}

	@Override
	public void onDestroy() {
		for (Object[] o : eventListeners) {
			BasicEventDispatcher.removeEventListener((String) o[0], (BasicEventDispatcher.IBasicListener) o[1]);
		}
		eventListeners.clear();
		super.onDestroy();
	}

	/**
	 * Looks only inside this fragment's root view.
	 */
	protected View findViewById(int id) {
		return v.findViewById(id);
	}

	protected void async(IBasicAsyncTask callback, ServiceRequest request, Service service, CacheType type) {
		// Runs through the host, so the request is cancelled when the host is destroyed, not when
		// this fragment is.
		activity.async(callback, request, service, type);
	}

	protected void isDisplayProgressByHttpRequest(boolean display) {
		activity.isDisplayProgressByHttpRequest(display);
	}

	protected void displayProgressBar() {
		activity.displayProgressBar();
	}

	public void hiddenProgressBar() {
		activity.hiddenProgressBar();
	}

	protected void toast(String msg) {
		activity.toast(msg);
	}

	/**
	 * Uses the same trimming rule as the host's isEmpty.
	 */
	protected boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	protected boolean isEmpty(EditText et) {
		return et == null || isEmpty(et.getText().toString());
	}

	protected void setEditViewClearButton(EditText et, View clear, boolean flag) {
		activity.setEditViewClearButton(et, clear, flag);
	}

	protected void showDialog(String title, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel, boolean cancelable) {
		activity.showDialog(title, msg, ok, cancel, cancelable);
	}

	public void pushActivity(Class<?> cls) {
		activity.pushActivity(cls);
	}

	protected void pushActivity(Class<?> cls, boolean finishSelf) {
		activity.pushActivity(cls, finishSelf);
	}

	protected void pushActivity(Intent intent) {
		activity.pushActivity(intent);
	}

	protected void popActivity() {
		activity.popActivity();
	}

	protected void pushFragment(Fragment f) {
		activity.pushFragment(f);
	}

	protected void popModalFragment() {
		activity.popModalFragment();
	}

	protected int dip2px(float dp) {
		return activity.dip2px(dp);
	}

	protected void setSkin(int color) {
		activity.setSkin(color);
	}

	protected boolean hasSkinColor() {
		return activity.hasSkinColor();
	}

	protected int getSkinColor() {
		return activity.getSkinColor();
	}

	/** 注册事件监听，Fragment销毁时自动移除 */
	protected void addBasicEventListener(String type, BasicEventDispatcher.IBasicListener l) {
		BasicEventDispatcher.addEventListener(type, l);
		eventListeners.add(new Object[] { type, l });
	}
}
