/*
 * Operations the entry editor screen offers to UpdatePresenterImpl. They include getters for the
 * entry id and current field values, setters that redraw category, date, details, favorite and
 * mode, image-list notifications by position, and dialogs, pickers and sharing. The presenter
 * reaches the screen only through these, so any implementation of them can host it.
 */
package com.ixnonor.diarywithlock.update;

import android.content.Intent;

import com.ixnonor.diarywithlock.utility.ValueLabel;

import java.util.List;

public interface UpdateView {
    int getEntryId();

    boolean isMenuOpen();

    String getCategoryText();

    String getDetailsText();

    void showUpdateSuccess();

    void showDeleteConfirmation();

    void showImageSourceDialog();

    void notifyImageInserted(int position);

    /**
     * result is an Activity result code; the presenter always passes RESULT_OK with null data.
     */
    void finishWithResult(int result, Intent data);

    /**
     * Milliseconds since the epoch, the same unit as the date column.
     */
    void showDatePicker(long currentMilliseconds);

    void setImageListVisible(Boolean visible);

    void showSaveConfirmation(Runnable onConfirm);

    void setCategoryItems(List<ValueLabel> categoryList);

    void setupImageList(List<String> imagePathList, Boolean editMode);

    /**
     * The tag holds 0 or 1 and is read back through getFavoriteTag when toggling.
     */
    void setFavoriteTag(int tag);

    void setFavoriteIcon(Boolean isFavorite);

    void showErrorDialog(String error);

    void openPreview(String imagePath);

    void notifyImageRemoved(int position);

    void setEditMode(Boolean isEditMode);

    void setCategoryText(String categoryText);

    void toggleFabMenu(Boolean open);

    void showToast(String message);

    void setDetailsText(String details);

    void setDateText(String dateText);

    void setCategorySelection(int selectedIndex);

    void openCategorySpinner();

    Boolean checkCameraPermissions();

    int getFavoriteTag();

    void shareText(String textToShare);

    void requestCameraPermissions();
}
