/*
 * Robolectric scenarios that drive the real activities end to end against the app's database and
 * preferences. The helpers start an activity with an intent retargeted at it, click by view id and
 * drain the main looper, and fill and accept the latest dialog by focus order. The first scenario
 * takes an entry from the editor to the list, through sharing and editing, to deletion. The second
 * attaches, previews, zooms and removes an image. The third sets up the lock and then unlocks it
 * by fingerprint, password and security answer.
 */
package com.ixnonor.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.diarywithlock.login.LoginActivity;
import com.ixnonor.diarywithlock.main.MainActivity;
import com.ixnonor.diarywithlock.preview.PreviewActivity;
import com.ixnonor.diarywithlock.update.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DiaryAppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setClass lets an intent captured from another activity launch the given screen. setup
        // runs the lifecycle through to a visible activity.
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup();
    }

    private static TextView field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the looper runs anything the click posted, such as showing a dialog, before the
        // test inspects the result.
        ShadowLooper.idleMainLooper();
    }

    private static void confirm(String... answers) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answers fill the dialog's focusable views in order: confirm("Pet?", "Rex") puts Pet? in
        // the first field and Rex in the second. With no answers it only presses the positive
        // button.
        for (int i = 0; i < answers.length; i++) {
            ((TextView) dialog.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD).get(i)).setText(answers[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertMainScreenOpened(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entryIsWrittenListedSharedEditedAndDeleted() {
        UpdateActivity activity = start(UpdateActivity.class, new Intent()).get();
        field(activity, R.id.detailsEditText).setText("Rain");
        // Back on a new entry in edit mode asks whether to save, and confirming stores the Rain
        // entry and finishes.
        activity.onBackPressed();
        confirm();
        MainActivity main = start(MainActivity.class, new Intent()).get();
        click(main, R.id.addButton);
        // The add button must launch the editor with no extras.
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getExtras() == null);
        ListView list = main.findViewById(R.id.entryListView);
        // Row 0 is the entry saved above, so the captured intent carries its id.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;

        activity = start(UpdateActivity.class, open).get();
        click(activity, R.id.favoriteImageView);
        // A second editor on the same id reads the row, which proves the favorite toggle was
        // written at once.
        assertEquals(1, start(UpdateActivity.class, open).get().findViewById(R.id.favoriteImageView).getTag());
        // Menu item 2 shares; the started intent wraps the text, which must end with the details.
        click(activity, R.id.material_design_floating_action_menu_item2);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nRain"));
        // Item 1 switches to edit mode, which lets the category click open the spinner and turn
        // the arrow to ▲.
        click(activity, R.id.material_design_floating_action_menu_item1);
        click(activity, R.id.categoryTextView);
        assertEquals("Personal ▲", field(activity, R.id.categoryTextView).getText().toString());
        click(activity, R.id.floatingActionButton);
        // Item 3 of the reopened menu asks for delete confirmation, and accepting it deletes the
        // row.
        click(activity, R.id.material_design_floating_action_menu_item3);
        confirm();
        // Delivering the editor's result to the list triggers a reload, which finds no rows.
        shadowOf(main).receiveResult(open, shadowOf(activity).getResultCode(), null);
        assertEquals(0, list.getCount());
    }

    @Test
    public void imageIsPickedPreviewedAndRemoved() {
        // Permissions are granted up front so the camera click goes straight to the image-source
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<UpdateActivity> controller = start(UpdateActivity.class, new Intent());
        // The camera click opens the source dialog, and choosing item 0 starts an activity for
        // result whose intent is captured next.
        click(controller.get(), R.id.cameraImageView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The returned photo is a 4 by 4 bitmap under the data extra.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, photo);

        // Recreating the editor checks that the picked path survives saveState and restoreState.
        UpdateActivity activity = controller.recreate().get();
        RecyclerView list = activity.findViewById(R.id.imageListRecyclerView);
        // Laying out the RecyclerView creates its child views so they can be clicked.
        list.layout(0, 0, 500, 500);
        list.getChildAt(0).performClick();
        // The started intent opens the preview with the image path, which should show the
        // 4-pixel-wide image.
        PreviewActivity preview = start(PreviewActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        ImageView image = preview.findViewById(R.id.previewImageView);
        assertEquals(4, image.getDrawable().getIntrinsicWidth());
        // The expected scale after taps one to four is 1, 2, 2, 1. Taps two and four each complete
        // a double tap: the first zooms in and the second zooms back out.
        for (int tap = 1; tap <= 4; tap++) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, tap * 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(0, tap * 100 + 10, MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals(tap % 4 < 2 ? 1F : 2F, image.getScaleX(), 0);
        }
        click(preview, R.id.closeImageView);
        // The close button must finish the preview.
        assertTrue(preview.isFinishing());
        // The editor is still in edit mode for its unsaved new entry, so a long press removes the
        // only image and hides the list.
        list.getChildAt(0).performLongClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void lockIsSetUpAndOpened() {
        ActivityController<LoginActivity> controller = start(LoginActivity.class, new Intent());
        LoginActivity activity = controller.get();
        field(activity, R.id.newPasswordEditText).setText("secret");
        field(activity, R.id.confirmPasswordEditText).setText("secret");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Saving state must keep the confirm field under repassword_value.
        assertEquals("secret", state.getString("repassword_value"));
        click(activity, R.id.savePasswordButton);
        // Saving matching passwords leads to the security-question setup dialog, and answering it
        // opens the main screen.
        confirm("Pet?", "Rex");
        assertMainScreenOpened(activity);

        ShadowFingerprintManager fingerprintManager = Shadow.extract(context.getSystemService(FingerprintManager.class));
        // With one enrolled fingerprint, the next lock screen shows the prompt, and the simulated
        // success unlocks it.
        fingerprintManager.setDefaultFingerprints(1);
        activity = start(LoginActivity.class, new Intent()).get();
        fingerprintManager.authenticationSucceeds();
        assertMainScreenOpened(activity);
        field(activity, R.id.unlockPasswordEditText).setText("secret");
        // The password saved at setup also unlocks from the field.
        click(activity, R.id.unlockButton);
        assertMainScreenOpened(activity);
        click(activity, R.id.forgotPasswordButton);
        // The forgot-password dialog accepts Rex, the answer given at setup.
        confirm("Rex");
        assertMainScreenOpened(activity);
    }
}
