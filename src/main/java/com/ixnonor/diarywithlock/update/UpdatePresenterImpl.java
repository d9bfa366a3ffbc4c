/*
 * Drives the entry editor. It keeps the entry as a ContentValues with category, date, favorite,
 * details and images columns, plus a list of attached image paths, and pushes every change to the
 * UpdateView. loadEntry must run first: it fills the category choices and either starts a new
 * entry in edit mode or loads a stored one read-only. Edits reach the database through storeEntry
 * on add or on a confirmed back, while favorite toggles on a stored entry are written at once.
 * saveState and restoreState carry these fields across recreation, and showEntry redraws from
 * them.
 */
package com.ixnonor.diarywithlock.update;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ixnonor.diarywithlock.R;
import com.ixnonor.diarywithlock.utility.DatabaseHelper;
import com.ixnonor.diarywithlock.utility.ValueLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import pl.aprilapps.easyphotopicker.MediaFile;

public class UpdatePresenterImpl implements UpdatePresenter {
    private Context context;
    private UpdateView view;
    private DatabaseHelper database;
    private String[] categories;
    /**
     * -1 means the entry is not stored yet. storeEntry replaces it with the new row id after the
     * first insert.
     */
    private int entryId;
    /**
     * True while fields are editable. A new entry starts editable and a stored one starts
     * read-only.
     */
    private boolean editMode;
    private ContentValues entry = new ContentValues();
    /**
     * Image paths in display order. The list is handed to the view's image list, and each add or
     * remove here is followed by the matching notify call for its position.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    public UpdatePresenterImpl(Context context, UpdateView view) {
        this.context = context;
        this.view = view;
        database = new DatabaseHelper(context);
        categories = context.getResources().getStringArray(R.array.categories);
    }

    @Override
    public void loadEntry() {
        List<ValueLabel> categoryList = new ArrayList<>();
        // Each category is paired with its array index, which is the value stored in the category
        // column.
        for (int i = 0; i < categories.length; i++) {
            categoryList.add(new ValueLabel(i, categories[i]));
        }
        view.setCategoryItems(categoryList);
        entryId = view.getEntryId();
        // An id of -1 starts a new entry with category 0, the current time and favorite 0.
        editMode = entryId == -1;
        if (editMode) {
            entry.put("category", 0);
            entry.put("date", System.currentTimeMillis());
            entry.put("favorite", 0);
        } else {
            entry = database.getEntry(entryId);
            String images = entry.getAsString("images");
            if (!TextUtils.isEmpty(images)) {
                // Images are stored as one newline-joined string: for example a/1.jpg\nb/2.jpg
                // becomes two paths. An empty or null value leaves the list empty.
                imagePaths.addAll(Arrays.asList(images.split("\n")));
            }
            view.setDetailsText(entry.getAsString("details"));
        }
        showEntry();
    }

    private void showEntry() {
        view.setCategorySelection(entry.getAsInteger("category"));
        // Calling onCategorySelected with the stored value also sets the label text with its ▼
        // suffix.
        onCategorySelected(entry.getAsInteger("category"));
        view.setDateText(dateText());
        showFavorite();
        showMode(editMode);
        view.setImageListVisible(!imagePaths.isEmpty());
    }

    private String dateText() {
        return DateFormat.getDateFormat(context).format(entry.getAsLong("date"));
    }

    private void showFavorite() {
        view.setFavoriteTag(entry.getAsInteger("favorite"));
        view.setFavoriteIcon(entry.getAsInteger("favorite") == 1);
    }

    private void showMode(boolean editMode) {
        this.editMode = editMode;
        view.setEditMode(editMode);
        // The view's image list is rebuilt with the mode so it knows whether long-press removal
        // applies.
        view.setupImageList(imagePaths, editMode);
    }

    private void storeEntry() {
        entry.put("details", view.getDetailsText());
        entry.put("images", TextUtils.join("\n", imagePaths));
        // saveEntry inserts when entryId is -1 and returns the new row id; otherwise it updates
        // that row and returns the same id. Later saves therefore update instead of inserting
        // again.
        entryId = database.saveEntry(entryId, entry);
    }

    @Override
    public void onCategoryClicked() {
        if (editMode) {
            view.openCategorySpinner();
        }
    }

    @Override
    public void onDateClicked() {
        if (editMode) {
            view.showDatePicker(entry.getAsLong("date"));
        }
    }

    @Override
    public void onCategorySelected(int position) {
        entry.put("category", position);
        view.setCategoryText(categories[position] + " ▼");
    }

    @Override
    public void onDateSelected(Calendar date) {
        entry.put("date", date.getTimeInMillis());
        view.setDateText(dateText());
    }

    @Override
    public void onSpinnerToggled(Boolean opened) {
        // Appends ▲ when the spinner opens and ▼ when it closes to the category text the view
        // reports.
        view.setCategoryText(view.getCategoryText() + (opened ? " ▲" : " ▼"));
    }

    @Override
    public void onFavoriteClicked() {
        // The view's tag holds 0 or 1, so 1 minus it flips the flag: 0 becomes 1 and 1 becomes 0.
        entry.put("favorite", 1 - view.getFavoriteTag());
        showFavorite();
        // A stored entry gets only its favorite column updated immediately, so the toggle persists
        // without saving other edits. A new entry keeps the value in memory until storeEntry.
        if (entryId != -1) {
            ContentValues favorite = new ContentValues();
            favorite.put("favorite", entry.getAsInteger("favorite"));
            database.saveEntry(entryId, favorite);
        }
    }

    @Override
    public void onCameraViewClicked() {
        if (!editMode) {
            return;
        }
        // With permission, the source dialog opens. Otherwise only a request is made, and the
        // dialog is not shown by this call.
        if (view.checkCameraPermissions()) {
            view.showImageSourceDialog();
        } else {
            view.requestCameraPermissions();
        }
    }

    @Override
    public void onImagesPicked(MediaFile[] imageFiles) {
        for (MediaFile imageFile : imageFiles) {
            imagePaths.add(imageFile.getFile().getAbsolutePath());
            // Each path is announced at its own final index. For example, with two images already
            // present, the next two picks notify positions 2 and 3.
            view.notifyImageInserted(imagePaths.size() - 1);
        }
        view.setImageListVisible(true);
    }

    @Override
    public void onImagePickError(Throwable e) {
        view.showErrorDialog(e.getMessage());
    }

    @Override
    public void onImageItemClick(int pos) {
        view.openPreview(imagePaths.get(pos));
    }

    @Override
    public void onImageItemLongClick(int pos) {
        // The int argument removes by index. The view is then told the same position, and the list
        // is hidden once the last image is gone.
        imagePaths.remove(pos);
        view.notifyImageRemoved(pos);
        view.setImageListVisible(!imagePaths.isEmpty());
    }

    @Override
    public void onEditMenuClick() {
        showMode(true);
        view.toggleFabMenu(false);
    }

    @Override
    public void onShareMenuClick() {
        view.shareText(view.getCategoryText() + "\n" + dateText() + "\n" + view.getDetailsText());
        view.toggleFabMenu(false);
    }

    @Override
    public void onDeleteMenuClick() {
        view.showDeleteConfirmation();
        view.toggleFabMenu(false);
    }

    @Override
    public void onDeleteConfirmed() {
        database.deleteEntry(entryId);
        // Finishes with RESULT_OK and no data once the row is deleted.
        view.finishWithResult(Activity.RESULT_OK, null);
    }

    @Override
    public void onAddClicked() {
        storeEntry();
        showMode(false);
        view.showUpdateSuccess();
    }

    @Override
    public void onBackRequested() {
        // Back first closes an open action menu. In edit mode, only confirming the save stores the
        // entry and finishes. Outside edit mode, Back leaves directly.
        if (view.isMenuOpen()) {
            view.toggleFabMenu(false);
        } else if (editMode) {
            view.showSaveConfirmation(() -> {
                storeEntry();
                view.finishWithResult(Activity.RESULT_OK, null);
            });
        } else {
            view.finishWithResult(Activity.RESULT_OK, null);
        }
    }

    @Override
    public Bundle saveState(Bundle outState) {
        outState.putInt("entry_id", entryId);
        outState.putBoolean("edit_mode", editMode);
        // ContentValues is Parcelable, so the whole pending entry, unsaved changes included, goes
        // into the bundle.
        outState.putParcelable("entry", entry);
        outState.putStringArrayList("image_paths", imagePaths);
        return outState;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        entryId = savedInstanceState.getInt("entry_id");
        editMode = savedInstanceState.getBoolean("edit_mode");
        // Restoring replaces entryId, mode, entry and paths without repeating loadEntry's setup,
        // and showEntry then redraws everything from the restored values.
        entry = savedInstanceState.getParcelable("entry");
        imagePaths = savedInstanceState.getStringArrayList("image_paths");
        showEntry();
    }

    @Override
    public void onDestroy() {
        // Closes the helper; no database call should follow this.
        database.close();
    }
}
