/*
 * Screen operations the login presenter drives: mode switch, errors, security question,
 * navigation, password fields for state saving, and the fingerprint prompt.
 */
package com.ixnonor.diarywithlock.login;

public interface LoginView {
    void setSetupMode(Boolean setupMode);

    void showSecurityQuestion();

    boolean isQuestionRequired();

    void showError(String errorMessage);

    void openMainScreen();

    String getConfirmPassword();

    String getUnlockPassword();

    String getNewPassword();

    void showQuestion(String securityQuestion);

    void setNewPassword(String newPassword);

    void setConfirmPassword(String confirmPassword);

    void setUnlockPassword(String unlockPassword);

    void showFingerprintPrompt();
}
