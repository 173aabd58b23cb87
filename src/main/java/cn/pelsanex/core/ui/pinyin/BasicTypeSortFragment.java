/*
 * Wraps BasicTypeSortComponent in a fragment. The view is a new FrameLayout that the component
 * fills. Item clicks are forwarded to this fragment's listener, and scroll events are dropped.
 * Data and the icon flag set before the view exists are kept in fields and applied in
 * onCreateView; after that they also go straight to the component.
 */
package cn.pelsanex.core.ui.pinyin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 字母索引列表（Fragment形式）
 */
public class BasicTypeSortFragment extends Fragment {

	public interface IBasicTypeSortFragment {
		void onClickResult(SortModel sm);
	}

	private BasicTypeSortComponent component;
	private IBasicTypeSortFragment listener;
	private List<SortModel> data;
	private boolean displayIcon = true;

	public BasicTypeSortFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		component = new BasicTypeSortComponent(getActivity(), root);
		component.setListener(new BasicTypeSortComponent.IBasicTypeSortComponent() {
			@Override
			public void onClickResult(SortModel sm) {
				if (listener != null) {
					listener.onClickResult(sm);
				}
			}

			@Override
			public void onScroll() {
			}
		});
		component.isDisplayIcon(displayIcon);
		if (data != null) {
			component.uploadData(data);
		}
		return root;
	}

	public void setListener(IBasicTypeSortFragment l) {
		listener = l;
	}

	/** 替换数据；视图还没创建时先保存 */
	public void uploadData(List<SortModel> list) {
		// Keeps the caller's list reference so it can be applied again if the view is recreated.
		data = list;
		if (component != null) {
			component.uploadData(list);
		}
	}

	public void isDisplayIcon(boolean display) {
		displayIcon = display;
		if (component != null) {
			component.isDisplayIcon(display);
		}
	}
}
