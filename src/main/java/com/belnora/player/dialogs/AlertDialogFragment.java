/*
 * Dialog fragment whose title, content view and cancel handler are package fields set before show,
 * as DialogUtil does. onCreateDialog reads them once to build the AlertDialog.
 */
package com.belnora.player.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.belnora.player.R;

/**
 * com.belnora.player.dialogs
 * A dialog with a title, a custom view and a negative button handed to its listener.
 */
public class AlertDialogFragment extends DialogFragment {

	public interface DialogOnClickListener {
		void onNegativeClick(DialogInterface dialog);
	}

	String title;
	View view;
	DialogOnClickListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(title).setView(view)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// listener must be set by the time Cancel is tapped; the dialog that was
						// pressed is handed on so the handler can act on it.
						listener.onNegativeClick(dialog);
					}
				}).create();
	}
}
