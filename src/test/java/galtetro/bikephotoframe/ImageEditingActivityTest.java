/*
 * Runs the photo editor under Robolectric and drives it as a user would. The tests tap icons, list
 * items and sticker handles, feed hand-built touch events, and answer permission dialogs and
 * started activities themselves. Each test starts from a fresh editor that opened a 300 by 200
 * gradient photo and had its start permission request granted. Several checks read private fields
 * of the editor and the sticker by reflection, so those field names are part of what the tests
 * rely on.
 */
package galtetro.bikephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import galtetro.bikephotoframe.sticker.StickerView;
import galtetro.bikephotoframe.sticker.TextStickerView;

/**
 * The qualifiers fix a 360 by 640 dp screen at density 2, which is 720 by 1280 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageEditingActivityTest {
    private Application app;
    private ActivityController<ImageEditingActivity> controller;
    private ImageEditingActivity editor;
    private ImageView photo;

    /** Writes a JPEG photo with a colour gradient, so that effects change it. */
    private static void writePhoto(OutputStream out, int width, int height) throws Exception {
        // Red follows x, green follows y and blue stays 90. In a 300 by 200 photo, pixel (150,
        // 100) is rgb(127, 127, 90), since 150 * 255 / 300 truncates to 127.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 90));
        // The caller's stream is closed here even if compressing fails, so callers pass a fresh
        // stream and do not close it.
        try (OutputStream closing = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, closing);
        }
    }

    private static MotionEvent touch(int action, float... xy) {
        // The values are read as x, y pairs, one pair per pointer. A trailing odd value is dropped
        // by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Pointer ids are 0, 1 and so on, in argument order. Times, meta state, device and flags
        // are left at zero.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Bitmap shown(ImageView view) {
        // A drawable that is not a BitmapDrawable makes this cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private <T> T field(String name) {
        // The field is read by name and cast to whatever the caller expects, so a renamed or
        // retyped field fails only at run time.
        return ReflectionHelpers.getField(editor, name);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private StickerView addSticker(int position) {
        HorizontalListView list = editor.findViewById(R.id.hlv_stickerList);
        // The position also serves as the item id. The new sticker is taken to be the frame's last
        // child.
        list.performItemClick(null, position, position);
        FrameLayout frame = editor.findViewById(R.id.fl_Sticker);
        StickerView sticker = (StickerView) frame.getChildAt(frame.getChildCount() - 1);
        // Laying the sticker out at the frame's size gives it the width and height that the tests
        // use to find its centre.
        sticker.layout(0, 0, frame.getWidth(), frame.getHeight());
        return sticker;
    }

    private static boolean inEdit(StickerView sticker) {
        return ReflectionHelpers.getField(sticker, "inEdit");
    }

    /** Answers the permission dialog that the editor opened last, as the user would. */
    private void answer(int result) {
        // Every permission in the last request gets the same result.
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        // This takes the permission dialog's intent off the started-for-result queue, so the next
        // lookup sees the activity started after it. Only the editor hears the answer. The shadow
        // application's granted set is unchanged, so tests that need a permission held call
        // grantPermissions as well.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File photoFile = new File(app.getCacheDir(), "photo.jpg");
        writePhoto(new FileOutputStream(photoFile), 300, 200);
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("imageResource", photoFile.getPath())
                .putExtra("frameResource", R.drawable.frame_placeholder);
        // setup runs the editor through create, start and resume, so the start permission request
        // and the receiver registration have already happened.
        controller = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup();
        editor = controller.get();
        photo = editor.findViewById(R.id.pickImage);
        // Answers the permission request made on start, as the user would before going on.
        answer(PackageManager.PERMISSION_GRANTED);
    }

    // Editor screen

    @Test
    public void opensWithPhotoUnderFrameAndAsksForPermissions() {
        assertEquals(300, shown(photo).getWidth());
        assertNotNull(((ImageView) editor.findViewById(R.id.mainFrameImage)).getDrawable());
        // The first request, made on start, is expected to use code 4.
        assertEquals(4, shadowOf(editor).getLastRequestedPermission().requestCode);
    }

    @Test
    public void brightnessSeekBarTintsThePhoto() {
        click(R.id.brightnessIcon);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llTools).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarBrightness).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_brightness)).setProgress(150);
        // The filter is compared by colour and mode. One value checks a white lightening overlay
        // and the other a black darkening one, so any change to the editor's formula shows up
        // here.
        assertEquals(new PorterDuffColorFilter(Color.argb(100, 255, 255, 255), PorterDuff.Mode.SRC_OVER),
                photo.getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.argb(120, 0, 0, 0), PorterDuff.Mode.SRC_ATOP),
                ImageEditingActivity.getBrightnessFilter(40));
    }

    @Test
    public void pickedGalleryPhotoReplacesThePhoto() throws Exception {
        // With read access already granted, the tap goes straight to the picker instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.camGalIcon);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        writePhoto(app.getContentResolver().openOutputStream(uri), 120, 80);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(120, shown(photo).getWidth());
        // The source bitmap is replaced too, so later effects start from the picked photo.
        assertEquals(120, ((Bitmap) field("sourceBitmap")).getWidth());
    }

    @Test
    public void photoIconWithoutReadPermissionRequestsItAndADenialPointsToSettings() {
        // The start answer did not grant read access in the shadow application, so this tap asks
        // for it with code 5.
        click(R.id.camGalIcon);
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        answer(PackageManager.PERMISSION_DENIED);
        // After a denial nothing is started.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStartPermissionsExplainOrPointToSettings() {
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Minus one is PERMISSION_DENIED.
        int[] denied = {-1, -1};
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The result is delivered directly, without a dialog.
        editor.onRequestPermissionsResult(4, asked, denied);
        // When a rationale should be shown for a denied permission, an explanation dialog appears
        // instead of the settings toast.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        editor.onRequestPermissionsResult(4, asked, denied);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectivityReceiverFollowsResumeAndPause() {
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ConnectivityReceiver));
        controller.pause();
        // Being empty also shows that no other receiver stays registered after pause.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void backCancels() {
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    // Effects

    @Test
    public void effectsChangeThePhotoFromTheSourceEachTime() {
        Bitmap source = field("sourceBitmap");
        HorizontalListView list = editor.findViewById(R.id.hlv_effectList);
        click(R.id.effectIcon);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The position is passed as the item id as well.
        list.performItemClick(null, 0, 0);
        Bitmap first = shown(photo);
        assertFalse(first.sameAs(source));
        list.performItemClick(null, 18, 18);
        assertFalse(shown(photo).sameAs(first));
        list.performItemClick(null, 0, 0);
        // Choosing the first effect again gives the same pixels as before. This shows that each
        // effect is applied to the untouched source, not to the photo as it is currently shown.
        assertTrue(shown(photo).sameAs(first));
    }

    // Stickers

    @Test
    public void stickerFromListIsAddedInEditAndTakesEditFromTheLast() {
        click(R.id.stickerIcon);
        StickerView first = addSticker(0);
        assertTrue(inEdit(first));
        // Adding a sticker hides the tools row.
        assertEquals(View.GONE, editor.findViewById(R.id.llTools).getVisibility());
        StickerView second = addSticker(12);
        assertTrue(inEdit(second));
        assertFalse(inEdit(first));
        // Both stickers stay in the editor's list; only edit mode moves to the newest.
        assertEquals(2, ((List<?>) field("stickerViews")).size());
    }

    @Test
    public void stickerIsDraggedAndItsDeleteHandleRemovesIt() {
        StickerView sticker = addSticker(0);
        // The sticker's image starts centred in the view, so this point is inside it and starts a
        // drag.
        float x = sticker.getWidth() / 2f, y = sticker.getHeight() / 2f;
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 40, y + 30));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 40, y + 30));
        // The centre moves by exactly the finger's offset, since the last point was set on the
        // down.
        assertEquals(x + 40, (float) ReflectionHelpers.getField(sticker, "centerX"), 0.01);
        assertEquals(y + 30, (float) ReflectionHelpers.getField(sticker, "centerY"), 0.01);

        Bitmap bitmap = ReflectionHelpers.getField(sticker, "bitmap");
        // At scale 1 the image's top left corner is the centre minus half the bitmap's size. The
        // delete handle sits there, and the sticker is still in edit, so this down removes it.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN,
                x + 40 - bitmap.getWidth() / 2f, y + 30 - bitmap.getHeight() / 2f));
        // Removal takes the view out of the frame and out of the editor's list.
        assertNull(sticker.getParent());
        assertTrue(((List<?>) field("stickerViews")).isEmpty());
    }

    // Moving the photo

    @Test
    public void touchOnPhotoEndsStickerEditAndDragsThePhoto() {
        StickerView sticker = addSticker(0);
        float[] fitted = new float[9], moved = new float[9];
        // The fitted matrix is read before any touch, while the view still uses its fitted scale
        // type.
        photo.getImageMatrix().getValues(fitted);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A down on the photo ends edit mode on every sticker.
        assertFalse(inEdit(sticker));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 120));
        photo.getImageMatrix().getValues(moved);
        assertEquals(fitted[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(fitted[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void twoFingerSpreadZoomsThePhoto() {
        float[] fitted = new float[9], zoomed = new float[9];
        photo.getImageMatrix().getValues(fitted);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 is encoded in the action's index bits. The two fingers start 100 pixels
        // apart.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The fingers spread to 200 pixels apart, so the scale doubles around (150, 100).
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        photo.getImageMatrix().getValues(zoomed);
        assertEquals(fitted[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01);
    }

    // Text stickers

    private Bitmap typeAndFinish(String text) {
        // A separate AddTextActivity is built, since the one the editor asked for is only
        // recorded, not run.
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        ((EditText) addText.findViewById(R.id.et_text)).setText(text);
        addText.findViewById(R.id.btn_done).performClick();
        // textBitmap is static and keeps its last value. The finishing check tells a real result
        // apart from text that was rejected.
        return addText.isFinishing() ? AddTextActivity.textBitmap : null;
    }

    @Test
    public void typedTextBecomesATextSticker() {
        click(R.id.textIcon);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddTextActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(7, request.requestCode);

        int shortWidth = typeAndFinish("Go").getWidth();
        assertTrue(typeAndFinish("Go faster").getWidth() > shortWidth);
        // Blank text shows a toast and does not finish, so the helper returns null.
        assertNull(typeAndFinish("  "));

        // At this point textBitmap still holds the "Go faster" picture, because the blank attempt
        // left it unchanged.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        FrameLayout frame = editor.findViewById(R.id.fl_Sticker);
        StickerView sticker = (StickerView) frame.getChildAt(0);
        assertTrue(sticker instanceof TextStickerView && inEdit(sticker));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result adds no sticker.
        assertEquals(1, frame.getChildCount());
    }

    // Save and share, with the ads

    @Test
    public void saveWritesTheFramedPhotoAndShareActivitySharesIt() {
        com.facebook.ads.InterstitialAd facebookAd = field("facebookInterstitial");
        // Both interstitial ads are expected to be loaded before saving.
        assertTrue(facebookAd.isAdLoaded());
        assertTrue(((com.google.android.gms.ads.InterstitialAd) field("adMobInterstitial")).isLoaded());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.saveIcon);

        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(112, request.requestCode);
        String path = request.intent.getStringExtra("finalImagePath");
        File saved = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), PhotoStorage.folderName), saved.getParentFile());
        View mainFrame = editor.findViewById(R.id.mainFrame);
        // The saved image has the frame view's width, so the whole framed view is what gets
        // written.
        assertEquals(mainFrame.getWidth(), BitmapFactory.decodeFile(path).getWidth());
        // The media scanner is told about exactly the saved file.
        assertEquals(Uri.fromFile(saved), shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
                .findFirst().get().getData());
        // Saving uses up the first ad, so it is no longer loaded afterwards.
        assertFalse(facebookAd.isAdLoaded());

        // The share screen is started with the editor's own request intent, so it gets the same
        // path extra.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, request.intent).setup().get();
        assertEquals(mainFrame.getHeight(), shown((ImageView) share.findViewById(R.id.iv_final)).getHeight());
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        // Passing the share screen's RESULT_OK back to the editor closes the editor with the same
        // result.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void saveWithoutWritePermissionRequestsItAndSavesOnceGranted() {
        click(R.id.saveIcon);
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing has been written yet, not even the folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), PhotoStorage.folderName).exists());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting both in the shadow and in the answer lets the editor's check pass, so saving
        // goes on to start the share screen with code 112.
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(112, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }
}
