/*
 * Wraps the private diary_preferences SharedPreferences file, which holds the lock-setup flag and
 * the lock password. getInstance builds a new wrapper on each call. Writes use apply, so they
 * reach disk asynchronously, but later reads in the same process already see them.
 */
package com.ixnonor.diarywithlock.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class DiaryPreferences {
    /**
     * Package-visible so SecurityPreferences can keep its keys in the same file.
     */
    SharedPreferences preferences;

    DiaryPreferences(Context context) {
        preferences = context.getSharedPreferences("diary_preferences", Context.MODE_PRIVATE);
    }

    public static DiaryPreferences getInstance(Context context) {
        return new DiaryPreferences(context);
    }

    public boolean isLockSetupStatus() {
        return preferences.getBoolean("lock_setup_status", false);
    }

    public void setLockSetupStatus(boolean lockSetupStatus) {
        preferences.edit().putBoolean("lock_setup_status", lockSetupStatus).apply();
    }

    public String getLockPassword() {
        // Null until a password has been set.
        return preferences.getString("lock_password", null);
    }

    public void setLockPassword(String lockPassword) {
        preferences.edit().putString("lock_password", lockPassword).apply();
    }
}
