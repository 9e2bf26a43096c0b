/*
 * Static helpers that hide the soft keyboard for an activity's window, or show it for an EditText
 * either at once or after a short delay.
 */
package com.evdazo.hntv.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

	public static void hideSoftInput(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getApplicationWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void showSoftInput(EditText editText) {
		// Focus is requested first, because the input method is shown for the focused view.
		editText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, 0);
	}
	
	public static void showSoftInputDelay(final EditText editText) {
		// Posts to the view's message queue, so showSoftInput runs on the UI thread 300 ms later.
		editText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showSoftInput(editText);
			}
		}, 300);
		
	}
}
