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
    private int entryId;
    private boolean editMode;
    private int category;
    private Calendar date = Calendar.getInstance();
    private int favorite;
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
        for (int i = 0; i < categories.length; i++) {
            categoryList.add(new ValueLabel(i, categories[i]));
        }
        view.setCategoryItems(categoryList);
        entryId = view.getEntryId();
        editMode = entryId == -1;
        if (!editMode) {
            ContentValues entry = database.getEntry(entryId);
            category = entry.getAsInteger("category");
            date.setTimeInMillis(entry.getAsLong("date"));
            favorite = entry.getAsInteger("favorite");
            String images = entry.getAsString("images");
            if (!TextUtils.isEmpty(images)) {
                imagePaths.addAll(Arrays.asList(images.split("\n")));
            }
            view.setDetailsText(entry.getAsString("details"));
        }
        showEntry();
    }

    private void showEntry() {
        view.setCategorySelection(category);
        onCategorySelected(category);
        onDateSelected(date);
        view.setFavoriteTag(favorite);
        view.setFavoriteIcon(favorite == 1);
        showMode(editMode);
        view.setImageListVisible(!imagePaths.isEmpty());
    }

    private void showMode(boolean editMode) {
        this.editMode = editMode;
        view.setEditMode(editMode);
        view.setupImageList(imagePaths, editMode);
    }

    private void storeEntry() {
        ContentValues entry = new ContentValues();
        entry.put("category", category);
        entry.put("date", date.getTimeInMillis());
        entry.put("details", view.getDetailsText());
        entry.put("favorite", favorite);
        entry.put("images", TextUtils.join("\n", imagePaths));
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
            view.showDatePicker(date.getTimeInMillis());
        }
    }

    @Override
    public void onCategorySelected(int position) {
        category = position;
        view.setCategoryText(categories[category] + " ▼");
    }

    @Override
    public void onDateSelected(Calendar date) {
        this.date = date;
        view.setDateText(DateFormat.getDateFormat(context).format(date.getTime()));
    }

    @Override
    public void onSpinnerToggled(Boolean opened) {
        view.setCategoryText(view.getCategoryText() + (opened ? " ▲" : " ▼"));
    }

    @Override
    public void onFavoriteClicked() {
        favorite = 1 - view.getFavoriteTag();
        view.setFavoriteTag(favorite);
        view.setFavoriteIcon(favorite == 1);
        if (entryId != -1) {
            ContentValues entry = new ContentValues();
            entry.put("favorite", favorite);
            database.saveEntry(entryId, entry);
        }
    }

    @Override
    public void onCameraViewClicked() {
        if (!editMode) {
            return;
        }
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
        imagePaths.remove(pos);
        view.notifyImageRemoved(pos);
        view.setImageListVisible(!imagePaths.isEmpty());
    }

    @Override
    public void onCameraMenuClick() {
        showMode(true);
        view.toggleFabMenu(false);
    }

    @Override
    public void onGalleryMenuClick() {
        view.shareText(view.getCategoryText() + "\n" + DateFormat.getDateFormat(context).format(date.getTime()) + "\n" + view.getDetailsText());
        view.toggleFabMenu(false);
    }

    @Override
    public void onLocationMenuClick() {
        view.showDeleteConfirmation();
        view.toggleFabMenu(false);
    }

    @Override
    public void onDeleteConfirmed() {
        database.deleteEntry(entryId);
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
        outState.putInt("category", category);
        outState.putLong("date", date.getTimeInMillis());
        outState.putInt("favorite", favorite);
        outState.putStringArrayList("image_paths", imagePaths);
        return outState;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        entryId = savedInstanceState.getInt("entry_id");
        editMode = savedInstanceState.getBoolean("edit_mode");
        category = savedInstanceState.getInt("category");
        date.setTimeInMillis(savedInstanceState.getLong("date"));
        favorite = savedInstanceState.getInt("favorite");
        imagePaths = savedInstanceState.getStringArrayList("image_paths");
        showEntry();
    }

    @Override
    public void onDestroy() {
        database.close();
    }
}
