/*
 * Shows one diary entry for viewing or editing and acts as the passive UpdateView for
 * UpdatePresenterImpl. Click, spinner, date, image-picker, permission and back events are
 * forwarded to the presenter, which calls back through the view methods to fill fields, switch
 * modes, show dialogs and finish. onCreate binds the widgets, saves the details field's key
 * listener, then creates the presenter and asks it to load the entry, and getEntryId exposes the
 * "entry_id" extra. The presenter also writes and reads the saved-state bundle around recreation.
 * Banner and interstitial ads load at startup, and the interstitial is shown after a successful
 * update and reloaded each time it closes.
 */
package com.ixnonor.diarywithlock.update;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.diarywithlock.R;
import com.ixnonor.diarywithlock.preview.PreviewActivity;
import com.ixnonor.diarywithlock.utility.AppUtils;
import com.ixnonor.diarywithlock.utility.CustomSpinner;
import com.ixnonor.diarywithlock.utility.ImageListAdapter;
import com.ixnonor.diarywithlock.utility.LinedEditText;
import com.ixnonor.diarywithlock.utility.PermissionUtils;
import com.ixnonor.diarywithlock.utility.ValueLabel;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class UpdateActivity extends AppCompatActivity implements UpdateView, DatePickerDialog.OnDateSetListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CustomSpinner.SpinnerEventsListener, ImageListAdapter.ImageItemListener, FloatingActionMenu.OnMenuToggleListener {

    /**
     * Banner, hidden in edit mode and destroyed in onDestroy.
     */
    private AdView adView;
    /**
     * Created in onCreate. Its listener requests a new ad after each close, so a later
     * showInterstitialIfLoaded can find one ready.
     */
    private InterstitialAd interstitialAd;
    private FloatingActionButton floatingActionButton;
    /**
     * Null until setupImageList runs, so the notify methods check for null first.
     */
    private ImageListAdapter imageListAdapter;
    private RecyclerView imageListRecyclerView;
    /**
     * Built in onCreate with multiple selection. It opens the camera or gallery and also decodes
     * the results in onActivityResult.
     */
    private EasyImage photoPicker;
    private UpdatePresenter presenter;

    LinedEditText categoryEditText;
    CustomSpinner categorySpinner;
    FloatingActionMenu fabMenu;
    FloatingActionButton fabEditItem;
    FloatingActionButton fabShareItem;
    FloatingActionButton fabDeleteItem;
    LinedEditText dateEditText;
    LinedEditText detailsEditText;
    private ImageView favoriteImageView;

    /**
     * onCreate creates only the manager that matches the orientation it sees, so the other one
     * stays null.
     */
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;

    /**
     * The details field's original key listener, saved in onCreate so that setEditMode can put it
     * back after clearing it.
     */
    private KeyListener defaultKeyListener = null;

    /**
     * Builds a fresh request each time. It runs at startup and again whenever the interstitial
     * closes.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }


    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }


    @Override
    public int getEntryId() {
        try {
            // Gives -1 when the intent has no "entry_id" extra and 0 if reading it throws, so two
            // different fallback values can reach the presenter.
            return getIntent().getIntExtra("entry_id", -1);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean isMenuOpen() {
        return fabMenu.isOpened();
    }

    @Override
    public String getCategoryText() {
        // Drops the last two characters of the category field, so "Work: " (6 characters) becomes
        // "Work". Text shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        return categoryEditText.getText().toString().substring(0, categoryEditText.getText().length() - 2);
    }

    @Override
    public String getDetailsText() {
        return detailsEditText.getText().toString();
    }

    @Override
    public void showUpdateSuccess() {
        // The interstitial is offered only from the alert's callback, after the user has
        // acknowledged the success message.
        AppUtils.showAlertWithCallback(this, null, getString(R.string.entry_update_success_text), new Runnable() {
            @Override
            public void run() {
                showInterstitialIfLoaded();
            }
        });

    }

    @Override
    public void showDeleteConfirmation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.delete_text);
        alertDialogBuilder.setMessage(getString(R.string.delete_message_text));
        // Yes tells the presenter that the delete is confirmed and then dismisses the dialog.
        // Cancel only dismisses, so the presenter hears nothing.
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onDeleteConfirmed();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void showImageSourceDialog() {
        // The order of the items sets the "which" index below: 0 is camera and 1 is gallery.
        String[] items = new String[]{
                getResources().getString(R.string.image_source_dialog_camera_option),
                getResources().getString(R.string.image_source_dialog_gallery_option)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.image_source_dialog_title));
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    photoPicker.openCameraForImage(UpdateActivity.this);
                } else if (which == 1) {
                    photoPicker.openGallery(UpdateActivity.this);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void notifyImageInserted(int position) {
        if (imageListAdapter != null) {
            // Lets the RecyclerView animate the new row. It also triggers the insert observer
            // registered in setupImageList, which scrolls to the end.
            imageListAdapter.notifyItemInserted(position);
        }
    }

    @Override
    public void finishWithResult(int result, Intent data) {
        // The result is set before finish so that the calling activity receives it.
        setResult(result, data);
        finish();
    }

    @Override
    public void showDatePicker(long currentMilliseconds) {
        Calendar calendar = Calendar.getInstance();
        // Cleared first, so every field comes only from the given milliseconds. Calendar.MONTH is
        // 0-based like the dialog's month, so it passes through without a shift.
        calendar.clear();
        calendar.setTimeInMillis(currentMilliseconds);
        // The activity is both the context and the OnDateSetListener, so the chosen date arrives
        // in onDateSet.
        DatePickerDialog datePickerDialog = new DatePickerDialog(UpdateActivity.this,
                UpdateActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onImageItemClick(View view, int position) {
        presenter.onImageItemClick(position);
    }

    @Override
    public void onSpinnerClosed(Spinner spinner) {
        // onSpinnerOpened sends true and this sends false, so the presenter always knows whether
        // the dropdown is showing.
        presenter.onSpinnerToggled(false);
    }

    @Override
    public void setImageListVisible(Boolean visible) {
        imageListRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSaveConfirmation(Runnable onConfirm) {
        AppUtils.showConfirmDialog(this, null, getString(R.string.save_data_message_text), onConfirm);
    }

    @Override
    public void setCategoryItems(List<ValueLabel> categoryList) {
        // The spinner shows each ValueLabel through its toString, and the selection index is
        // reported in onItemSelected.
        ArrayAdapter<ValueLabel> categoriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categoryList);
        categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoriesAdapter);

    }

    @Override
    public void setupImageList(List<String> imagePathList, Boolean editMode) {
        // Each call replaces the previous adapter. Clicks and long clicks come back to this
        // activity, which forwards only the position to the presenter.
        imageListAdapter = new ImageListAdapter(this.getApplicationContext(), imagePathList);
        imageListAdapter.setEditMode(editMode);
        imageListRecyclerView.setAdapter(imageListAdapter);

        imageListAdapter.setItemClickListener(this);
        imageListAdapter.setItemLongClickListener(this);
        imageListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Orientation is read at insert time and the matching manager is used, and
                // onCreate created only the manager for the orientation it saw. In landscape the
                // grid manager is also reattached to the list.
                if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    gridLayoutManager.smoothScrollToPosition(imageListRecyclerView, null, imageListAdapter.getItemCount());
                    imageListRecyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    linearLayoutManager.smoothScrollToPosition(imageListRecyclerView, null, imageListAdapter.getItemCount());

                }
            }
        });
    }

    @Override
    public void onMenuToggle(boolean menuOpen) {
        if (menuOpen) {
            // The menu icon shows fab_add while the menu is open and fab_more while it is closed.
            fabMenu.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.fab_add));
        } else {
            fabMenu.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.fab_more));
        }
    }

    @Override
    public void setFavoriteTag(int tag) {
        // Stores the int as the view tag, and getFavoriteTag reads it back.
        favoriteImageView.setTag(tag);
    }

    @Override
    public void onImageItemLongClick(View view, int position) {
        presenter.onImageItemLongClick(position);
    }

    @Override
    public void onSpinnerOpened(Spinner spinner) {
        presenter.onSpinnerToggled(true);
    }

    @Override
    public void setFavoriteIcon(Boolean isFavorite) {
        // Switches the star icon between the on and off drawables.
        favoriteImageView.setImageResource(isFavorite ? R.drawable.ic_favorite_on3 : R.drawable.ic_favorite_off3);
    }

    @Override
    public void showErrorDialog(String error) {
        AppUtils.showAlert(this, getString(R.string.error_text), error);
    }

    @Override
    public void openPreview(String imagePath) {
        Intent intent = new Intent(this, PreviewActivity.class);
        // The image path travels to PreviewActivity under the "img_data" extra.
        intent.putExtra("img_data", imagePath);
        startActivity(intent);
    }

    @Override
    public void notifyImageRemoved(int position) {
        if (imageListAdapter != null) {
            imageListAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void setEditMode(Boolean isEditMode) {
        // Ruled lines are shown only in edit mode.
        categoryEditText.setShownLine(isEditMode);
        dateEditText.setShownLine(isEditMode);
        detailsEditText.setShownLine(isEditMode);
        // With the key listener removed outside edit mode the details field takes no typing, and
        // setTextIsSelectable lets its text still be selected. The saved defaultKeyListener makes
        // it editable again.
        detailsEditText.setTextIsSelectable(true);
        detailsEditText.setKeyListener(isEditMode ? defaultKeyListener : null);

        // Edit mode hides the banner and the action menu and shows the add button, and view mode
        // does the reverse. INVISIBLE keeps the buttons' layout space, while GONE collapses the
        // banner.
        adView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        floatingActionButton.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
        fabMenu.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);

        // Any open menu is closed with animation on each mode switch.
        if (fabMenu.isOpened()) fabMenu.close(true);
    }

    @Override
    public void setCategoryText(String categoryText) {
        categoryEditText.setText(categoryText);
    }

    @Override
    public void toggleFabMenu(Boolean open) {
        if (open) {
            fabMenu.open(true);
        } else {
            fabMenu.close(true);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setDetailsText(String details) {
        detailsEditText.setText(details);
    }

    @Override
    public void setDateText(String dateText) {
        dateEditText.setText(dateText);
    }

    @Override
    public void setCategorySelection(int selectedIndex) {
        categorySpinner.setSelection(selectedIndex);
    }

    public void showInterstitialIfLoaded() {
        // Shows the ad only when one has finished loading, and otherwise does nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void openCategorySpinner() {
        categorySpinner.performClick();
    }

    @Override
    public Boolean checkCameraPermissions() {
        // True only when both camera and external storage permissions are granted.
        return PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public int getFavoriteTag() {
        // The tag is stored as an Integer by setFavoriteTag, so its toString parses back. Before
        // the first setFavoriteTag the tag is null and this throws a NullPointerException.
        return Integer.parseInt(favoriteImageView.getTag().toString());
    }

    @Override
    public void shareText(String textToShare) {
        // Plain text is sent through a system chooser titled with share_using_text.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, textToShare);
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_using_text)));
    }

    @Override
    public void requestCameraPermissions() {
        // Requests at most one permission per call, camera first (code 111) and then storage (code
        // 112). onRequestPermissionsResult re-enters the camera click path afterwards.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, 111, "Need to access Camera for capturing image", null);
        } else if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 112, "Need to access Storage for store image", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage decodes results from its own camera or gallery requests. Errors are logged and
        // passed to the presenter, a cancel is ignored, and the picked files go to the presenter
        // and may be several because multiple selection is on.
        photoPicker.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Throwable e, MediaSource source) {
                e.printStackTrace();
                presenter.onImagePickError(e);
            }

            @Override
            public void onCanceled(MediaSource source) {

            }

            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                presenter.onImagesPicked(imageFiles);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself. Within this class
        // the activity finishes only through finishWithResult.
        presenter.onBackRequested();
    }

    /**
     * The View argument is not used, and onRequestPermissionsResult also calls this with null.
     */
    public void onCameraViewClick(View v) {
        presenter.onCameraViewClicked();
    }

    @Override
    public void onClick(View v) {
        // Maps the category field, the date field, the add button and the three menu items (edit,
        // share, delete) to presenter calls. Any other id is ignored.
        switch (v.getId()) {
            case R.id.categoryTextView:
                presenter.onCategoryClicked();
                break;
            case R.id.dateTextView:
                presenter.onDateClicked();
                break;
            case R.id.floatingActionButton:
                presenter.onAddClicked();
                break;
            case R.id.material_design_floating_action_menu_item1:
                presenter.onEditMenuClick();
                break;
            case R.id.material_design_floating_action_menu_item2:
                presenter.onShareMenuClick();
                break;
            case R.id.material_design_floating_action_menu_item3:
                presenter.onDeleteMenuClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // A light status bar, meaning dark icons, is set only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        EasyImage.Builder builder = new EasyImage.Builder(this);
        // Multiple selection lets onMediaFilesPicked receive several files at once.
        builder.allowMultiple(true);
        photoPicker = builder.build();

        dateEditText = findViewById(R.id.dateTextView);
        categoryEditText = findViewById(R.id.categoryTextView);
        categorySpinner = findViewById(R.id.categorySpinner);
        adView = findViewById(R.id.adView);
        detailsEditText = findViewById(R.id.detailsEditText);
        favoriteImageView = findViewById(R.id.favoriteImageView);
        floatingActionButton = findViewById(R.id.floatingActionButton);

        categoryEditText.setTextColor(Color.DKGRAY);
        dateEditText.setTextColor(Color.DKGRAY);
        detailsEditText.setTextColor(Color.DKGRAY);

        imageListRecyclerView = findViewById(R.id.imageListRecyclerView);
        fabMenu = findViewById(R.id.material_design_android_floating_action_menu);
        fabEditItem = findViewById(R.id.material_design_floating_action_menu_item1);
        fabShareItem = findViewById(R.id.material_design_floating_action_menu_item2);
        fabDeleteItem = findViewById(R.id.material_design_floating_action_menu_item3);

        fabMenu.setOnMenuToggleListener(this);

        fabEditItem.setOnClickListener(this);
        fabShareItem.setOnClickListener(this);
        fabDeleteItem.setOnClickListener(this);


        // Landscape uses a three-column grid and portrait uses a horizontal list. This is decided
        // once per activity instance.
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(this, 3);
            imageListRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            imageListRecyclerView.setLayoutManager(linearLayoutManager);
        }

        dateEditText.setOnClickListener(this);
        categoryEditText.setOnClickListener(this);
        categorySpinner.setOnItemSelectedListener(this);
        categorySpinner.setSpinnerEventsListener(this);
        floatingActionButton.setOnClickListener(this);

        // Saved before the presenter exists, so the original listener is kept before setEditMode
        // can replace it with null.
        defaultKeyListener = detailsEditText.getKeyListener();

        // Created only after every widget is bound and every listener is set, so any view calls
        // made during loadEntry find them ready.
        presenter = new UpdatePresenterImpl(getApplicationContext(), this);
        presenter.loadEntry();

        AppUtils.prepareView(this, findViewById(R.id.mainLayout));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.update_view_interstitial_ad_id));
        // Reloading on close means each interstitial is shown at most once and then replaced.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });

        // Both ads are requested at startup, whatever the mode.
        loadBannerAd();
        loadInterstitialAd();

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the calendar holds the start of the chosen day in the
        // default time zone. The dialog's 0-based month is passed to the presenter unchanged.
        calendar.clear();
        calendar.set(year, month, day);
        presenter.onDateSelected(calendar);
    }


    @Override
    protected void onDestroy() {
        // The banner is destroyed and the presenter released before super tears the activity down.
        adView.destroy();
        presenter.onDestroy();
        super.onDestroy();
    }

    public void onFavoriteViewClick(View v) {
        presenter.onFavoriteClicked();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        presenter.onCategorySelected(position);
    }

    public void onLocationViewClick(View v) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Repeats the camera click flow for every request code and grant result, so the presenter
        // decides again what to do next.
        onCameraViewClick(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The presenter exists here because onCreate always runs before onRestoreInstanceState.
        presenter.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter adds its entries before super stores the view state in the same bundle.
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public int getScreenOrientation() {
        // Read live on each call, so it reflects the current configuration rather than the one
        // seen in onCreate.
        return getResources().getConfiguration().orientation;
    }

}
