/*
 * Lets the user edit a photo that sits under a frame drawable, then saves the composed picture and
 * hands it on for sharing. The launching intent supplies the frame resource and the photo path.
 * From there the user can swap the photo from the gallery, apply one of 19 effects, change
 * brightness with a colour filter, and add image or text stickers to a sticker layer; saving
 * renders the whole mainFrame to a JPEG and starts ShareActivity with its path. sourceBitmap is
 * the shared base that every effect starts from, stickerViews records the stickers in stacking
 * order, and two fields track the image sticker and the text sticker currently in edit. Results
 * arrive through request codes 1 (gallery), 7 (text) and 112 (share), and permission answers
 * through codes 4, 5 and 6.
 */
package galtetro.bikephotoframe;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galtetro.bikephotoframe.gesture.ImageTouchListener;
import galtetro.bikephotoframe.sticker.ImageStickerView;
import galtetro.bikephotoframe.sticker.TextStickerView;

public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Thumbnail drawables for the effect strip; position i in this list selects applyEffect(i+1)
     * in the effect click handler.
     */
    ArrayList<Integer> effectThumbs;
    /**
     * Drawable ids offered in the sticker strip, indexed by the clicked position when a sticker is
     * added.
     */
    ArrayList<Integer> stickerResources;
    /**
     * The image sticker currently in edit, or null before the first one is added; onEdit
     * dereferences it without a check, relying on setActiveImageSticker having already run when
     * each sticker was added.
     */
    private ImageStickerView activeImageSticker;
    /**
     * Text-sticker counterpart of activeImageSticker, set when a text sticker arrives under
     * request code 7.
     */
    private TextStickerView activeTextSticker;
    private FrameLayout mainFrame, stickerFrame;
    private ImageView mainFrameImage, pickImage;
    private LinearLayout saveIcon, toolsLayout, stickerIcon, textIcon, brightnessIcon, cameraGalleryIcon, effectIcon, brightnessLayout;
    private HorizontalListView stickerList, effectList;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Image and text stickers in the order they were added, with onBringToFront moving a sticker
     * to the end; stickers also leave this list when removed.
     */
    private ArrayList<View> stickerViews = new ArrayList<View>();
    /**
     * Unfiltered photo that every effect is applied to, so effects replace one another rather than
     * stacking; replaced when a new gallery image is picked.
     */
    private Bitmap sourceBitmap;
    private Bitmap finalBitmap;
    private String savedImagePath;
    private SeekBar brightnessSeekBar;
    private int selectedStickerResource;
    private boolean stickerAdded = true;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Shared by the image touch handlers, onResume, and the text, sticker and save actions, so
     * that tapping elsewhere or leaving the screen takes both active stickers out of edit mode.
     */
    EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void clearInEdit() {
            // Each check is needed because either kind of sticker may not exist yet.
            if (ImageEditingActivity.this.activeImageSticker != null)
                ImageEditingActivity.this.activeImageSticker.setInEdit(false);
            if (ImageEditingActivity.this.activeTextSticker != null)
                ImageEditingActivity.this.activeTextSticker.setInEdit(false);
        }
    };

    /*Start of Helper Methods*/
    private Bitmap createBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Resolves a content URI from the gallery picker to a file path by reading the MediaStore DATA
     * column of the first row the query returns.
     */
    private String getPathFromUri(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        Uri.fromFile(new File(picturePath));
        return picturePath;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into PhotoStorage.folderName under external storage.
     * The name has one-second resolution, so two saves in the same second share a name and the
     * second overwrites the first. Returns false when the write fails.
     */
    private boolean saveImageInCache(Bitmap bitmap) {
        Log.e("TAG", "saveImageInCache is called");
        OutputStream fOutputStream = null;

        File ext = Environment.getExternalStorageDirectory();
        File dir = new File(ext.getAbsolutePath() + "/" +
                PhotoStorage.folderName);
        // mkdirs returns false when the folder already exists, which is why its result is not
        // checked; a real failure surfaces as an exception when the file is opened.
        dir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "IMG_" + timeStamp + ".jpg";

        final File file = new File(dir, fileName);
        final String cacheUri = "file://" + ext.getAbsolutePath() + "/" +
                PhotoStorage.folderName + "/" + fileName;

        // Recorded before the write is attempted, so after a failed save it still holds the name
        // that was tried; saveAndShare only reads it when the save succeeds.
        savedImagePath = ext.getAbsolutePath() + "/" + PhotoStorage.folderName + "/" + fileName;

        Log.e("cache uri=", cacheUri);

        try {
            fOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, trading file size for the least compression
            // loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            // Asks the media scanner to index the new file so it appears in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(cacheUri)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Both buttons share one listener, so the callback has to tell OK from Cancel by the which
     * argument.
     */
    private void showConfirmDialog(String s, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(s)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", onClickListener)
                .create()
                .show();
    }

    /**
     * Takes the previous text sticker out of edit mode first, so at most one text sticker is
     * marked in edit through this path.
     */
    private void setActiveTextSticker(TextStickerView sticker) {
        if (activeTextSticker != null)
            activeTextSticker.setInEdit(false);
        activeTextSticker = sticker;
        sticker.setInEdit(true);
    }

    private void setActiveImageSticker(ImageStickerView sticker) {
        if (activeImageSticker != null)
            activeImageSticker.setInEdit(false);
        activeImageSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Maps brightness progress to a colour overlay with 100 as neutral. Above 100 the white alpha
     * is (value-100)*2, so 150 gives alpha 100. Below 100 the black alpha is (100-value)*2, so 25
     * gives alpha 150. At 100 the alpha is 0 and the image is unchanged.
     */
    public static PorterDuffColorFilter getBrightnessFilter(int value) {

        PorterDuffColorFilter filter;
        if (value >= 100) {
            int opackValue = ((value - 100) * 200) / 100;

            // SRC_OVER lays the translucent white over every pixel, including transparent ones.
            filter = new PorterDuffColorFilter(Color.argb(opackValue, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int opackValue = ((100 - value) * 200) / 100;
            // SRC_ATOP keeps the black only where the image itself has alpha, so transparent areas
            // stay transparent.
            filter = new PorterDuffColorFilter(Color.argb(opackValue, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }

        return filter;
    }
    /*End of Helper Methods*/

    private void initViews() {
        mainFrame = (FrameLayout) findViewById(R.id.mainFrame);
        mainFrameImage = (ImageView) findViewById(R.id.mainFrameImage);
        pickImage = (ImageView) findViewById(R.id.pickImage);
        // Must run after mainFrameImage and pickImage are bound, because it writes into both.
        loadImageFromIntent();

        cameraGalleryIcon = (LinearLayout) findViewById(R.id.camGalIcon);
        cameraGalleryIcon.setOnClickListener(this);
        brightnessIcon = (LinearLayout) findViewById(R.id.brightnessIcon);
        brightnessIcon.setOnClickListener(this);
        toolsLayout = (LinearLayout) findViewById(R.id.llTools);
        brightnessLayout = (LinearLayout) findViewById(R.id.seekbarBrightness);
        brightnessSeekBar = (SeekBar) findViewById(R.id.sb_brightness);
        // 100 is the neutral point of getBrightnessFilter, so the seek bar starts with no
        // brightness change.
        brightnessSeekBar.setProgress(100);
        textIcon = (LinearLayout) findViewById(R.id.textIcon);
        textIcon.setOnClickListener(this);
        effectIcon = (LinearLayout) findViewById(R.id.effectIcon);
        effectIcon.setOnClickListener(this);
        stickerFrame = (FrameLayout) findViewById(R.id.fl_Sticker);
        stickerIcon = (LinearLayout) findViewById(R.id.stickerIcon);
        stickerIcon.setOnClickListener(this);
        stickerList = (HorizontalListView) findViewById(R.id.hlv_stickerList);
        setupStickerList();
        saveIcon = (LinearLayout) findViewById(R.id.saveIcon);
        saveIcon.setOnClickListener(this);
        effectList = (HorizontalListView) findViewById(R.id.hlv_effectList);
        setupEffectList();
        mainFrameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editStateListener.clearInEdit();
                // Returning false leaves the touch unconsumed, so other handling of the event
                // still takes place.
                return false;
            }
        });
    }

    /**
     * Reads the frame resource id, which defaults to 0 when absent, and the photo path from the
     * launching intent; decodeFile returns null for a path it cannot decode, leaving pickImage
     * empty.
     */
    private void loadImageFromIntent() {
        Intent intent = getIntent();
        int frameResource = intent.getIntExtra("frameResource", 0);
        String imagePath = intent.getStringExtra("imageResource");
        mainFrameImage.setImageResource(frameResource);
        sourceBitmap = BitmapFactory.decodeFile(imagePath);
        pickImage.setImageBitmap(sourceBitmap);
    }

    /**
     * Each pick runs an effect on sourceBitmap and shows the result in pickImage. The brightness
     * filter is a separate ImageView colour filter, so it survives effect changes.
     */
    private void setupEffectList() {
        initEffectThumbs();
        EffectAdapter effectAdapter = new EffectAdapter(this.getApplicationContext(), effectThumbs);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    EffectFilters effectFilters = new EffectFilters();
                    // Positions 0 to 18 map to applyEffect1 to applyEffect19, matching the 19
                    // thumbnails from initEffectThumbs; any other position does nothing.
                    if (i == 0) {
                        pickImage.setImageBitmap(effectFilters.applyEffect1(sourceBitmap));
                    } else if (i == 1) {
                        pickImage.setImageBitmap(effectFilters.applyEffect2(sourceBitmap));
                    } else if (i == 2) {
                        pickImage.setImageBitmap(effectFilters.applyEffect3(sourceBitmap));
                    } else if (i == 3) {
                        pickImage.setImageBitmap(effectFilters.applyEffect4(sourceBitmap));
                    } else if (i == 4) {
                        pickImage.setImageBitmap(effectFilters.applyEffect5(sourceBitmap));
                    } else if (i == 5) {
                        pickImage.setImageBitmap(effectFilters.applyEffect6(sourceBitmap));
                    } else if (i == 6) {
                        pickImage.setImageBitmap(effectFilters.applyEffect7(sourceBitmap));
                    } else if (i == 7) {
                        pickImage.setImageBitmap(effectFilters.applyEffect8(sourceBitmap));
                    } else if (i == 8) {
                        pickImage.setImageBitmap(effectFilters.applyEffect9(sourceBitmap));
                    } else if (i == 9) {
                        pickImage.setImageBitmap(effectFilters.applyEffect10(sourceBitmap));
                    } else if (i == 10) {
                        pickImage.setImageBitmap(effectFilters.applyEffect11(sourceBitmap));
                    } else if (i == 11) {
                        pickImage.setImageBitmap(effectFilters.applyEffect12(sourceBitmap));
                    } else if (i == 12) {
                        pickImage.setImageBitmap(effectFilters.applyEffect13(sourceBitmap));
                    } else if (i == 13) {
                        pickImage.setImageBitmap(effectFilters.applyEffect14(sourceBitmap));
                    } else if (i == 14) {
                        pickImage.setImageBitmap(effectFilters.applyEffect15(sourceBitmap));
                    } else if (i == 15) {
                        pickImage.setImageBitmap(effectFilters.applyEffect16(sourceBitmap));
                    } else if (i == 16) {
                        pickImage.setImageBitmap(effectFilters.applyEffect17(sourceBitmap));
                    } else if (i == 17) {
                        pickImage.setImageBitmap(effectFilters.applyEffect18(sourceBitmap));
                    } else if (i == 18) {
                        pickImage.setImageBitmap(effectFilters.applyEffect19(sourceBitmap));
                    }
                } catch (Exception e) {
                    Toast.makeText(ImageEditingActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The list length sets how many effect items the strip shows, so it must stay in step with the
     * position checks in the click handler.
     */
    private void initEffectThumbs() {
        effectThumbs = new ArrayList<>();
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
        effectThumbs.add(R.drawable.effect_thumb);
    }

    /**
     * A tap creates a new ImageStickerView from the chosen drawable, adds it to the sticker layer
     * and to stickerViews, makes it the active sticker and hides the tools strip.
     */
    private void setupStickerList() {
        initStickerResources();
        StickerAdapter stickerListAdapter = new StickerAdapter(this.getApplicationContext(), stickerResources);
        stickerList.setAdapter(stickerListAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                final ImageStickerView stickerImageView = new ImageStickerView(ImageEditingActivity.this);
                selectedStickerResource = stickerResources.get(i);
                stickerImageView.setImageResource(selectedStickerResource);

                stickerImageView.setOperationListener(new ImageStickerView.OperationListener() {
                    @Override
                    public void onRemove() {
                        // Removal has to update both the tracking list and the layer so the two
                        // stay consistent.
                        stickerViews.remove(stickerImageView);
                        stickerFrame.removeView(stickerImageView);
                    }

                    @Override
                    public void onEdit(ImageStickerView stickerImageView) {
                        // Hands edit mode to the tapped sticker after taking it from the previous
                        // one.
                        activeImageSticker.setInEdit(false);
                        activeImageSticker = stickerImageView;
                        activeImageSticker.setInEdit(true);
                    }

                    @Override
                    public void onBringToFront(ImageStickerView stickerImageView) {
                        int index = stickerViews.indexOf(stickerImageView);
                        // A sticker already last in the list is already on top, so nothing moves.
                        if (index == stickerViews.size() - 1)
                            return;
                        ImageStickerView stickerImageSticker = (ImageStickerView) stickerViews.remove(index);
                        // Reorders only stickerViews; the child order inside stickerFrame is left
                        // as it is.
                        stickerViews.add(stickerViews.size(), stickerImageSticker);
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerImageView.setLayoutParams(new FrameLayout.LayoutParams(200,
                        200, Gravity.CENTER));
                // The params passed to addView are the ones the frame applies, so the sticker gets
                // MATCH_PARENT with centre gravity.
                stickerFrame.addView(stickerImageView, layoutParams);
                stickerViews.add(stickerImageView);
                setActiveImageSticker(stickerImageView);
                toolsLayout.setVisibility(View.GONE);
                stickerAdded = true;

            }
        });
    }

    /**
     * Thirteen sticker drawables, s8 to s20, in strip order.
     */
    private void initStickerResources() {
        this.stickerResources = new ArrayList<>();
        stickerResources.add(R.drawable.s8);
        stickerResources.add(R.drawable.s9);
        stickerResources.add(R.drawable.s10);
        stickerResources.add(R.drawable.s11);
        stickerResources.add(R.drawable.s12);
        stickerResources.add(R.drawable.s13);
        stickerResources.add(R.drawable.s14);
        stickerResources.add(R.drawable.s15);
        stickerResources.add(R.drawable.s16);
        stickerResources.add(R.drawable.s17);
        stickerResources.add(R.drawable.s18);
        stickerResources.add(R.drawable.s19);
        stickerResources.add(R.drawable.s20);
    }

    /**
     * Captures mainFrame, which includes the photo, frame and sticker layer. Only if the JPEG
     * write succeeds does it start ShareActivity under code 112 with the saved path and try the
     * Facebook interstitial.
     */
    private void saveAndShare() {
        finalBitmap = createBitmapFromView(mainFrame);
        if (!saveImageInCache(finalBitmap))
            return;
        Intent intent = new Intent(ImageEditingActivity.this, ShareActivity.class);
        intent.putExtra("finalImagePath", savedImagePath);
        // A RESULT_OK from ShareActivity, handled in onActivityResult, closes this screen with
        // RESULT_OK as well.
        startActivityForResult(intent, 112);

        showFacebookAd();
    }

    /**
     * Requests any missing storage-write and camera permissions together under code 4 and returns
     * false while a request is pending; onCreate ignores the return value.
     */
    private boolean checkPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<String>();

        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!permissions.isEmpty()) {
            String res[] = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, res, 4);
            return false;
        }
        return true;
    }

    /**
     * The chosen image arrives back in onActivityResult under request code 1.
     */
    private void pickImageFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 1);
    }
    /**
     * Creates and starts loading the Facebook interstitial; showFacebookAd only displays it once
     * isAdLoaded reports true.
     */
    private void loadFacebookAd() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial));

        // Set listeners for the Interstitial Ad
        facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}
            @Override public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {}
            @Override public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
            @Override public void onAdLoaded(com.facebook.ads.Ad ad) {}
            @Override public void onAdClicked(com.facebook.ads.Ad ad) {}
            @Override public void onLoggingImpression(com.facebook.ads.Ad ad) {}
        });

        facebookInterstitial.loadAd();
    }

    private void showFacebookAd() {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }
    /**
     * The close listener reloads straight away so another ad is ready for the next show.
     */
    private com.google.android.gms.ads.InterstitialAd createAdMobInterstitial() {
        com.google.android.gms.ads.InterstitialAd adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override public void onAdClosed() {
                // Load the next interstitial.
                loadAdMobAd();
            }
            @Override public void onAdLoaded() {}
            @Override public void onAdOpened() {}
        });
        return adMobInterstitial;
    }
    /**
     * Relies on adMobInterstitial already being created, which loadAds does before its first call.
     */
    private void loadAdMobAd() {
        com.google.android.gms.ads.AdRequest adMobAdRequest =
                new com.google.android.gms.ads.AdRequest.Builder().build();
        adMobInterstitial.loadAd(adMobAdRequest);
    }
    private void showAdMobAd() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }
    /**
     * Creation has to come before loadAdMobAd, because loading goes through the adMobInterstitial
     * field.
     */
    public void loadAds() {
        adMobInterstitial = createAdMobInterstitial();
        // Load ads into Interstitial Ads
        loadAdMobAd();
        loadFacebookAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Shows the AdMob interstitial if one is loaded, then decodes the picked file
                    // into sourceBitmap so that later effects start from the new photo.
                    Uri imageUri = data.getData();
                    showAdMobAd();
                    sourceBitmap = BitmapFactory.decodeFile(getPathFromUri(imageUri));
                    pickImage.setImageBitmap(sourceBitmap);
                    break;

                case 112:
                    // Passes ShareActivity's success back to whoever launched this screen and
                    // closes it.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 7:
                    final TextStickerView textSticker = new TextStickerView(this);
                    // The text image comes from a static field on AddTextActivity rather than from
                    // the result intent.
                    textSticker.setBitmap(AddTextActivity.textBitmap);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    stickerFrame.addView(textSticker, layoutParams);
                    stickerViews.add(textSticker);
                    textSticker.setInEdit(true);
                    // setActiveTextSticker takes the previous text sticker out of edit mode, which
                    // the direct setInEdit call above does not do.
                    setActiveTextSticker(textSticker);
                    textSticker.setOperationListener(new TextStickerView.OperationListener() {
                        @Override
                        public void onRemove() {
                            // Same pairing as for image stickers: drop from the list and the layer
                            // together.
                            stickerViews.remove(textSticker);
                            stickerFrame.removeView(textSticker);
                        }

                        @Override
                        public void onEdit(TextStickerView stickerTexView) {
                            activeTextSticker.setInEdit(false);
                            activeTextSticker = stickerTexView;
                            activeTextSticker.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(TextStickerView stickerTexView) {
                            int index = stickerViews.indexOf(stickerTexView);
                            // The last entry is treated as the topmost, so no move is needed.
                            if (index == stickerViews.size() - 1)
                                return;
                            TextStickerView stickerTextSticker = (TextStickerView) stickerViews.remove(index);
                            stickerViews.add(stickerViews.size(), stickerTextSticker);
                        }
                    });


            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller sees the default result.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each tools button chooses which panel of toolsLayout is visible: brightness, sticker or
        // effect strip; the others hide it.
        switch (view.getId()) {
            case R.id.camGalIcon:
                toolsLayout.setVisibility(View.GONE);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android M and later the gallery opens only once read access is
                        // granted; otherwise access is requested under code 5 and the picker is
                        // opened from onRequestPermissionsResult.
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            pickImageFromGallery();
                        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                        }
                    } else {
                        pickImageFromGallery();

                    }
                }catch (Exception e){

                }catch (Error r){

                }
                break;
            case R.id.brightnessIcon:
                toolsLayout.setVisibility(View.VISIBLE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.VISIBLE);
                // Installs a fresh listener on each press, replacing the earlier one; the filter
                // goes on pickImage only, so the frame drawable keeps its own brightness while the
                // saved capture includes the change.
                brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        pickImage.setColorFilter(getBrightnessFilter(i));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case R.id.textIcon:
                // Stickers leave edit mode before AddTextActivity opens; its result arrives under
                // code 7.
                editStateListener.clearInEdit();
                toolsLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ImageEditingActivity.this, AddTextActivity.class);
                startActivityForResult(intent, 7);
                break;
            case R.id.stickerIcon:
                editStateListener.clearInEdit();
                toolsLayout.setVisibility(View.VISIBLE);
                brightnessLayout.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                break;
            case R.id.effectIcon:
                toolsLayout.setVisibility(View.VISIBLE);
                brightnessLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectList.setVisibility(View.VISIBLE);
                break;
            case R.id.saveIcon:
                toolsLayout.setVisibility(View.GONE);
                // Stickers leave edit mode before the frame is captured, so the capture is taken
                // with no sticker in edit.
                editStateListener.clearInEdit();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Below Android M the permission is granted at install time, so saving
                    // proceeds at once.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveAndShare();
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The answer comes back in onRequestPermissionsResult under code 6.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                    }
                } else {
                    saveAndShare();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        initViews();
        loadAds();
        checkPermissions();
        pickImage.setOnTouchListener(new ImageTouchListener(editStateListener));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume; each resume registers a new receiver instance,
        // which this pause then unregisters.
        unregisterReceiver(connectivityReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        switch (code) {
            case 4:
                Map<String, Integer> permissionsMap = new HashMap<String, Integer>();
                // Both entries default to granted so that only the permissions actually requested
                // are judged. For example, if only CAMERA was requested and then denied, CAMERA
                // maps to denied while storage stays granted, and the denial branch runs.
                permissionsMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                permissionsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty results array, as when the request is interrupted, skips all handling.
                if (results.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        permissionsMap.put (permissions[i], results[i]);
                    if ((permissionsMap.get (Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                            (permissionsMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        Log.d("ImageEditingActivity", "sms & location services permission granted");
                    }
                    else {
                        Log.d("ImageEditingActivity", "Some permissions are not granted ask again ");
                        // permission is denied but a rationale may still be shown, so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showConfirmDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkPermissions();
                                            break;
                                    }
                                }
                            });
                        }
                        // permission is denied and "never ask again" is checked
                        else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                break;
            case 5:
                // Opens the picker as soon as access is granted, so the user does not have to tap
                // the gallery button again.
                if (results[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                // Resumes the save that was waiting for the write permission.
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    saveAndShare();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, for example from AddTextActivity or the gallery, takes any
        // sticker out of edit mode.
        editStateListener.clearInEdit();
        connectivityReceiver = new ConnectivityReceiver(this);
        // Listens for network connectivity broadcasts while the screen is in the foreground.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
