/*
 * Title bar view that inflates its own layout and exposes the title row, left and right buttons,
 * title text and a custom title container as public fields, so callers can also change them
 * directly. The show and hide methods switch visibility between VISIBLE and GONE, so a hidden
 * button gives up its space in the row. The text and icon setters write straight to those views.
 * Icons pass through a bounds helper before they reach setCompoundDrawables.
 */
package cn.pelsanex.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelsanex.core.R;

/**
 * 标题栏：左按钮（默认返回）、标题、右按钮（默认隐藏）
 */
public class NavigationBar extends LinearLayout {

	/** 标题栏那一行 */
	public View titleLayout;
	public Button leftBtn;
	public Button rightBtn;
	public TextView titleText;
	/** 标题区域，可放自定义的标题控件 */
	public ViewGroup titleView;

	public NavigationBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Attaching to this (true) puts the inflated children inside the bar itself, so the
		// findViewById lookups below search that subtree.
		LayoutInflater.from(context).inflate(R.layout.activity_frame_navigationbar, this, true);
		titleLayout = findViewById(R.id.activity_frame_title_layout);
		leftBtn = (Button) findViewById(R.id.activity_frame_title_btn_left);
		rightBtn = (Button) findViewById(R.id.activity_frame_title_btn_right);
		titleText = (TextView) findViewById(R.id.activity_frame_title_text);
		titleView = (ViewGroup) findViewById(R.id.activity_frame_titleview_layout);
	}

	/** 隐藏整个标题栏 */
	public void hidden() {
		setVisibility(View.GONE);
	}

	public void displayButtons() {
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void hiddenButtons() {
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
	}

	public void displayLeftButton() {
		leftBtn.setVisibility(View.VISIBLE);
	}

	public void displayRightButton() {
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void hiddenRightButton() {
		rightBtn.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setTextRightButton(String text) {
		rightBtn.setText(text);
	}

	public void setRightIcon(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		rightBtn.setCompoundDrawables(bounds(left), bounds(top), bounds(right), bounds(bottom));
	}

	public void setLeftIcon(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		leftBtn.setCompoundDrawables(bounds(left), bounds(top), bounds(right), bounds(bottom));
	}

	/**
	 * setCompoundDrawables uses each drawable's existing bounds, so one with empty bounds would
	 * draw at zero size; it is given its intrinsic size instead. Bounds the caller already set are
	 * kept, and null passes through, meaning no drawable on that side.
	 */
	private static Drawable bounds(Drawable d) {
		if (d != null && d.getBounds().isEmpty()) {
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		return d;
	}
}
