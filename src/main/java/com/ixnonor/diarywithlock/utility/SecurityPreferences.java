/*
 * Stores the recovery question and answer in the same preferences file as DiaryPreferences, using
 * apply for writes. isSecurityQuestionSet checks only that both keys exist, so an empty answer
 * still counts as set.
 */
package com.ixnonor.diarywithlock.utility;

import android.content.Context;

public class SecurityPreferences extends DiaryPreferences {
    /**
     * Private, so instances come only from getInstance, which makes a new wrapper on each call.
     */
    private SecurityPreferences(Context context) {
        super(context);
    }

    public static SecurityPreferences getInstance(Context context) {
        return new SecurityPreferences(context);
    }

    public boolean isSecurityQuestionSet() {
        return preferences.contains("security_question") && preferences.contains("security_answer");
    }

    public String getSecurityQuestion() {
        return preferences.getString("security_question", null);
    }

    public void setSecurityQuestion(String securityQuestion) {
        preferences.edit().putString("security_question", securityQuestion).apply();
    }

    public String getSecurityAnswer() {
        return preferences.getString("security_answer", null);
    }

    public void setSecurityAnswer(String securityAnswer) {
        preferences.edit().putString("security_answer", securityAnswer).apply();
    }
}
