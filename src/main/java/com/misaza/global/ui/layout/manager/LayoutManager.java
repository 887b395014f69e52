/*
 * Keeps, for each Activity, a stack of layouts and swaps the activity's content view among them.
 * startLayout builds a BaseLayout by reflection, pauses or destroys the current top, installs the
 * new one as content and pushes it. Result, intent, pause and resume events go only to the topmost
 * unfinished entry, and finished entries found on top are dropped along the way. Popping destroys
 * the top and restores the next one, or backs out of the activity when none is left. Every caught
 * exception is rethrown wrapped in a RuntimeException.
 */
package com.misaza.global.ui.layout.manager;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class LayoutManager {

	/**
	 * A map entry is removed only by closeAllLayouts. Until then it holds the activity and all its
	 * layouts.
	 */
	private static Map<Activity, Stack<LayoutHandler>> layoutStacks = new HashMap<Activity, Stack<LayoutHandler>>();

	/**
	 * A single flag shared by all activities. resumeLayouts sets it and pauseLayouts clears it,
	 * and startLayout uses it to decide whether a new layout gets onResume at once.
	 */
	private static boolean resumed = false;

	public static class ParamMap<K, V> extends HashMap<K, V> {
		/**
		 * Returns the same map to allow chaining, as in newParams().with("data", info).
		 */
		public ParamMap<K, V> with(K k, V v) {
			super.put(k, v);
			return this;
		}
	}

	/**
	 * Removes finished entries at any depth, not only at the top. Null entries are left in place.
	 */
	public static void removeFinished(Activity activity) {
		try {
			Stack<LayoutHandler> stack = getStack(activity, false);
			if (stack == null) return;
			if (stack.empty()) return;
			Iterator<LayoutHandler> iterator = stack.iterator();
			while (iterator.hasNext()) {
				LayoutHandler layout = iterator.next();
				if (layout != null && layout.isFinished()) iterator.remove();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void dispatchActivityResult(Activity activity,
			int requestCode, int resultCode, Intent intent) {
		try {
			Stack<LayoutHandler> stack = getStack(activity, false);
			if (stack == null) return;
			// Finished entries on top are removed until an unfinished one receives the event. A
			// null top stops the scan, and the event is then delivered to no one.
			while (!stack.empty()) {
				LayoutHandler layout = stack.peek();
				if (layout == null) break;
				if (!layout.isFinished()) {
					layout.onActivityResult(requestCode,
							resultCode, intent);
					break;
				}
				stack.remove(layout);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void dispatchPermissionResult(Activity activity,
			int requestCode, String[] permissions, int[] grantResults) {
		try {
			Stack<LayoutHandler> stack = getStack(activity, false);
			if (stack == null) return;
			while (!stack.empty()) {
				LayoutHandler layout = stack.peek();
				if (layout == null) break;
				if (!layout.isFinished()) {
					layout.onRequestPermissionsResult(requestCode,
							permissions, grantResults);
					break;
				}
				stack.remove(layout);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void dispatchNewIntent(Activity activity, Intent intent) {
		try {
			Stack<LayoutHandler> stack = getStack(activity, false);
			if (stack == null) return;
			while (!stack.empty()) {
				LayoutHandler layout = stack.peek();
				if (layout == null) break;
				if (!layout.isFinished()) {
					layout.onNewIntent(intent);
					break;
				}
				stack.remove(layout);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void pushLayout(Activity activity, LayoutHandler layout) {
		try {
			Stack<LayoutHandler> stack = getStack(activity, true);
			if (stack == null) return;
			if (layout == null) return;
			// A layout already on the stack is not pushed a second time.
			if (!stack.contains(layout))
				stack.push(layout);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void startLayout(Activity activity, Class<? extends BaseLayout> clazz, Map<String, Object> params) {
		startLayout(activity, clazz, params, false);
	}

	public static ParamMap<String, Object> newParams() {
		return new ParamMap<String, Object>();
	}

	/**
	 * The steps run in this order: removeFinished, construct through a public constructor taking
	 * only Activity, setParams, then initLayout so the title and orderInfo are available. The new
	 * layout is resumed only if the host is resumed. The old top is then handled, and the new
	 * layout becomes the content and is pushed. Any failure, including a missing constructor,
	 * surfaces as a RuntimeException.
	 */
	public static void startLayout(Activity activity, Class<? extends BaseLayout> clazz, Map<String, Object> params, boolean override) {
		try {
			removeFinished(activity);
			Constructor<? extends BaseLayout> constructor = clazz.getConstructor(new Class[]{Activity.class});
			BaseLayout newLayout = constructor.newInstance(activity);
			newLayout.setParams(params);
			newLayout.initLayout();
			if (resumed) newLayout.onResume();
			LayoutHandler current = peekLayout(activity);
			if (current != null) {
				// A layout destroyed here stays on the stack, marked finished, until a later scan
				// removes it. Backing out of the new layout therefore skips over it.
				if (override) destroyLayout(current);
				else current.onPause();
			}
			newLayout.show();
			activity.setContentView(newLayout);
			pushLayout(activity, newLayout);
			newLayout.onLayoutShown();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void finishActivity(Activity activity, boolean popstack) {
		try {
			// With popstack false, or while the activity is already finishing, nothing happens.
			if (popstack && !activity.isFinishing()) {
				activity.onBackPressed();
				activity.overridePendingTransition(0, 0);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void destroyLayout(LayoutHandler layout) {
		try {
			// The layout is marked finished before onPause and onDestroy run, so isFinished is
			// already true inside those callbacks.
			layout.markFinished();
			layout.onPause();
			layout.onDestroy();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void closeAllLayouts(Activity activity) {
		closeAllLayouts(activity, true);
	}

	/**
	 * Stack iteration runs from bottom to top. Every unfinished entry is destroyed, each entry is
	 * removed, and then the activity's map entry is dropped. The activity is finished even when it
	 * had no stack.
	 */
	public static synchronized void closeAllLayouts(Activity activity, boolean popstack) {
		try {
			Stack<LayoutHandler> stack = getStack(activity, false);
			if (stack == null) {
				finishActivity(activity, popstack);
				return;
			}
			for (Iterator<LayoutHandler> iterator = stack.iterator(); iterator.hasNext(); ) {
				LayoutHandler next = iterator.next();
				if (next != null && !next.isFinished()) destroyLayout(next);
				iterator.remove();
			}
			layoutStacks.remove(activity);
			finishActivity(activity, popstack);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Stack<LayoutHandler> getStack(Activity activity, boolean create) {
		try {
			Stack<LayoutHandler> stack = layoutStacks.get(activity);
			if (stack == null && create) layoutStacks.put(activity, stack = new Stack<LayoutHandler>());
			return stack;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void popLayout(Activity activity) {
		try {
			Stack<LayoutHandler> stack = getStack(activity, false);
			if (stack == null) return;
			// Entries are popped until the first unfinished one, which is popped and destroyed.
			// For a stack holding [A, B finished], both are popped and A is destroyed. A null
			// entry is popped and ends the loop.
			while (!stack.empty()) {
				LayoutHandler layout = stack.pop();
				if (layout == null) break;
				if (!layout.isFinished()) {
					destroyLayout(layout);
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static LayoutHandler peekLayout(Activity activity) {
		try {
			Stack<LayoutHandler> stack = getStack(activity, false);
			if (stack == null) return null;
			if (stack.empty()) return null;
			return stack.peek();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Stack<LayoutHandler> getStack(Activity activity) {
		return getStack(activity, false);
	}

	/**
	 * After popping, resumeTopLayout either shows the next live layout or backs out of the
	 * activity.
	 */
	public static void dismissTopLayout(Activity activity) {
		try {
			popLayout(activity);
			resumeTopLayout(activity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean handleBackPressed(Activity activity) {
		LayoutHandler current = peekLayout(activity);
		// Returns false when no layout is stacked, so the caller can fall back to its default back
		// handling.
		if (current != null) return current.onBackPressed();
		return false;
	}

	public static void closeLayoutsIfAny(Activity activity) {
		try {
			// Unlike closeAllLayouts, this does nothing when the activity has no stack, so the
			// activity is not finished.
			Stack<LayoutHandler> stack = getStack(activity);
			if (stack == null) return;
			closeAllLayouts(activity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void pauseLayouts(Activity activity) {
		resumed = false;
		pauseTopLayout(activity);
	}

	public static void resumeLayouts(Activity activity) {
		try {
			// The flag is set even when the activity has no stack, so layouts started later are
			// resumed as they are created.
			resumed = true;
			Stack<LayoutHandler> stack = getStack(activity);
			if (stack == null) return;
			while (!stack.empty()) {
				LayoutHandler layout = stack.peek();
				if (layout == null) break;
				if (!layout.isFinished()) {
					layout.onResume();
					break;
				}
				stack.remove(layout);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void pauseTopLayout(Activity activity) {
		try {
			Stack<LayoutHandler> stack = getStack(activity);
			if (stack == null) return;
			while (!stack.empty()) {
				LayoutHandler layout = stack.peek();
				if (layout == null) break;
				if (!layout.isFinished()) {
					layout.onPause();
					break;
				} else stack.remove(layout);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each live entry must be a BaseLayout, because it is cast in order to become the content
	 * view. Finished entries on top are removed first. When the stack empties, or the loop hits a
	 * null top, control falls through to the back press below.
	 */
	private static void resumeTopLayout(Activity activity) {
		try {
			Stack<LayoutHandler> stack = getStack(activity);
			if (stack == null) return;
			while (!stack.empty()) {
				LayoutHandler layout = stack.peek();
				if (layout == null) break;
				if (!layout.isFinished()) {
					layout.onResume();
					layout.show();
					activity.setContentView((BaseLayout) layout);
					return;
				}
				stack.remove(layout);
			}
			// No live layout left: leave the hosting activity
			activity.onBackPressed();
			activity.overridePendingTransition(0, 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
