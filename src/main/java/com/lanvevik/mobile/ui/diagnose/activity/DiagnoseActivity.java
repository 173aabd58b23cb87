/*
 * Runs the vehicle diagnosis screen as a small state machine on currentCode:
 * requestDiagnoseByStatus stores a code and updateView acts on it. A circle click in the
 * before-start or stop state sends a network request; on success the response goes into
 * DiagnoseModule, up to 100 check items are read from the local database on a pool thread, and
 * DiagnoseThread marks them finished one by one, pushing progress to the load view and listeners
 * on the UI thread. A pause request holds that worker behind a confirmation dialog, onPause stops
 * it, and a completed run opens the result screen.
 */
package com.lanvevik.mobile.ui.diagnose.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.pelsanex.core.enums.CacheType;
import cn.pelsanex.core.net.BasicAsyncTask;
import cn.pelsanex.core.net.IBasicAsyncTask;
import cn.pelsanex.core.net.ThreadPool;
import cn.pelsanex.toolkit.CacheUtil;

import com.j256.ormlite.stmt.QueryBuilder;
import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;
import com.lanvevik.mobile.db.LanvevikDBHelper;
import com.lanvevik.mobile.module.DiagnoseModule;
import com.lanvevik.mobile.module.UserModule;
import com.lanvevik.mobile.ui.diagnose.DiagnoseRequest;
import com.lanvevik.mobile.ui.diagnose.DiagnoseStatusChangeListener;
import com.lanvevik.mobile.ui.diagnose.dao.DiagnodeCheckItem;
import com.lanvevik.mobile.ui.diagnose.fragment.DiagnoseBeforeStartFragment;
import com.lanvevik.mobile.ui.diagnose.fragment.DiagnoseCarFragment;
import com.lanvevik.mobile.ui.diagnose.widget.DiagnoseLoadView;
import com.lanvevik.mobile.ui.widget.LoadView;
import com.lanvevik.service.request.DiagnosisCarRequest;
import com.lanvevik.service.response.DiagnosisCarResponse;
import com.lanvevik.service.service.DiagnosisCarService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DiagnoseActivity extends LanvevikActivity implements
		LoadView.onCircleClickListener, DiagnoseRequest {

	public static final String KEY_DIAGNOSE_DATE = "key_diagnose_date";
	DiagnoseLoadView loaderView;
	DiagnoseBeforeStartFragment diagnoseBeforeStartFragment;
	DiagnoseCarFragment diagnoseCarFragment;
	View moveView;
	/**
	 * One worker reused across runs; it is submitted to the thread pool as a Runnable, so its run
	 * executes on a pool thread rather than as its own started thread.
	 */
	DiagnoseThread diagnoseThread;
	private BasicAsyncTask mTask;

	/**
	 * addStatusChangeListener skips duplicates, so repeated successful requests register the
	 * reused fragment only once.
	 */
	private List<DiagnoseStatusChangeListener> statusChangeListeners = new ArrayList<DiagnoseStatusChangeListener>();
	private int currentCode = DiagnoseStatusChangeListener.STATUS_BEFORE_START;
	/**
	 * The first transition skips the slide; after that, each start moves moveView up 30 dip and
	 * each reset moves it back.
	 */
	boolean isFirstDisplay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose);
		setTitle("车辆诊断");
		loaderView = (DiagnoseLoadView) findViewById(R.id.diagnose_load_view);
		loaderView.setCircleClickListener(this);
		moveView = findViewById(R.id.move_view);
		isDisplayProgressByHttpRequest(false);
	}

	private void updateView() {
		switch (currentCode) {
		case DiagnoseStatusChangeListener.STATUS_BEFORE_START:
			if (diagnoseBeforeStartFragment == null) {
				diagnoseBeforeStartFragment = new DiagnoseBeforeStartFragment();
			}
			// The stop branch repeats this one, and onClick treats both codes alike.
			pushFragment(R.id.bottom_fragment, diagnoseBeforeStartFragment);
			resetDiagnoseLoadView();
			break;
		case DiagnoseStatusChangeListener.STATUS_START:
			// Start only sends the request; the screen changes in its callback.
			requestDiagnose();
			break;
		case DiagnoseStatusChangeListener.STATUS_PAUSE:
			if (diagnoseThread != null) {
				// The worker blocks before its next item while the dialog is open; both buttons
				// call reStart to wake it, and the stop flag set first decides whether it exits or
				// resumes at the same index.
				diagnoseThread.pause();
				showDialog("诊断", "确定取消诊断？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						diagnoseThread.setStop(true);
						diagnoseThread.reStart();
						requestDiagnoseByStatus(DiagnoseStatusChangeListener.STATUS_BEFORE_START);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						diagnoseThread.setStop(false);
						diagnoseThread.reStart();
					}
				}, false);
			}
			break;
		case DiagnoseStatusChangeListener.STATUS_STOP:
			if (diagnoseBeforeStartFragment == null) {
				diagnoseBeforeStartFragment = new DiagnoseBeforeStartFragment();
			}
			pushFragment(R.id.bottom_fragment, diagnoseBeforeStartFragment);
			resetDiagnoseLoadView();
			break;
		}
	}

	/**
	 * 刷新转圈诊断视图
	 */
	private void resetDiagnoseLoadView() {
		loaderView.setChildViewVisibility(View.VISIBLE);
		loaderView.showProgress(false);
		loaderView.showMessageAndUnit(false, "%", false, "");
		if (!isFirstDisplay) {
			ObjectAnimator.ofFloat(moveView, "translationY",
					-dip2px(30), 0).setDuration(300).start();
		} else {
			isFirstDisplay = false;
		}

	}

	private void requestDiagnose() {
		if (!isFirstDisplay) {
			ObjectAnimator.ofFloat(moveView, "translationY",
					0, -dip2px(30)).setDuration(300).start();
		} else {
			isFirstDisplay = false;
		}
		DiagnosisCarRequest diagnosisCarRequest = new DiagnosisCarRequest();
		diagnosisCarRequest.app = "get_vehicle_diagnostic_information";
		// The logged-in user's obdId serves as both checkcode and obdsn.
		diagnosisCarRequest.checkcode = UserModule.getInstance().loginResponse.user.obdId;
		diagnosisCarRequest.obdsn = diagnosisCarRequest.checkcode;
		diagnosisCarRequest.vincode = "";
		displayProgressBar();
		mTask = new BasicAsyncTask(diagnosisCarRequest,
				new DiagnosisCarService(), CacheType.DEFAULT_NET,
				new IBasicAsyncTask() {

					@Override
					public void callback(Object result) {
						// A null result counts as failure; returning to before-start lets the next
						// circle click retry.
						if (result == null) {
							hiddenProgressBar();
							// 请求失败：回到开始前，点圆圈可以再来
							requestDiagnoseByStatus(DiagnoseStatusChangeListener.STATUS_BEFORE_START);
						} else {
							loaderView.setChildViewVisibility(View.GONE);
							// The circle restarts at 0 of 100 until the worker reports real
							// counts.
							loaderView.setProgress(0, 100, "%", true, true);
							if (diagnoseCarFragment == null) {
								diagnoseCarFragment = new DiagnoseCarFragment();
								diagnoseCarFragment
										.setDiagnoseRequest(DiagnoseActivity.this);
							}
							pushFragment(R.id.bottom_fragment, diagnoseCarFragment);
							addStatusChangeListener(diagnoseCarFragment);
							// The response is stored before the simulated run begins.
							DiagnoseModule.getInstance().res = (DiagnosisCarResponse) result;
							simulationDiagnose();
						}
					}
				});
		mTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mTask != null) {
			mTask.cancel(true);
		}
		if (diagnoseThread != null) {
			diagnoseThread.setStop(true);
			// Setting stop before waking means a worker blocked in wait returns at once, and a
			// running one exits at its next item.
			diagnoseThread.reStart(); // 暂停中等着的线程醒来后结束
		}
		hiddenProgressBar();
	}

	private void simulationDiagnose() {
		ThreadPool.fixedPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					QueryBuilder<DiagnodeCheckItem, String> queryBuilder = LanvevikDBHelper
							.getDataHelper(DiagnoseActivity.this)
							.getDiagnodeCheckItemDao().queryBuilder();
					// Up to 100 items are read on a pool thread; the list, or a reset to
					// before-start on SQLException, is handed back on the UI thread.
					queryBuilder.limit(100L);
					final List<DiagnodeCheckItem> diagnodeCheckItems = queryBuilder
							.query();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							simulationDiagnose(diagnodeCheckItems, 0);
						}
					});
				} catch (SQLException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hiddenProgressBar();
							requestDiagnoseByStatus(DiagnoseStatusChangeListener.STATUS_BEFORE_START);
						}
					});
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume resets the state, so a run stopped by onPause is not continued.
		requestDiagnoseByStatus(DiagnoseStatusChangeListener.STATUS_BEFORE_START);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Reuses the single worker: clears stop, swaps in the new list and resubmits it; the progress
	 * bar is hidden right after submission, not when the run ends.
	 */
	private void simulationDiagnose(
			List<DiagnodeCheckItem> diagnodeCheckItems, int index) {
		if (diagnoseThread == null) {
			diagnoseThread = new DiagnoseThread(diagnodeCheckItems);
		}
		diagnoseThread.setStop(false);
		diagnoseThread.setDiagnodeCheckItems(diagnodeCheckItems);
		ThreadPool.fixedPool.submit(diagnoseThread);

		hiddenProgressBar();
	}

	/**
	 * Marks each check item finished in turn, 100 ms apart, holding lock for each step; the pause
	 * and stop flags are volatile because the UI thread sets them.
	 */
	class DiagnoseThread extends Thread {
		public List<DiagnodeCheckItem> diagnodeCheckItems;
		Object lock = new Object();
		volatile boolean isPause = false;
		volatile boolean isStop = false;

		public DiagnoseThread(List<DiagnodeCheckItem> diagnodeCheckItems) {
			super();
			this.diagnodeCheckItems = diagnodeCheckItems;
		}

		public boolean isStop() {
			return isStop;
		}

		public void pause() {
			isPause = true;
		}

		public void reStart() {
			isPause = false;
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		public void setStop(boolean isStop) {
			this.isStop = isStop;
		}

		public void setDiagnodeCheckItems(
				List<DiagnodeCheckItem> diagnodeCheckItems) {
			this.diagnodeCheckItems = diagnodeCheckItems;
		}

		@Override
		public void run() {
			Log.e("hl_debug", "---run() ");
			for (int i = 0; i < diagnodeCheckItems.size(); i++) {
				// The lock is held through the item's sleep, so a reStart from the UI thread waits
				// until the current step ends or the worker is waiting; wait is entered once, not
				// in a loop.
				synchronized (lock) {
					if (isPause) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Checked after the wait so a stop set while paused ends the run before
					// another item is marked.
					if (isStop) {
						return;
					}

					diagnodeCheckItems.get(i).setFinished("YES");

					final int j = i;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sendStatusChange(
									DiagnoseStatusChangeListener.STATUS_START,
									diagnodeCheckItems, j, null);
							loaderView.setChildViewVisibility(View.GONE);
							// Reports items done over the total: with 40 items, j = 9 passes 10
							// and 40. An empty list skips the loop and opens the result screen at
							// once.
							loaderView.setProgress(j + 1,
									diagnodeCheckItems.size(), "%", true, true);
							if (!diagnoseCarFragment.isAdded()) {
								pushFragment(R.id.bottom_fragment,
										diagnoseCarFragment);
							}
						}
					});
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached only when the loop completes without a stop; it caches the completion time
			// in milliseconds and opens the result screen from the worker thread.
			CacheUtil.saveObject(KEY_DIAGNOSE_DATE, System.currentTimeMillis());
			Intent intent = new Intent();
			intent.setClass(DiagnoseActivity.this,
					DiagnoseResultActivity.class);
			pushActivity(intent);
		}
	}

	private void sendStatusChange(int status,
			List<DiagnodeCheckItem> diagnodeCheckItems, int index,DiagnosisCarResponse diagnosisCarResponse) {
		// Notifies each listener in registration order; the worker calls this inside a runnable
		// posted to the UI thread.
		for (DiagnoseStatusChangeListener diagnoseStatusChangeListener : statusChangeListeners) {
			diagnoseStatusChangeListener.statusChanger(status,
					diagnodeCheckItems, index,diagnosisCarResponse);
		}
	}

	private void addStatusChangeListener(DiagnoseStatusChangeListener listener) {
		if (!statusChangeListeners.contains(listener)) {
			statusChangeListeners.add(listener);
		}
	}

	private void reThread() {
		if (diagnoseThread == null) {
			// The null list is replaced by simulationDiagnose before the worker is submitted.
			diagnoseThread = new DiagnoseThread(null);
		}
		diagnoseThread.setStop(false);
	}

	@Override
	public void onClick() {
		// Clicks in the start or pause state fall through and do nothing.
		switch (currentCode) {
		case DiagnoseStatusChangeListener.STATUS_BEFORE_START:
		case DiagnoseStatusChangeListener.STATUS_STOP:
			reThread();
			requestDiagnoseByStatus(DiagnoseStatusChangeListener.STATUS_START);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void requestDiagnoseByStatus(int code) {
		// Every state change passes through here: store the code, then let updateView act on it.
		currentCode = code;
		updateView();
	}
}
