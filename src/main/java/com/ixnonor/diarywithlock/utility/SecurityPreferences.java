package com.ixnonor.diarywithlock.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SecurityPreferences {
    private SharedPreferences preferences;

    private SecurityPreferences(Context context) {
        preferences = context.getSharedPreferences("security_preferences", Context.MODE_PRIVATE);
    }

    public static SecurityPreferences getInstance(Context context) {
        return new SecurityPreferences(context);
    }

    public boolean isSecurityQuestionSet() {
        return !TextUtils.isEmpty(getSecurityQuestion()) && !TextUtils.isEmpty(getSecurityAnswer());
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
