package com.ixnonor.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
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
import com.ixnonor.diarywithlock.utility.DatabaseHelper;
import com.ixnonor.diarywithlock.utility.DiaryPreferences;
import com.ixnonor.diarywithlock.utility.SecurityPreferences;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryAppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper database = new DatabaseHelper(context);

    private ActivityController<UpdateActivity> startEntry(String details) {
        Intent intent = new Intent(context, UpdateActivity.class);
        if (details != null) {
            UpdateActivity activity = startEntry(null).get();
            field(activity, R.id.detailsEditText).setText(details);
            click(activity, R.id.floatingActionButton);
            intent.putExtra("entry_id", 1);
        }
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup();
    }

    private ActivityController<LoginActivity> startLogin(boolean locked) {
        DiaryPreferences.getInstance(context).setLockSetupStatus(locked);
        DiaryPreferences.getInstance(context).setLockPassword("secret");
        SecurityPreferences.getInstance(context).setSecurityQuestion(locked ? "Pet?" : null);
        SecurityPreferences.getInstance(context).setSecurityAnswer("Rex");
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    private static TextView field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void confirm(String... answers) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> fields = dialog.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD);
        for (int i = 0; i < answers.length; i++) {
            ((TextView) fields.get(i)).setText(answers[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertShown(Activity activity, int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void assertMainScreenOpened(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newEntryAsksForTheCameraAndIsStoredOnBack() {
        UpdateActivity activity = startEntry(null).get();
        assertEquals("Personal ▼", field(activity, R.id.categoryTextView).getText().toString());
        click(activity, R.id.cameraImageView);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        field(activity, R.id.detailsEditText).setText("Rain");
        activity.onBackPressed();
        confirm();
        assertEquals("Rain", database.getEntry(1).getAsString("details"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedEntryIsSharedEditedInEditModeAndDeleted() {
        UpdateActivity activity = startEntry("Rain").get();
        click(activity, R.id.categoryTextView);
        assertEquals("Personal ▼", field(activity, R.id.categoryTextView).getText().toString());
        click(activity, R.id.favoriteImageView);
        assertEquals("1", database.getEntry(1).getAsString("favorite"));
        click(activity, R.id.material_design_floating_action_menu_item2);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nRain"));

        click(activity, R.id.material_design_floating_action_menu_item1);
        click(activity, R.id.categoryTextView);
        assertEquals("Personal ▲", field(activity, R.id.categoryTextView).getText().toString());
        click(activity, R.id.dateTextView);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        click(activity, R.id.floatingActionButton);
        click(activity, R.id.material_design_floating_action_menu_item3);
        confirm();
        assertEquals(0, database.getEntries().getCount());
    }

    @Test
    public void picksPreviewsAndRemovesImages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<UpdateActivity> controller = startEntry(null);
        click(controller.get(), R.id.cameraImageView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("img", ".jpg"))));

        UpdateActivity activity = controller.recreate().get();
        RecyclerView list = activity.findViewById(R.id.imageListRecyclerView);
        list.layout(0, 0, 500, 500);
        list.getChildAt(0).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("img_data").startsWith(activity.getFilesDir().getPath()));
        list.getChildAt(0).performLongClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void previewZoomsOnDoubleTapAndCloses() throws Exception {
        File file = File.createTempFile("img", ".png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        Intent intent = new Intent(context, PreviewActivity.class).putExtra("img_data", file.getPath());
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.previewImageView);
        assertEquals(4, image.getDrawable().getIntrinsicWidth());
        for (int tap = 1; tap <= 4; tap++) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, tap * 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(0, tap * 100 + 10, MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals(tap % 4 < 2 ? 1F : 2F, image.getScaleX(), 0);
        }
        click(activity, R.id.closeImageView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenListsStoredEntriesAndOpensThem() {
        startEntry("Rain");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.entryListView);
        shadowOf(list).performItemClick(0);
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("entry_id", -1));
        click(activity, R.id.addButton);
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(add.getExtras() == null);
        startEntry("Sun");
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(2, list.getCount());
    }

    @Test
    public void loginSetsUpTheLockThenTheQuestion() {
        ActivityController<LoginActivity> controller = startLogin(false);
        LoginActivity activity = controller.get();
        field(activity, R.id.newPasswordEditText).setText("abcd");
        click(activity, R.id.savePasswordButton);
        assertShown(activity, R.string.length_validation_txt);
        field(activity, R.id.newPasswordEditText).setText("s3cret");
        click(activity, R.id.savePasswordButton);
        assertShown(activity, R.string.match_validation_txt);
        field(activity, R.id.confirmPasswordEditText).setText("s3cret");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals("s3cret", state.getString("repassword_value"));
        click(activity, R.id.savePasswordButton);
        confirm("Pet?", "Rex");
        assertEquals("s3cret", DiaryPreferences.getInstance(context).getLockPassword());
        assertMainScreenOpened(activity);
    }

    @Test
    public void loginUnlocksWithAFingerprintThePasswordOrTheAnswer() {
        ShadowFingerprintManager fingerprintManager = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprintManager.setIsHardwareDetected(true);
        fingerprintManager.setDefaultFingerprints(1);
        LoginActivity activity = startLogin(true).get();
        fingerprintManager.authenticationSucceeds();
        assertMainScreenOpened(activity);
        field(activity, R.id.unlockPasswordEditText).setText("secreT");
        click(activity, R.id.unlockButton);
        assertShown(activity, R.string.unlock_fail_text);
        field(activity, R.id.unlockPasswordEditText).setText("secret");
        click(activity, R.id.unlockButton);
        assertMainScreenOpened(activity);
        click(activity, R.id.forgotPasswordButton);
        confirm("Cat");
        assertShown(activity, R.string.question_answer_validation_txt);
        click(activity, R.id.forgotPasswordButton);
        confirm("Rex");
        assertMainScreenOpened(activity);
    }
}
