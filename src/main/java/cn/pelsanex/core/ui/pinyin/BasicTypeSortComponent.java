/*
 * Builds an alphabetically grouped list inside a given container: it inflates a layout holding a
 * ListView, a floating letter label and a side bar, then appends it to the container. uploadData
 * copies the caller's list into the shared data list and sorts it by letter with '#' last. The
 * inner adapter renders that list and shows a letter header on the first row of each group.
 * Touching the side bar maps the finger's height to one of the 27 letters, shows that letter in
 * the label and jumps the list to the start of that group, if the group exists. Item clicks and
 * the start of a finger scroll are forwarded to the listener.
 */
package cn.pelsanex.core.ui.pinyin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.pelsanex.core.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 按首字母排序、分组的列表，右侧字母条快速定位；放在界面中id为containerViewId的容器里
 */
public class BasicTypeSortComponent {

	public interface IBasicTypeSortComponent {
		void onClickResult(SortModel sm);

		void onScroll();
	}

	/**
	 * Side bar entries in display order; '#' collects every item whose sortLetters is not a single
	 * uppercase letter.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Context context;
	private ViewGroup container;
	private ListView listView;
	private TextView dialog;
	/**
	 * Shared by the adapter, the click handler and the side bar; uploadData replaces its contents,
	 * never the reference.
	 */
	private final List<SortModel> data = new ArrayList<SortModel>();
	private boolean displayIcon = true;
	private IBasicTypeSortComponent listener;
	private final SortAdapter adapter = new SortAdapter();

	public BasicTypeSortComponent(Activity activity, int containerViewId) {
		// The container is looked up in the activity's current view tree, so the activity's
		// content view must already include it.
		this(activity, (ViewGroup) activity.findViewById(containerViewId));
	}

	/**
	 * Package-private so the fragment can pass its own container; inflating with attach false and
	 * then calling addView appends the layout after any existing children.
	 */
	BasicTypeSortComponent(Context context, ViewGroup container) {
		this.context = context;
		this.container = container;
		View root = LayoutInflater.from(context).inflate(R.layout.activity_basic_type_sort, container, false);
		container.addView(root);
		listView = (ListView) root.findViewById(R.id.basic_type_sort_listview);
		dialog = (TextView) root.findViewById(R.id.basic_type_sort_dialog);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// position indexes data directly because the ListView has no header rows.
					listener.onClickResult(data.get(position));
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when the user starts dragging the list with a finger, not when a fling
				// begins.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL && listener != null) {
					listener.onScroll();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		initSideBar((LinearLayout) root.findViewById(R.id.basic_type_sort_sidrbar));
	}

	/** 组件所在的容器 */
	public View getView() {
		return container;
	}

	public void setListener(IBasicTypeSortComponent l) {
		listener = l;
	}

	/** 是否显示图片列，默认显示 */
	public void isDisplayIcon(boolean display) {
		displayIcon = display;
		// Redraws the visible rows so the image column appears or disappears at once.
		adapter.notifyDataSetChanged();
	}

	/** 替换数据，按首字母排序（#在最后）并刷新 */
	public void uploadData(List<SortModel> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		// Only letters are compared, and Collections.sort is stable, so items within a letter keep
		// the caller's order; letters C, #, A sort to A, C, #.
		Collections.sort(data, new Comparator<SortModel>() {
			@Override
			public int compare(SortModel a, SortModel b) {
				String la = letter(a);
				String lb = letter(b);
				if (la.equals(lb)) {
					return 0;
				}
				if (la.equals("#")) {
					return 1;
				}
				if (lb.equals("#")) {
					return -1;
				}
				return la.compareTo(lb);
			}
		});
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	private static String letter(SortModel sm) {
		// Anything other than exactly one uppercase A–Z letter, including null, lowercase or
		// longer text, is grouped under '#'.
		return sm.sortLetters == null || !sm.sortLetters.matches("[A-Z]") ? "#" : sm.sortLetters;
	}

	private int positionOf(String letter) {
		// Returns the first row of a letter group, which is only correct because data is sorted;
		// returns -1 when the letter has no items.
		for (int i = 0; i < data.size(); i++) {
			if (letter(data.get(i)).equals(letter)) {
				return i;
			}
		}
		return -1;
	}

	private void initSideBar(final LinearLayout bar) {
		for (String s : LETTERS) {
			TextView tv = new TextView(context);
			tv.setText(s);
			tv.setTextSize(11);
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);
			// Zero height with weight 1 gives each of the 27 letters an equal share of the bar's
			// height.
			bar.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		bar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Returning true for every action keeps the whole gesture on the bar, so MOVE
				// events keep arriving after DOWN.
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					dialog.setVisibility(View.GONE);
					return true;
				}
				// On a 540px bar each slot is 20px, so y = 45 gives 45/540*27 = 2.25, index 2,
				// which is C. Moves far enough outside the bar give an index outside 0..26 and are
				// ignored.
				int i = (int) (event.getY() / bar.getHeight() * LETTERS.length);
				if (i < 0 || i >= LETTERS.length) {
					return true;
				}
				dialog.setText(LETTERS[i]);
				dialog.setVisibility(View.VISIBLE);
				int pos = positionOf(LETTERS[i]);
				// A letter with no items only updates the label; the list stays where it is.
				if (pos != -1) {
					listView.setSelection(pos);
				}
				return true;
			}
		});
	}

	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each branch below resets the header visibility, image and
			// image visibility it may have changed.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_basic_type_sort_item, parent, false);
			}
			SortModel sm = data.get(position);
			TextView catalog = (TextView) convertView.findViewById(R.id.basic_type_sort_item_catalog);
			ImageView img = (ImageView) convertView.findViewById(R.id.basic_type_sort_item_img);
			TextView title = (TextView) convertView.findViewById(R.id.basic_type_sort_item_title);
			String l = letter(sm);
			// A row shows its letter header only if it is the first row of its group; positionOf
			// scans from the start, so each row bound costs a scan of the list.
			if (position == positionOf(l)) {
				catalog.setText(l);
				catalog.setVisibility(View.VISIBLE);
			} else {
				catalog.setVisibility(View.GONE);
			}
			title.setText(sm.name);
			// Clears the image left by a recycled row, so rows without an image address stay
			// blank.
			img.setImageDrawable(null);
			if (displayIcon) {
				img.setVisibility(View.VISIBLE);
				// Loads only when the row has a non-empty image address and the shared image
				// loader has been initialised.
				if (sm.img != null && sm.img.length() > 0 && ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().displayImage(sm.img, img);
				}
			} else {
				img.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
