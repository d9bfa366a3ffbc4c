/*
 * Callbacks a login screen forwards to its presenter: resume, password setup and entry, security
 * answer, and saving or restoring typed input.
 */
package com.ixnonor.diarywithlock.login;

import android.os.Bundle;

public interface LoginPresenter {

    void onResume();

    void onContinueClicked();

    void onAnswerSubmitted(String answer);

    void onPasswordSet(String newPassword, String retypePassword);

    void onQuestionRequested();

    void restoreState(Bundle savedInstanceState);

    Bundle saveState(Bundle outState);

    void onPasswordEntered(String password);
}
