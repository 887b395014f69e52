/*
 * Provides the base screen that LayoutManager stacks inside an Activity. The constructor adds a
 * full-size shell view, and initLayout then fills its toolbar and content containers from resource
 * ids the subclass supplies, applies the title, and calls initContent and onAfterInit. setParams
 * must run before initLayout, because it supplies the title and orderInfo that initLayout and
 * subclasses read. LayoutManager drives the lifecycle methods: onPause records whether the shared
 * loading dialog was up, and onResume shows it again. The payment-result helpers report to Global
 * and then close every layout of the activity.
 */
package com.misaza.global.ui.layout.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.global.OrderInfo;
import com.misaza.global.R;
import com.misaza.global.global.Global;
import com.misaza.global.ui.dialog.LoadingDialog;
import com.misaza.global.ui.dialog.manger.DialogManagerCallback;
import com.misaza.global.utils.ResUtils;

import java.util.Map;

public abstract class BaseLayout extends LinearLayout implements LayoutHandler, DialogManagerCallback {
	protected Activity activity;
	private FrameLayout toolbarContainer;
	private FrameLayout contentContainer;

	private ImageView backButton;
	private TextView titleView;

	/**
	 * Set only by markFinished. Once true, showToast does nothing, and LayoutManager skips or
	 * removes this layout when it scans its stack.
	 */
	private boolean finished = false;
	private CharSequence title;
	/**
	 * Holds the last toast shown without override, so the next such toast can cancel it first.
	 */
	private Toast toast;

	private LoadingDialog dialog;
	/**
	 * Written in onPause and cleared by dismissDialog. onResume reads it to decide whether to show
	 * the dialog again.
	 */
	private boolean dialogWasShowing = false;
	/**
	 * May stay null until setParams runs. getParam then returns its default value.
	 */
	private Map<String, Object> params;
	protected OrderInfo orderInfo;

	public BaseLayout(Activity activity) {
		this(activity, null);
	}

	public BaseLayout(Activity activity, AttributeSet attrs) {
		this(activity, attrs, 0);
	}

	public BaseLayout(Activity activity, AttributeSet attrs, int defStyleAttr) {
		super(activity, attrs, defStyleAttr);
		inflateBase(activity);
	}

	/**
	 * Inflation errors are printed and swallowed, so the constructor never fails on a bad shell
	 * resource.
	 */
	private void inflateBase(Activity activity) {
		this.activity = activity;
		try {
			View layoutView = View.inflate(activity, ResUtils.id(activity, R.layout.hg_sdk_layout_pay_layout), null);
			if (layoutView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				addView(layoutView, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back button goes through onBackPressed, so a subclass that overrides that method also
	 * changes what the toolbar button does.
	 */
	private void bindViews(View titleLayout) {
		backButton = (ImageView) titleLayout.findViewById(ResUtils.id(activity, R.id.back));
		titleView = (TextView) titleLayout.findViewById(ResUtils.id(activity, R.id.title));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private View inflateToolbar() {
		try {
			View toolbarLayout = View.inflate(activity, ResUtils.id(activity, getToolbarLayoutId()), null);
			if (toolbarLayout != null) bindViews(toolbarLayout);
			return toolbarLayout;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the tag stored under the view's own id. findView stores the unresolved id there, so a
	 * view obtained with findView(12) yields 12. A missing tag gives 0. A tag whose text is not an
	 * integer also gives 0, after the stack trace is printed.
	 */
	public int readTagInt(View view) {
		Object obj = view.getTag(view.getId());
		int value = 0;
		if (obj == null) return value;
		try {
			value = Integer.parseInt(obj + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * One LoadingDialog is created lazily and reused. Its listeners are reset on each call so that
	 * handlers from an earlier caller do not fire, and touches outside never cancel it. If
	 * construction throws, the exception is printed and the dialog returned may be null.
	 */
	public Dialog showDialog(CharSequence title, boolean cancelable) {
		try {
			if (dialog == null) {
				dialog = new LoadingDialog(activity);
			}
			dialog.setTitle(title);
			dialog.setOnCancelListener(null);
			dialog.setOnDismissListener(null);
			dialog.setOnKeyListener(null);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * Resolves the id through ResUtils and tags the view with the unresolved id for readTagInt.
	 * The id must exist in this layout, because the tag is set without a null check.
	 */
	public <T extends View> T findView(int idName) {
		int id = ResUtils.id(activity, idName);
		View view = super.findViewById(id);
		view.setTag(id, idName);
		return (T) view;
	}

	public <T> T getParam(String key) {
		return getParam(key, null);
	}

	/**
	 * The cast is unchecked, so a value of the wrong type fails only when the caller assigns it. A
	 * null map, a missing key and a null value all return defaultValue.
	 */
	public <T> T getParam(String key, T defaultValue) {
		if (params == null) return defaultValue;
		Object value = params.get(key);
		if (value == null) return defaultValue;
		return (T) value;
	}

	/**
	 * After reporting, finishLayout destroys every stacked layout and backs out of the activity.
	 */
	protected void notifyPayResult(int result, String message) {
		Global.getInstance().noticePayResult(result, message);
		finishLayout();

	}

	protected void setTitleText(CharSequence title) {
		if (titleView != null) titleView.setText(title);
	}

	public void showToast(CharSequence text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public void showToast(CharSequence text, int toastLength) {
		showToast(text, toastLength, false);
	}


	/**
	 * With override true, the toast is independent and untracked, so earlier toasts keep showing.
	 * With override false, the tracked toast is cancelled and replaced. Calls made after
	 * markFinished, or with null or empty text, show nothing.
	 */
	public void showToast(CharSequence text, int toastLength, boolean override) {
		if (finished) return;
		if (TextUtils.isEmpty(text)) return;
		Toast toast = null;
		if (override) {
			toast = Toast.makeText(activity, text, toastLength);
		} else {
			if (this.toast != null) {
				this.toast.cancel();
			}
			this.toast = toast = Toast.makeText(activity, text, toastLength);
		}
		toast.show();
	}

	protected void startLayout(Class<? extends BaseLayout> clazz, Map<String, Object> params, boolean override) {
		LayoutManager.startLayout(activity, clazz, params, override);
	}

	/**
	 * The new layout receives only the "data" entry, carrying this layout's orderInfo.
	 */
	protected void startLayout(Class<? extends BaseLayout> clazz, boolean override) {
		startLayout(clazz, buildParams(), override);
	}


	protected abstract int getLayoutId();

	protected int getToolbarLayoutId() {
		return R.layout.hg_sdk_layout_pay_toolbar;
	}

	/**
	 * The order matters. inflateToolbar binds titleView, so setTitleText must come after it for
	 * the title from setParams to appear. initContent runs only once the content view is attached.
	 * A null toolbar or content view simply leaves its container empty.
	 */
	protected final void initLayout() {
		LinearLayout rootView = findView(R.id.root);
		toolbarContainer = findView(R.id.toolbar);
		contentContainer = findView(R.id.contentview);

		View toolbarView = inflateToolbar();
		if (toolbarView != null) {
			toolbarContainer.addView(toolbarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		View contentView = inflateContent();
		if (contentView != null) {
			contentContainer.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		setTitleText(title);

		initContent();
		onAfterInit();
	}

	protected void onAfterInit() {
	}

	/**
	 * Returns null if the resource cannot be inflated.
	 */
	protected View inflateContent() {
		View view = null;
		try {
			view = View.inflate(activity, ResUtils.id(activity, getLayoutId()), null);
		} catch (Exception e) {
			return view;
		}
		return view;
	}

	public void onLayoutShown() {
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	public Dialog showDialog(CharSequence title) {
		return showDialog(title, false);
	}

	public Dialog showDefaultDialog() {
		return showDialog(null);
	}

	public String getStringRes(int resId) {
		return activity.getString(ResUtils.id(activity, resId));
	}

	@Override
	public void markFinished() {
		finished = true;
	}

	@Override
	public void show() {
	}

	protected abstract void initContent();

	@Override
	public void onDestroy() {
	}

	/**
	 * The flag is read back in onResume to restore the dialog.
	 */
	@Override
	public void onPause() {
		dialogWasShowing = dialog != null && dialog.isShowing();
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onResume() {
		// Dismissing and then showing again puts the same dialog back on screen. A dialog closed
		// through dismissDialog is skipped, because that method clears the flag.
		if (dialogWasShowing && dialog != null) {
			dialog.dismiss();
			dialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/**
	 * Pops this layout, or the first unfinished one above it, and resumes the next. If none is
	 * left, the activity itself goes back. Returning true tells handleBackPressed the press was
	 * consumed.
	 */
	@Override
	public boolean onBackPressed() {
		LayoutManager.dismissTopLayout(activity);
		return true;
	}

	/**
	 * The title defaults to an empty string when "key_title" is absent. orderInfo stays null when
	 * "data" is absent.
	 */
	public void setParams(Map<String, Object> params) {
		this.params = params;
		this.title = getParam("key_title", "");
		this.orderInfo = getParam("data");
	}

	/**
	 * Clearing the flag first keeps onResume from showing the dialog again. Exceptions from
	 * dismiss are printed, not thrown.
	 */
	public void dismissDialog() {
		dialogWasShowing = false;
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a ParamMap, so callers can chain further with calls before passing it on.
	 */
	public LayoutManager.ParamMap<String, Object> buildParams() {
		return LayoutManager.newParams().with("data", orderInfo);
	}

	protected void notifyPaySuccess( String orderId, double price, String productIdentifier) {
		Global.getInstance().noticePaySuccess(orderId, price, productIdentifier);
		finishLayout();
	}

	/**
	 * Passes popstack true, so the activity receives a back press with no transition animation.
	 */
	protected void finishLayout() {
		LayoutManager.closeAllLayouts(activity);
	}
}
