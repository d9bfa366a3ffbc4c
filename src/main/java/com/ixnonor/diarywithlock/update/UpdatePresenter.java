/*
 * Events the entry update screen forwards to its presenter: menu and button actions, date,
 * category and favorite changes, image picking and taps, spinner toggles, back, loading, and state
 * save and restore around the activity lifecycle.
 */
package com.ixnonor.diarywithlock.update;

import android.os.Bundle;

import java.util.Calendar;

import pl.aprilapps.easyphotopicker.MediaFile;

public interface UpdatePresenter {
    void onDeleteConfirmed();

    void onImagePickError(Throwable e);

    void onImagesPicked(MediaFile[] imageFiles);

    void onCameraViewClicked();

    void onFavoriteClicked();

    void onImageItemClick(int pos);

    void onSpinnerToggled(Boolean opened);

    void onCategorySelected(int position);

    void onImageItemLongClick(int pos);

    void onEditMenuClick();

    void onShareMenuClick();

    void onDeleteMenuClick();

    /**
     * Called once from the activity's onCreate, after every widget is bound.
     */
    void loadEntry();

    void onAddClicked();

    void onDateSelected(Calendar date);

    void onBackRequested();

    void onDateClicked();

    void onCategoryClicked();

    void restoreState(Bundle savedInstanceState);

    /**
     * Called before the activity's own state is saved into the same bundle.
     */
    Bundle saveState(Bundle outState);

    void onDestroy();
}
