/*
 * Runs the lock screen logic for a LoginView. The lock flag in DiaryPreferences chooses between
 * creating a password (new plus retype) and unlocking with the stored one, and SecurityPreferences
 * supplies the security question and answer. An accepted input goes on to the security-question
 * step or to setSetupMode(false) when the view reports that a question is required, and otherwise
 * opens the main screen. saveState and restoreState keep typed passwords across recreation, and
 * they key their fields on the same lock flag.
 */
package com.ixnonor.diarywithlock.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnonor.diarywithlock.R;
import com.ixnonor.diarywithlock.utility.DiaryPreferences;
import com.ixnonor.diarywithlock.utility.SecurityPreferences;

public class LoginPresenterImpl implements LoginPresenter {
    Context context;
    LoginView view;

    public LoginPresenterImpl(Context context, LoginView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public Bundle saveState(Bundle outState) {
        // The lock flag picks which fields are saved. "password_value" holds the unlock field in
        // unlock mode and the new password in setup mode, and only setup mode also writes
        // "repassword_value".
        if (DiaryPreferences.getInstance(context).isLockSetupStatus()) {
            outState.putString("password_value", view.getUnlockPassword());
        } else {
            outState.putString("password_value", view.getNewPassword());
            outState.putString("repassword_value", view.getConfirmPassword());
        }
        return outState;
    }

    @Override
    public void onContinueClicked() {
        if (view.isQuestionRequired()) {
            view.showSecurityQuestion();
        } else {
            view.openMainScreen();
        }
    }

    @Override
    public void onAnswerSubmitted(String answer) {
        if (TextUtils.isEmpty(answer))
            return;

        // Exact, case-sensitive match with the stored answer. An empty answer has already returned
        // above without showing any error.
        if (!answer.equals(SecurityPreferences.getInstance(context).getSecurityAnswer())) {
            view.showError(context.getString(R.string.question_answer_validation_txt));
        } else {
            if (view.isQuestionRequired()) {
                view.setSetupMode(false);
            } else {
                view.openMainScreen();
            }
        }
    }

    @Override
    public void onPasswordSet(String newPassword, String retypePassword) {
        String errorMessage = null;
        // Length is checked before matching, so "abcd"/"abcd" reports the length error and
        // "abcde"/"abcdf" reports the mismatch error. A null or empty retype counts as a mismatch.
        if (TextUtils.isEmpty(newPassword) || newPassword.length() < 5) {
            errorMessage = context.getString(R.string.length_validation_txt);
        } else if (TextUtils.isEmpty(retypePassword) || !newPassword.equals(retypePassword)) {
            errorMessage = context.getString(R.string.match_validation_txt);
        }
        if (errorMessage != null) {
            view.showError(errorMessage);
        } else {
            // The lock flag is set before the password is stored, and it is read back just below
            // to choose the next step.
            DiaryPreferences.getInstance(context).setLockSetupStatus(true);
            DiaryPreferences.getInstance(context).setLockPassword(newPassword);
            if (DiaryPreferences.getInstance(context).isLockSetupStatus()) {
                if (view.isQuestionRequired()) {
                    view.showSecurityQuestion();
                } else {
                    view.openMainScreen();
                }
            }
        }
    }

    @Override
    public void onQuestionRequested() {
        view.showQuestion(SecurityPreferences.getInstance(context).getSecurityQuestion());
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        // Must test the same flag as saveState so that each key goes back into the field it came
        // from.
        if (DiaryPreferences.getInstance(context).isLockSetupStatus()) {
            view.setUnlockPassword(savedInstanceState.getString("password_value"));
        } else {
            view.setNewPassword(savedInstanceState.getString("password_value"));
            view.setConfirmPassword(savedInstanceState.getString("repassword_value"));
        }
    }

    @Override
    public void onPasswordEntered(String password) {
        // Input under five characters gets the length message and is never compared with the
        // stored password.
        if (TextUtils.isEmpty(password) || password.length() < 5) {
            view.showError(context.getString(R.string.length_validation_txt));
        } else if (!password.equals(DiaryPreferences.getInstance(context).getLockPassword())) {
            view.showError(context.getString(R.string.unlock_fail_text));
        } else {
            if (view.isQuestionRequired()) {
                view.setSetupMode(false);
            } else
                view.openMainScreen();
        }
    }

    @Override
    public void onResume() {
        // The view receives the stored lock flag as is. The fingerprint prompt appears only when a
        // lock exists and a security question is set.
        view.setSetupMode(DiaryPreferences.getInstance(context).isLockSetupStatus());
        if (!DiaryPreferences.getInstance(context).isLockSetupStatus()) {
            return;
        }

        if (!SecurityPreferences.getInstance(context).isSecurityQuestionSet()) {
            return;
        }

        view.showFingerprintPrompt();

    }
}
