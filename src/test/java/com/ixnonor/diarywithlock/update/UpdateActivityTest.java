package com.ixnonor.diarywithlock.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.ixnonor.diarywithlock.R;
import com.ixnonor.diarywithlock.utility.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private ActivityController<UpdateActivity> start(boolean stored) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
        if (stored) {
            ContentValues entry = new ContentValues();
            entry.put("category", 2);
            entry.put("date", 1000000000000L);
            entry.put("details", "Rain");
            intent.putExtra("entry_id", database.saveEntry(-1, entry));
        }
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newEntryIsStoredAndShownInViewMode() {
        UpdateActivity activity = start(false).get();
        assertEquals("Personal ▼", text(activity, R.id.categoryTextView));
        click(activity, R.id.cameraImageView);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ((TextView) activity.findViewById(R.id.detailsEditText)).setText("A good day");
        click(activity, R.id.floatingActionButton);
        assertEquals("A good day", database.getEntry(1).getAsString("details"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.material_design_android_floating_action_menu).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storedEntryIsEditedOnlyInEditMode() {
        UpdateActivity activity = start(true).get();
        assertEquals("Rain", text(activity, R.id.detailsEditText));
        click(activity, R.id.categoryTextView);
        assertEquals("Travel ▼", text(activity, R.id.categoryTextView));
        click(activity, R.id.favoriteImageView);
        assertEquals(1, (int) database.getEntry(1).getAsInteger("favorite"));

        click(activity, R.id.material_design_floating_action_menu_item1);
        click(activity, R.id.categoryTextView);
        assertEquals("Travel ▲", text(activity, R.id.categoryTextView));
        click(activity, R.id.dateTextView);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2001, picker.getDatePicker().getYear());
        picker.updateDate(2020, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/1/20", text(activity, R.id.dateTextView));
    }

    @Test
    public void sharesAndDeletesTheEntry() {
        UpdateActivity activity = start(true).get();
        click(activity, R.id.material_design_floating_action_menu_item2);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nRain"));
        click(activity, R.id.material_design_floating_action_menu_item3);
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, database.getEntries().getCount());
    }

    @Test
    public void picksPreviewsAndRemovesImages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<UpdateActivity> controller = start(false);
        UpdateActivity activity = controller.get();
        click(activity, R.id.cameraImageView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("img", ".jpg"))));

        controller.recreate();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.imageListRecyclerView);
        list.layout(0, 0, 500, 500);
        list.getChildAt(0).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("img_data").startsWith(activity.getFilesDir().getPath()));
        list.getChildAt(0).performLongClick();
        assertEquals(View.GONE, list.getVisibility());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("missing"))));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesTheMenuAsksToSaveOrFinishes() {
        UpdateActivity activity = start(false).get();
        activity.onBackPressed();
        confirm();
        assertTrue(activity.isFinishing());
        assertEquals(1, database.getEntries().getCount());

        activity = start(true).get();
        FloatingActionMenu menu = activity.findViewById(R.id.material_design_android_floating_action_menu);
        menu.open(false);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        activity.onBackPressed();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertFalse(menu.isOpened() || activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
