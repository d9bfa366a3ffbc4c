/*
 * Static dialog and keyboard helpers for activities. The alert helpers wrap an AlertDialog builder
 * with OK, or Yes and No, buttons. prepareView walks a view tree so that touching anything other
 * than a text field hides the soft keyboard.
 */
package com.ixnonor.diarywithlock.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class AppUtils {
    public static void showAlert(Context context, String title, String message) {
        // An empty callback lets both alert variants share one implementation.
        showAlertWithCallback(context, title, message, () -> {
        });
    }

    public static void showAlertWithCallback(Context context, String title, String message, Runnable callback) {
        // The callback runs on dismiss, so it fires whether OK is pressed or the dialog is closed
        // another way.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> callback.run()).show();
    }

    public static void showConfirmDialog(Context context, String title, String message, Runnable onConfirm) {
        // Only the positive button runs onConfirm; the negative button just closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onConfirm.run()).show();
    }

    public static void prepareView(Activity activity, View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                // Returning false leaves the touch to the view's normal handling, so buttons still
                // click after the keyboard hides.
                return false;
            });
        }
        // Recurses into every child of a ViewGroup, so one call on the root covers the whole
        // layout.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            prepareView(activity, ((ViewGroup) view).getChildAt(i));
        }
    }
}
