/*
 * Runs the app's flow end to end under Robolectric. The launcher picks a one-colour PNG served
 * from a registered content URI, Cropping takes it, and FinalEdit is built from the intent the
 * crop started. Tests then click buttons, tap strip items and drag on the editor's main layout,
 * checking views, drawn pixels, saved files, broadcasts and started intents. Native graphics make
 * drawn pixels real, so colours can be counted. Started activities are never launched on their
 * own, so each next screen is built by hand from the intent the previous one recorded.
 */
package application.master.manbikephotosuit.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import application.master.manbikephotosuit.com.SplashExit.activities.SecondSplashActivity;
import application.master.manbikephotosuit.com.SplashExit.activities.ShareActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

/**
 * DecodingMediaStore stands in for MediaStore.Images.Media in every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorTest.DecodingMediaStore.class)
public class EditorTest {
    /**
     * The colour of every pixel in the first photo; the editor's centre pixel must match it
     * exactly.
     */
    private static final int PHOTO = Color.rgb(200, 100, 50);
    /**
     * Counted in a sticker's drawing to tell whether its delete handle, and so edit mode, is
     * showing.
     */
    private static final int DELETE_HANDLE = 0xFFD32F2F;
    /**
     * Kept as a controller so a test can pause and resume the editor.
     */
    private ActivityController<FinalEdit> editor;
    private FinalEdit edit;
    private RelativeLayout main;

    /**
     * Robolectric's MediaStore answers every photo with a blank bitmap; this one decodes what the
     * URI holds, as the phone does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed once decoded; whatever bytes the URI was registered with become
            // the photo.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void openEditorFromLauncher() {
        // The static fields outlive each test's activities.
        Cropping.croppedBitmap = null;
        // With false, Cropping's done starts a new editor, and the next lines use that editor's
        // intent.
        FinalEdit.imageChanged = false;
        SecondSplashActivity splash = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        Activity crop = pickAndCrop(splash, splash.findViewById(R.id.pick), PHOTO);
        // The editor is built from the intent the crop started, so it sees the same static fields
        // as in the app.
        editor = Robolectric.buildActivity(FinalEdit.class, shadowOf(crop).getNextStartedActivity()).setup();
        edit = editor.get();
        main = edit.findViewById(R.id.mainRL);
    }

    // Taps the pick button, answers the gallery with a photo of one colour and crops it.
    private Activity pickAndCrop(Activity picker, View pickButton, int colour) {
        pickButton.performClick();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded photo keeps the exact colour.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // One URI per colour keeps a second pick from reading the first photo's bytes.
        Uri uri = Uri.parse("content://gallery/" + colour);
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picker's answer to onActivityResult with the request code the pick was
        // started with.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Activity crop = Robolectric.buildActivity(Cropping.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.cropdone).performClick();
        // Done must always finish the crop, whichever way the flow goes on.
        assertTrue(crop.isFinishing());
        return crop;
    }

    private <T extends View> T view(int id) {
        return edit.findViewById(id);
    }

    private static void touch(View view, int action, float x, float y) {
        // A single pointer at x, y in the view's coordinates; dispatchTouchEvent routes it to the
        // children as a real touch would.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        // Runs what the touch posted, including messages delayed by up to a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view, float x, float y) {
        // A move of zero stays inside any touch slop, so it counts as a tap.
        drag(view, x, y, x, y);
    }

    // Opens a panel with its button, then taps item i of the list it shows.
    private void tapItem(int button, int list, int i) {
        view(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> items = view(list);
        assertEquals(View.VISIBLE, items.getVisibility());
        // The child index is the position minus the first visible position.
        View item = items.getChildAt(i - items.getFirstVisiblePosition());
        // Taps the item's centre, in the list's coordinates.
        tap(items, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    private StickerView lastSticker() {
        // Added stickers go last, so they draw on top within main.
        return (StickerView) main.getChildAt(main.getChildCount() - 1);
    }

    private static int count(View view, int colour) {
        Bitmap shown = FinalEdit.getBitmapFromView(view);
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // Only exact ARGB matches count, so edge pixels blended by antialiasing are left out.
        int n = 0;
        for (int pixel : pixels) {
            n += pixel == colour ? 1 : 0;
        }
        return n;
    }

    private static int centre(View view) {
        Bitmap shown = FinalEdit.getBitmapFromView(view);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void startOpensEditorWithTheCrop() {
        // The crop reaches the editor with its colour unchanged.
        assertEquals(PHOTO, centre(view(R.id.ourimage)));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void editorWithoutCropShowsToast() {
        Robolectric.buildActivity(FinalEdit.class).setup();
        // The text is matched exactly as the editor writes it, spelling included.
        assertEquals("Something wents Wrong Please Try Another Image !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhotoShowsNewCropOnResume() {
        Activity crop = pickAndCrop(edit, view(R.id.changeimage), Color.BLUE);
        // Cropping started no editor, which shows imageChanged was true; the crop just finishes
        // back to this one.
        assertNull(shadowOf(crop).getNextStartedActivity());
        // Pausing and resuming runs onResume, which must swap in the new crop and clear the flag.
        editor.pause().resume();
        assertEquals(Color.BLUE, centre(view(R.id.ourimage)));
        assertFalse(FinalEdit.imageChanged);
    }

    @Test
    public void saveWritesJpegAndShares() throws Exception {
        // A file where the folder should be makes the write fail: the editor stays open.
        File folder = new File(Environment.getExternalStorageDirectory(), "Man Bike Photo Suit");
        // A plain file takes the folder's name, so the save cannot write inside it.
        assertTrue(folder.createNewFile());
        view(R.id.save).performClick();
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
        // The options bar stays on screen after the failure.
        assertEquals(View.VISIBLE, view(R.id.optionLL).getVisibility());
        assertTrue(folder.delete());

        view(R.id.save).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name is a date and time stamp: eight digits, an underscore, six digits.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The JPEG has main's size, so the whole layout is what gets saved.
        assertEquals(main.getWidth(), jpeg.getWidth());
        assertEquals(main.getHeight(), jpeg.getHeight());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The media scanner is told about the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]).getPath(), scan.getData().getPath());
        assertTrue(edit.isFinishing());

        // The share screen is built from the intent the editor started as it finished.
        Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream must be the same file URI that the save wrote.
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void frameStripPutsTappedFrameOverPhoto() {
        tapItem(R.id.feameLL, R.id.frametv, 2);
        assertEquals(13, ((AdapterView<?>) view(R.id.frametv)).getAdapter().getCount());
        ImageView frame = view(R.id.framimgv);
        // Item 2 of the 13 frames must put drawable suit3 on the frame view.
        assertEquals(R.drawable.suit3, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filterTintsPhotoAndFrame() {
        tapItem(R.id.filterLL, R.id.filtertv, 1);
        // A new filter with the same colour and mode must equal the one set on each view.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(edit.filterColors[1], PorterDuff.Mode.SRC_ATOP);
        assertEquals(tint, ((ImageView) view(R.id.ourimage)).getColorFilter());
        assertEquals(tint, ((ImageView) view(R.id.framimgv)).getColorFilter());
    }

    @Test
    public void backClosesOpenPanelThenLeaves() {
        // Back first closes whichever panel is open and brings back the back and save buttons,
        // without leaving the editor.
        for (int button : new int[]{R.id.textLL, R.id.editLL}) {
            view(button).performClick();
            edit.onBackPressed();
            assertEquals(View.GONE, view(R.id.TextDemo).getVisibility());
            assertEquals(View.GONE, view(R.id.editOptionLL).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.back).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.save).getVisibility());
            assertFalse(edit.isFinishing());
        }
        // Close and done also shut the edit panel.
        for (int button : new int[]{R.id.close, R.id.done}) {
            view(R.id.editLL).performClick();
            view(button).performClick();
            assertEquals(View.GONE, view(R.id.editOptionLL).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.save).getVisibility());
        }
        // With nothing open, back leaves the editor.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void stickerStripAddsSelectedSticker() {
        tapItem(R.id.stickerLL, R.id.stickerlv, 0);
        StickerView first = lastSticker();
        tapItem(R.id.stickerLL, R.id.stickerlv, 1);
        StickerView second = lastSticker();
        // Each sticker spans main's width, so its picture can sit anywhere inside.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, second.getLayoutParams().width);
        assertTrue(count(second, DELETE_HANDLE) > 0);
        // Adding a sticker takes the earlier one out of edit mode.
        assertEquals(0, count(first, DELETE_HANDLE));
    }

    @Test
    public void stickerIsSelectedMovedScaledAndDeselected() {
        tapItem(R.id.stickerLL, R.id.stickerlv, 0);
        StickerView first = lastSticker();
        // The sticker's picture starts centred in main, at cx, cy.
        float cx = main.getWidth() / 2f;
        float cy = main.getHeight() / 2f;
        // Moves the first sticker's picture 80 px to the left.
        drag(main, cx, cy, cx - 80, cy);
        tapItem(R.id.stickerLL, R.id.stickerlv, 1);
        StickerView second = lastSticker();
        // The second covers all of main, yet a touch on the first's picture reaches the first.
        tap(main, cx - 80, cy);
        assertTrue(count(first, DELETE_HANDLE) > 0);
        assertEquals(0, count(second, DELETE_HANDLE));
        // A colour taken from inside the first picture, counted to measure its area.
        int colour = FinalEdit.getBitmapFromView(first).getPixel((int) cx - 80, (int) cy);
        int area = count(first, colour);
        // The corner handle, dragged twice as far from the picture's centre, doubles its size.
        drag(main, cx - 48, cy + 32, cx - 16, cy + 64);
        // The taps assume a 64 by 64 picture. Its corner handle sits 32, 32 from the centre and is
        // dragged to 64, 64 in the same direction, so the scale is 2 with no turn and the area
        // grows fourfold, within 0.3 for edge pixels.
        assertEquals(4, count(first, colour) / (float) area, 0.3);
        // A tap away from every sticker reaches the photo, which deselects.
        tap(main, 10, 10);
        assertEquals(0, count(first, DELETE_HANDLE));
    }

    @Test
    public void deleteHandleRemovesSticker() {
        tapItem(R.id.stickerLL, R.id.stickerlv, 0);
        int children = main.getChildCount();
        // The delete handle sits on the top left corner, 32 px left of and above the centre of a
        // 64 px picture.
        tap(main, main.getWidth() / 2f - 32, main.getHeight() / 2f - 32);
        // Deleting leaves one child fewer and no sticker on top.
        assertEquals(children - 1, main.getChildCount());
        assertFalse(main.getChildAt(main.getChildCount() - 1) instanceof StickerView);
    }

    @Test
    public void textBecomesStickerAndEmptyTextShowsError() {
        view(R.id.textLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int children = main.getChildCount();
        EditText text = view(R.id.edittext);
        // Empty and whitespace-only text both show the error and add nothing.
        for (String blank : new String[]{"", "   "}) {
            text.setText(blank);
            view(R.id.done).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Please Enter Something !!", text.getError().toString());
            assertEquals(children, main.getChildCount());
        }

        text.setText("Hi");
        // Text colour item 2 is chosen from the colour grid before done.
        tapItem(R.id.text_color, R.id.colorGV, 2);
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, main.getChildCount());
        // The sticker's drawing holds pixels of that colour, so the text is drawn into it.
        assertTrue(count(lastSticker(), edit.textColors[2]) > 0);
        assertEquals(View.GONE, view(R.id.TextDemo).getVisibility());
        // Done hides the text panel and empties the field.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void dragMovesPhoto() {
        ImageView photo = view(R.id.ourimage);
        drag(main, 100, 100, 130, 140);
        // The photo moves by the finger's offset of 30 and 40.
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(40, photo.getTranslationY(), 0.01);
    }

    @Test
    public void trimTransparentCropsToVisiblePixels() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap trims to null.
        assertNull(FinalEdit.trimTransparent(bitmap));
        bitmap.setPixel(3, 2, Color.RED);
        // Half alpha still counts as visible.
        bitmap.setPixel(7, 5, 0x80FF0000);
        Bitmap trimmed = FinalEdit.trimTransparent(bitmap);
        // Visible pixels at (3,2) and (7,5) give a width of 7 − 3 + 1 = 5 and a height of 5 − 2 +
        // 1 = 4, with (3,2) as the new origin.
        assertEquals(5, trimmed.getWidth());
        assertEquals(4, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
    }

    @Test
    public void seekBarsAdjustPhotoAndNeutralLeavesIt() {
        view(R.id.editLL).performClick();
        assertEquals(View.VISIBLE, view(R.id.editOptionLL).getVisibility());
        ImageView photo = view(R.id.ourimage);
        for (int bar : new int[]{R.id.seek_brightness, R.id.seek_contrast, R.id.seek_saturation}) {
            SeekBar seekBar = view(bar);
            seekBar.setProgress(150);
            // Each bar at 150 changes the photo's centre colour.
            assertNotEquals(PHOTO, centre(photo));
            seekBar.setProgress(0);
            seekBar.setProgress(100);
            // Back at 100, each bar must give the exact photo colour again, whatever value came
            // before.
            assertEquals(PHOTO, centre(photo));
        }
    }

    @Test
    public void opacityMakesTextAndItsStickerTranslucent() {
        view(R.id.textLL).performClick();
        view(R.id.text_opacity).performClick();
        ((SeekBar) view(R.id.seek_opacity)).setProgress(128);
        EditText text = view(R.id.edittext);
        // Progress counts out of 255, so 128 gives an alpha of about 0.502.
        assertEquals(128 / 255f, text.getAlpha(), 0.001);
        text.setText("Hi");
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.done).performClick();
        // The sticker made from the text keeps the same alpha.
        assertEquals(128 / 255f, lastSticker().getAlpha(), 0.001);
    }
}
