/*
 * Hosts the lock screen, which has one layout for entering the unlock password and one for
 * choosing a new password. Every button forwards to a LoginPresenter, and the presenter calls back
 * through the LoginView methods here. The activity reads and writes the three password fields,
 * shows the security-question dialogs and the fingerprint prompt, and saves the question and
 * answer directly through SecurityPreferences. Resume, save and restore are handed to the
 * presenter. A successful unlock, question setup or fingerprint match ends in openMainScreen,
 * which replaces this activity with the diary list.
 */
package com.ixnonor.diarywithlock.login;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.diarywithlock.R;
import com.ixnonor.diarywithlock.main.MainActivity;
import com.ixnonor.diarywithlock.utility.SecurityPreferences;

public class LoginActivity extends AppCompatActivity implements LoginView {
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The listeners read presenter only when a click arrives, after onCreate has returned, so
        // assigning presenter below them still works.
        findViewById(R.id.unlockButton).setOnClickListener(v -> presenter.onPasswordEntered(getUnlockPassword()));
        findViewById(R.id.forgotPasswordButton).setOnClickListener(v -> presenter.onQuestionRequested());
        findViewById(R.id.savePasswordButton).setOnClickListener(v -> presenter.onPasswordSet(getNewPassword(), getConfirmPassword()));
        presenter = new LoginPresenterImpl(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes into outState before super so its values are part of the bundle the
        // framework keeps.
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setSetupMode(Boolean setupMode) {
        // The one flag picks which of the two layouts shows: exactly one of unlockLayout and
        // setupLayout is visible at a time.
        findViewById(R.id.unlockLayout).setVisibility(setupMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.setupLayout).setVisibility(setupMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSecurityQuestion() {
        // Builds the first-time setup dialog from two plain fields stacked vertically. OK stores
        // both texts as typed, with no check for empty text, and opens the main screen without
        // going back to the presenter.
        EditText questionEditText = newField("Security question");
        EditText answerEditText = newField("Answer");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(questionEditText);
        layout.addView(answerEditText);
        new AlertDialog.Builder(this).setView(layout).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            SecurityPreferences.getInstance(this).setSecurityQuestion(questionEditText.getText().toString());
            SecurityPreferences.getInstance(this).setSecurityAnswer(answerEditText.getText().toString());
            openMainScreen();
        }).show();
    }

    private EditText newField(String hint) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        return editText;
    }

    @Override
    public boolean isQuestionRequired() {
        // True until both a question key and an answer key exist in the preferences, whatever
        // their contents.
        return !SecurityPreferences.getInstance(this).isSecurityQuestionSet();
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the lock screen from the back stack, so Back from the list does not
        // return here.
        finish();
    }

    @Override
    public String getConfirmPassword() {
        return ((EditText) findViewById(R.id.confirmPasswordEditText)).getText().toString();
    }

    @Override
    public String getUnlockPassword() {
        return ((EditText) findViewById(R.id.unlockPasswordEditText)).getText().toString();
    }

    @Override
    public String getNewPassword() {
        return ((EditText) findViewById(R.id.newPasswordEditText)).getText().toString();
    }

    @Override
    public void showQuestion(String securityQuestion) {
        // The stored question becomes the dialog title, and the typed answer goes to the
        // presenter, which decides whether it unlocks.
        EditText answerEditText = newField("Answer");
        new AlertDialog.Builder(this).setTitle(securityQuestion).setView(answerEditText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.onAnswerSubmitted(answerEditText.getText().toString())).show();
    }

    @Override
    public void setNewPassword(String newPassword) {
        ((EditText) findViewById(R.id.newPasswordEditText)).setText(newPassword);
    }

    @Override
    public void setConfirmPassword(String confirmPassword) {
        ((EditText) findViewById(R.id.confirmPasswordEditText)).setText(confirmPassword);
    }

    @Override
    public void setUnlockPassword(String unlockPassword) {
        ((EditText) findViewById(R.id.unlockPasswordEditText)).setText(unlockPassword);
    }

    @Override
    public void showFingerprintPrompt() {
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        // No prompt is shown when the device has no fingerprint service or no enrolled
        // fingerprint, which leaves password entry as the only way in.
        if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
            return;
        }
        // Authenticates with no crypto object and flags 0. The CancellationSignal is not kept, and
        // only success is handled, which routes to the presenter's continue action.
        fingerprintManager.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                presenter.onContinueClicked();
            }
        }, null);
    }
}
