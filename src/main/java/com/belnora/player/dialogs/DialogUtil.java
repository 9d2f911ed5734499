package com.belnora.player.dialogs;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * com.belnora.player.dialogs
 * DialogUtil.java
 */
public class DialogUtil {

	/**
	 * Shows the dialog on the activity that the view was inflated for.
	 */
	public static AlertDialogFragment showAlertDialog(String title, View view,
			AlertDialogFragment.DialogOnClickListener listener) {
		AlertDialogFragment dialogFragment = new AlertDialogFragment();
		dialogFragment.title = title;
		dialogFragment.view = view;
		dialogFragment.listener = listener;
		dialogFragment.show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), title);
		return dialogFragment;
	}
}
