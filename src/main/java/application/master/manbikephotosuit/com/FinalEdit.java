/*
 * Builds the final photo composition: a cropped photo in myimage under a frame overlay in
 * frameimage, both inside the main RelativeLayout, with colour tints, brightness, contrast and
 * saturation filters, drawable stickers and text stickers stacked on top. Text typed into edittext
 * is rendered to a bitmap, trimmed to its visible pixels and added as a StickerView. The stickers
 * list and currentSticker track the overlays and which one is in edit mode. Saving snapshots main
 * to a JPEG and opens ShareActivity. Images pass between activities through static fields: picking
 * a new image fills SecondSplashActivity.selectedBitmap and starts Cropping, and
 * Cropping.croppedBitmap is read back in setupPhotoViews and onResume.
 */
package application.master.manbikephotosuit.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import application.master.manbikephotosuit.com.SplashExit.activities.SecondSplashActivity;
import application.master.manbikephotosuit.com.SplashExit.activities.ShareActivity;
import application.master.manbikephotosuit.com.adapters.BgColorAdapter;
import application.master.manbikephotosuit.com.adapters.FilterAdapter;
import application.master.manbikephotosuit.com.adapters.FontAdapter;
import application.master.manbikephotosuit.com.adapters.FrameAdapter;
import application.master.manbikephotosuit.com.adapters.StickerAdapter;
import application.master.manbikephotosuit.com.adapters.TextColorAdapter;
import application.master.manbikephotosuit.com.listeners.StickerTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FinalEdit extends AppCompatActivity {
    /**
     * Snapshot of main taken when save is pressed. It is static, so it outlives this activity
     * instance after finish().
     */
    public static Bitmap finalBitmap;
    /**
     * Set true once a new image has been picked and decoded. It goes back to false when onResume
     * shows a cropped bitmap and when this activity is destroyed.
     */
    public static boolean imageChanged = false;
    /**
     * Set true each time done turns the typed text into a sticker.
     */
    public static boolean textAdded = false;
    /**
     * Asset paths of the available fonts, each prefixed with "font/" by setupFontAdapter, indexed
     * by font grid position.
     */
    public static String[] fonts;
    /**
     * Tint colours read from R.array.rainbow by loadArrays. A filter list position i applies
     * filterColors[i].
     */
    public int[] filterColors;
    ImageView myimage, frameimage, backbtn, closebtn, savebtn, donebtn, shadowicon;
    RelativeLayout main;
    LinearLayout filterll, stickerll, textll, editll, edittextll, textfontlayout, textcolorlayout, textbglayout, textopacitylayout, changeimage, framell, editoptionll, optionll, tattoodemo, textdemo, maintextll, textfontbtn, textcolorbtn, textshadowbtn, textbgbtn, textopacitybtn;
    HorizontalListView filterLV, stickerLV, frameLV;
    public GridView crossgrid, dragongrid, skullgrid, snakegrid, tigergrid, othergrid;
    GridView fontgrid, textcolorgrid, textbggrid;
    EditText edittext;
    public SeekBar seekbrightness, seeksaturation, seekcontrast;
    SeekBar seekopacity;
    Animation fadein, fadeout;
    /**
     * Drawable ids for the sticker list, indexed by list position.
     */
    int[] stickerImages = {R.drawable.str_1, R.drawable.str_2, R.drawable.str_3, R.drawable.str_4, R.drawable.str_5, R.drawable.str_6, R.drawable.str_7, R.drawable.str_8, R.drawable.str_9, R.drawable.str_10,
            R.drawable.str_11, R.drawable.str_12, R.drawable.str_13, R.drawable.str_14, R.drawable.str_15, R.drawable.str_16, R.drawable.str_17, R.drawable.str_18, R.drawable.str_19, R.drawable.str_20,
            R.drawable.str_21, R.drawable.str_22, R.drawable.str_23, R.drawable.str_24, R.drawable.str_25, R.drawable.str_26, R.drawable.str_27, R.drawable.str_28, R.drawable.str_29, R.drawable.str_30,
            R.drawable.str_31, R.drawable.str_32, R.drawable.str_33, R.drawable.str_34, R.drawable.str_35, R.drawable.str_36, R.drawable.str_37, R.drawable.str_38, R.drawable.str_39, R.drawable.str_40,
            R.drawable.str_41, R.drawable.str_42, R.drawable.str_43, R.drawable.str_44, R.drawable.str_45, R.drawable.str_46, R.drawable.str_47, R.drawable.str_48, R.drawable.str_49, R.drawable.str_50,
            R.drawable.str_51, R.drawable.str_52, R.drawable.str_53, R.drawable.str_54, R.drawable.str_55, R.drawable.str_56};
    /**
     * Set when a font is tapped, along with fontPosition, which records that font's index in
     * fonts.
     */
    boolean fontSelected;
    boolean noShadow = true;
    /**
     * Opacity of edittext captured when done is pressed, then applied to the next sticker built by
     * addStickerFromBitmap.
     */
    float alpha = 1;
    int fontPosition;
    /**
     * Sticker views added to main, in the order the listeners keep. Deleting a sticker removes it
     * here and from main together.
     */
    private ArrayList<View> stickers = new ArrayList<>();
    /**
     * Sticker currently in edit mode. It is never reset to null, so after the first sticker it
     * keeps pointing at the last one selected, even after deselectSticker.
     */
    private StickerView currentSticker;

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it has none
    public static Bitmap trimTransparent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bounds start inverted (left at width, right at -1) so the first opaque pixel sets all
        // four. With no opaque pixel, right stays below left.
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The top byte of the ARGB pixel is its alpha. Any value above 0 counts as
                // visible.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // Reached only when no pixel had alpha above 0, since any such pixel makes right >= left
        // and bottom >= top.
        if (right < left || bottom < top) {
            return null;
        }
        // Bounds are inclusive, so opaque pixels spanning x = 3..7 and y = 2..4 give a 5 by 3 crop
        // starting at (3, 2).
        return Bitmap.createBitmap(bitmap, left, top, (right - left) + 1, (bottom - top) + 1);
    }

    /**
     * Renders a view as it currently looks into a new ARGB_8888 bitmap of its laid-out size. The
     * view must already have a non-zero width and height, because Bitmap.createBitmap rejects zero
     * sizes. The background drawable is painted first, then the view draws itself over it.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Hides the soft keyboard for the activity's window. When nothing has focus, a fresh View
     * stands in so there is still a view to ask for a window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }


    /**
     * Moves edit mode from the previous sticker to the given one. Each add goes through here, so
     * only the newest sticker shows its edit controls.
     */
    private void setActiveSticker(final StickerView stickerView) {
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
        this.currentSticker = stickerView;
        this.currentSticker.setInEdit(true);
    }

    /**
     * Adds a sticker built from a drawable resource on top of main and selects it. The previous
     * selection is cleared first.
     */
    private void addStickerFromResource(int resId) {
        deselectSticker();
        StickerView sticker = new StickerView(FinalEdit.this);
        sticker.setImageResource(resId);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onStickerDeleted() {
                FinalEdit.this.stickers.remove(sticker);
                FinalEdit.this.main.removeView(sticker);
            }

            @Override
            public void onStickerTouched(StickerView stickerView) {
                // currentSticker is non-null here, because adding this sticker already went
                // through setActiveSticker.
                FinalEdit.this.currentSticker.setInEdit(false);
                FinalEdit.this.currentSticker = stickerView;
                FinalEdit.this.currentSticker.setInEdit(true);
            }

            @Override
            public void onStickerBroughtToFront(StickerView stickerView) {
                // Moves the sticker to the end of the list only. Main's child order is not changed
                // here. With three stickers and this one at index 0, it is removed and re-added at
                // index 2.
                int index = FinalEdit.this.stickers.indexOf(stickerView);
                if (index != FinalEdit.this.stickers.size() - 1) {
                    View removed = FinalEdit.this.stickers.remove(index);
                    FinalEdit.this.stickers.add(FinalEdit.this.stickers.size(), removed);
                }
            }
        });
        // Each sticker view covers the whole of main and is stacked over earlier ones.
        this.main.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.stickers.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Adds a bitmap sticker, such as rendered text, on top of main with the opacity held in alpha,
     * and selects it.
     */
    private void addStickerFromBitmap(Bitmap bitmap) {
        deselectSticker();
        final StickerView stickerView = new StickerView(FinalEdit.this);
        stickerView.setBitmap(bitmap);
        stickerView.setAlpha(alpha);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onStickerDeleted() {
                FinalEdit.this.stickers.remove(stickerView);
                FinalEdit.this.main.removeView(stickerView);
            }

            @Override
            public void onStickerTouched(StickerView stickerView) {
                FinalEdit.this.currentSticker.setInEdit(false);
                FinalEdit.this.currentSticker = stickerView;
                FinalEdit.this.currentSticker.setInEdit(true);
            }

            @Override
            public void onStickerBroughtToFront(StickerView stickerView) {
                // Instead of reordering, this snapshots the selected sticker's full-size view,
                // trims it to its visible pixels and adds the result as a new sticker on top. The
                // original view stays in main and in the list.
                FinalEdit.this.deselectSticker();
                int index = FinalEdit.this.stickers.indexOf(FinalEdit.this.currentSticker);
                addStickerFromBitmap(trimTransparent(getBitmapFromView(FinalEdit.this.stickers.get(index))));
            }
        });
        this.main.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.stickers.add(stickerView);
        setActiveSticker(stickerView);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the folder "Man Bike Photo Suit" on external
     * storage and returns whether the write finished. File names come from the current time with
     * second resolution.
     */
    private boolean saveBitmap(Bitmap bm) {
        Log.v("TAG", "saveBitmap is called");
        File sd = Environment.getExternalStorageDirectory();
        File folder = new File(sd.getAbsolutePath() + "/Man Bike Photo Suit");
        // The return value is ignored. If the folder cannot be created, the stream below throws
        // and lands in the catch, and saveBitmap returns false.
        folder.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = format.format(new Date()) + ".jpg";
        File file = new File(folder, fileName);
        String fileUri = "file://" + sd.getAbsolutePath() + "/Man Bike Photo Suit/" + fileName;
        SecondSplashActivity.savedImageUri = Uri.parse(sd.getAbsolutePath() + "/Man Bike Photo Suit/" + fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Let the media scanner pick up the saved image
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileUri)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills the frame list from suitImages. Tapping entry i swaps the overlay drawable on
     * frameimage and leaves the photo and stickers as they are.
     */
    private void setupFrameAdapter() {
        FrameAdapter frameAdapter = new FrameAdapter(this, suitImages);
        frameLV.setAdapter(frameAdapter);
        frameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                frameimage.setImageResource(suitImages[i]);
            }
        });
    }

    private void setupStickerAdapter() {
        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerImages);
        stickerLV.setAdapter(stickerAdapter);
        stickerLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions match stickerImages order. Reordering the array changes which drawable
                // each slot adds.
                addStickerFromResource(stickerImages[i]);
            }
        });
    }

    /**
     * Fills the filter list from filterColors, so loadArrays must run first. A tap tints both the
     * photo and the frame with the same colour. An ImageView holds one colour filter, so this
     * replaces any earlier tint or seek bar filter.
     */
    private void setupFilterAdapter() {
        FilterAdapter filterAdapter = new FilterAdapter(this, filterColors);
        filterLV.setAdapter(filterAdapter);
        filterLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                frameimage.setColorFilter(filterColors[i]);
                myimage.setColorFilter(filterColors[i]);
            }
        });
    }

    /**
     * Frame overlay drawables, indexed by frame list position.
     */
    public int[] suitImages = {R.drawable.suit1, R.drawable.suit2, R.drawable.suit3, R.drawable.suit4, R.drawable.suit5, R.drawable.suit7, R.drawable.suit8, R.drawable.suit9, R.drawable.suit10, R.drawable.suit11, R.drawable.suit13, R.drawable.suit14, R.drawable.suit15};
    /**
     * Colours read from R.array.textcolorarr. Both the text colour grid and the text background
     * grid index this same array.
     */
    public int[] textColors;

    /**
     * The toolbar has two states. Back and save show when no panel is open. Close and done show
     * while the text, tattoo demo or edit option panel is open. Each handler below switches
     * between them.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupClickListeners() {

        myimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectSticker();
            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Close discards the open panel. For text, it also resets the editor's text, opacity,
        // background and colour, so the next text starts fresh. Only the first visible panel in
        // the order text, tattoo demo, edit options is closed.
        closebtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View view) {
                backbtn.setVisibility(View.VISIBLE);
                closebtn.setVisibility(View.GONE);
                savebtn.setVisibility(View.VISIBLE);
                donebtn.setVisibility(View.GONE);
                if (textdemo.getVisibility() == View.VISIBLE) {
                    textdemo.setVisibility(View.GONE);
                    hideKeyboard(FinalEdit.this);
                    edittext.setText("");
                    edittext.clearFocus();
                    edittext.setAlpha(255);
                    // Setting the bar to 255 fires its listener when the value changes, which sets
                    // the text alpha to 255 / 255f = 1.
                    seekopacity.setProgress(255);
                    edittext.setBackgroundColor(Color.TRANSPARENT);
                    edittext.setTextColor(Color.BLACK);
                    textdemo.startAnimation(fadeout);
                } else if (tattoodemo.getVisibility() == View.VISIBLE) {
                    tattoodemo.setVisibility(View.GONE);
                } else if (editoptionll.getVisibility() == View.VISIBLE) {
                    editoptionll.setVisibility(View.GONE);
                }

            }
        });
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit controls and the option bar are cleared from the screen before the snapshot
                // so they are not captured in the saved image.
                deselectSticker();
                optionll.setVisibility(View.INVISIBLE);
                finalBitmap = getBitmapFromView(main);

                if (!saveBitmap(finalBitmap)) {
                    // Nothing was written, so the editor stays open with its option bar back.
                    optionll.setVisibility(View.VISIBLE);
                    Toast.makeText(FinalEdit.this, "Image could not be saved !!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only reached after a successful write. This activity finishes, so the share
                // screen replaces it.
                Intent i = new Intent(FinalEdit.this, ShareActivity.class);
                startActivity(i);
                finish();

            }
        });

        donebtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View view) {
                // With text open, done turns the typed text into a sticker. With the tattoo demo
                // or edit options open, it just closes them and keeps any filter changes.
                if (textdemo.getVisibility() == View.VISIBLE) {
                    hideKeyboard(FinalEdit.this);
                    // Empty or blank text only shows an error, as it leaves no visible pixel for
                    // trimTransparent. The editor and toolbar stay as they are.
                    if (edittext.getText().toString().trim().length() == 0) {
                        edittext.setError("Please Enter Something !!");
                    } else {
                        backbtn.setVisibility(View.VISIBLE);
                        closebtn.setVisibility(View.GONE);
                        savebtn.setVisibility(View.VISIBLE);
                        donebtn.setVisibility(View.GONE);
                        textAdded = true;
                        // The editor's alpha is captured before rendering, so the new sticker gets
                        // the opacity chosen on the seek bar.
                        alpha = edittext.getAlpha();
                        // The cursor is hidden first so it is not drawn into the rendered text
                        // bitmap.
                        edittext.setCursorVisible(false);
                        Bitmap textBitmap = trimTransparent(getBitmapFromView(edittext));
                        addStickerFromBitmap(textBitmap);

                        textdemo.setVisibility(View.GONE);
                        edittext.setText("");
                        edittext.clearFocus();
                        edittext.setAlpha(255);
                        seekopacity.setProgress(255);
                        edittext.setBackgroundColor(Color.TRANSPARENT);
                        edittext.setTextColor(Color.BLACK);
                        edittext.setHintTextColor(Color.BLACK);
                        textdemo.startAnimation(fadeout);
                    }

                } else if (tattoodemo.getVisibility() == View.VISIBLE || editoptionll.getVisibility() == View.VISIBLE) {
                    tattoodemo.setVisibility(View.GONE);
                    editoptionll.setVisibility(View.GONE);
                    backbtn.setVisibility(View.VISIBLE);
                    closebtn.setVisibility(View.GONE);
                    savebtn.setVisibility(View.VISIBLE);
                    donebtn.setVisibility(View.GONE);

                }
            }
        });

        // Request code 1 is the only one that onActivityResult acts on.
        changeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });
        // Opens the text editor and switches the toolbar to close and done. It does nothing if the
        // editor is already showing.
        textll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textdemo.getVisibility() == View.GONE) {
                    textdemo.startAnimation(fadein);
                    textdemo.setVisibility(View.VISIBLE);
                    savebtn.setVisibility(View.GONE);
                    donebtn.setVisibility(View.VISIBLE);
                    backbtn.setVisibility(View.GONE);
                    closebtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // The filter, sticker and frame lists are mutually exclusive. Opening one hides the others
        // and the tattoo demo. Each opens only from GONE, so tapping an open list again leaves it
        // open.
        filterll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterLV.getVisibility() == View.GONE) {
                    filterLV.startAnimation(fadein);
                    filterLV.setVisibility(View.VISIBLE);
                    stickerLV.setVisibility(View.GONE);
                    tattoodemo.setVisibility(View.GONE);
                    frameLV.setVisibility(View.GONE);
                }
            }
        });
        stickerll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerLV.getVisibility() == View.GONE) {
                    stickerLV.startAnimation(fadein);
                    stickerLV.setVisibility(View.VISIBLE);
                    filterLV.setVisibility(View.GONE);
                    tattoodemo.setVisibility(View.GONE);
                    frameLV.setVisibility(View.GONE);
                }
            }
        });
        framell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameLV.getVisibility() == View.GONE) {
                    frameLV.startAnimation(fadein);
                    frameLV.setVisibility(View.VISIBLE);
                    filterLV.setVisibility(View.GONE);
                    stickerLV.setVisibility(View.GONE);
                    tattoodemo.setVisibility(View.GONE);
                }
            }
        });
        // Opens the brightness, contrast and saturation options with the close and done toolbar,
        // and hides the frame list.
        editll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editoptionll.getVisibility() == View.GONE) {
                    editoptionll.startAnimation(fadein);
                    editoptionll.setVisibility(View.VISIBLE);
                    closebtn.setVisibility(View.VISIBLE);
                    backbtn.setVisibility(View.GONE);
                    donebtn.setVisibility(View.VISIBLE);
                    savebtn.setVisibility(View.GONE);
                    frameLV.setVisibility(View.GONE);
                }
            }
        });
        edittextll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard();
            }
        });
    }

    /**
     * Lists the assets "font" folder and builds the font grid from it. If listing throws, fonts
     * keeps its earlier value, which is null on the first run, and no grid adapter is set.
     */
    private void setupFontAdapter() {


        try {
            fonts = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                // Prefixing each name makes it a path that Typeface.createFromAsset can open
                // directly.
                fonts[i] = "font/" + fonts[i];
            }
        }

        if (fonts != null) {
            FontAdapter fontAdapter = new FontAdapter(this, fonts);
            fontgrid.setAdapter(fontAdapter);
            fontgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The typeface is loaded from assets on every tap.
                    edittext.setTypeface(Typeface.createFromAsset(getAssets(), fonts[i]));
                    fontSelected = true;
                    fontPosition = i;
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupPhotoViews() {
        myimage.setOnTouchListener(new StickerTouchListener());
        frameimage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectSticker();
                // Returning false leaves the touch unconsumed, so it only clears the sticker
                // selection.
                return false;
            }
        });
        if (Cropping.croppedBitmap != null) {
            myimage.setImageBitmap(Cropping.croppedBitmap);
            // The bitmap is consumed here, so the onResume that follows onCreate finds null and
            // does not set it again.
            Cropping.croppedBitmap = null;
        } else {
            Toast.makeText(this, "Something wents Wrong Please Try Another Image !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears edit mode but keeps the reference, so the touch listeners and onStickerBroughtToFront
     * can still reach the last selected sticker.
     */
    private void deselectSticker() {
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
    }


    /**
     * Resolves both colour resource arrays into plain int arrays, then recycles each TypedArray
     * after it has been read.
     */
    public void loadArrays() {
        Resources resources = getApplication().getResources();
        TypedArray filterColorArray = resources.obtainTypedArray(R.array.rainbow);
        this.filterColors = new int[filterColorArray.length()];
        for (int i = 0; i < filterColorArray.length(); i++) {
            // Entries that are not colours resolve to fully transparent.
            this.filterColors[i] = filterColorArray.getColor(i, Color.TRANSPARENT);
        }
        filterColorArray.recycle();
        TypedArray textColorArray = resources.obtainTypedArray(R.array.textcolorarr);
        this.textColors = new int[textColorArray.length()];
        for (int i = 0; i < textColorArray.length(); i++) {
            this.textColors[i] = textColorArray.getColor(i, Color.TRANSPARENT);
        }
        textColorArray.recycle();
    }

    /**
     * Tapping colour i sets both the text and the hint to textColors[i], so an empty editor
     * previews the colour through its hint.
     */
    private void setupColorAdapter() {
        TextColorAdapter textColorAdapter = new TextColorAdapter(this, textColors);
        textcolorgrid.setAdapter(textColorAdapter);
        textcolorgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                edittext.setTextColor(textColors[i]);
                edittext.setHintTextColor(textColors[i]);
            }
        });
    }

    /**
     * Fills the background grid from textColors as well. Tapping colour i fills the editor's
     * background, and that background is captured when the text is rendered into a sticker.
     */
    private void setupTextBgAdapter() {
        BgColorAdapter bgColorAdapter = new BgColorAdapter(this, textColors);
        textbggrid.setAdapter(bgColorAdapter);
        textbggrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                edittext.setBackgroundColor(textColors[i]);
            }
        });
    }

    /**
     * Wires the text sub-panels for font, colour, background and opacity, which are mutually
     * exclusive. The last three start hidden, so the font panel is the one left to show first.
     * Each button hides the keyboard so the panel it opens is not covered.
     */
    private void setupTextControls() {
        textcolorlayout.setVisibility(View.GONE);
        textbglayout.setVisibility(View.GONE);
        textopacitylayout.setVisibility(View.GONE);

        textfontbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (textfontlayout.getVisibility() == View.GONE) {
                    textfontlayout.setVisibility(View.VISIBLE);
                    textcolorlayout.setVisibility(View.GONE);
                    textbglayout.setVisibility(View.GONE);
                    textopacitylayout.setVisibility(View.GONE);
                }

            }
        });
        textcolorbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (textcolorlayout.getVisibility() == View.GONE) {
                    textcolorgrid.setVisibility(View.VISIBLE);
                    textcolorlayout.setVisibility(View.VISIBLE);
                    textfontlayout.setVisibility(View.GONE);
                    textbglayout.setVisibility(View.GONE);
                    textopacitylayout.setVisibility(View.GONE);
                }

            }
        });
        textshadowbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                // noShadow tracks whether the shadow is on and which icon shows. On adds a black
                // shadow with radius 3, offset 1 left and 1 down. Off sets radius 0, which removes
                // the shadow layer.
                if (noShadow) {
                    edittext.setShadowLayer(3, -1, 1, getResources().getColor(R.color.Black));
                    shadowicon.setImageResource(R.drawable.ic_shadow_fill);
                    noShadow = false;
                } else {
                    shadowicon.setImageResource(R.drawable.ic_shadow);
                    edittext.setShadowLayer(0, 0, 0, Color.WHITE);
                    noShadow = true;
                }
            }
        });
        textbgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (textbglayout.getVisibility() == View.GONE) {
                    textbglayout.setVisibility(View.VISIBLE);
                    textfontlayout.setVisibility(View.GONE);
                    textcolorlayout.setVisibility(View.GONE);
                    textopacitylayout.setVisibility(View.GONE);
                }

            }
        });
        textopacitybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (textopacitylayout.getVisibility() == View.GONE) {
                    textopacitylayout.setVisibility(View.VISIBLE);
                    textfontlayout.setVisibility(View.GONE);
                    textcolorlayout.setVisibility(View.GONE);
                    textbglayout.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Toggles the soft keyboard, so a tap while it is already up can close it, then focuses the
     * text editor.
     */
    public void showKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(edittext.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        edittext.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode != 1) {
                return;
            }
            // Only reached when the result is RESULT_OK for request code 1.
            Uri data = intent.getData();
            try {
                // If decoding fails, selectedBitmap keeps its previous value and Cropping is not
                // started.
                SecondSplashActivity.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wents Wrong Please Try Another Image !!", Toast.LENGTH_SHORT).show();
                return;
            }
            imageChanged = true;
            startActivity(new Intent(FinalEdit.this, Cropping.class));
        }
    }

    @Override
    public void onBackPressed() {
        if (textdemo.getVisibility() == View.VISIBLE) {
            textdemo.setVisibility(View.GONE);
            textdemo.startAnimation(fadeout);
        } else if (tattoodemo.getVisibility() == View.VISIBLE) {
            tattoodemo.setVisibility(View.GONE);
            return;
        } else if (editoptionll.getVisibility() == View.VISIBLE) {
            editoptionll.setVisibility(View.GONE);
        } else {
            finish();
            return;
        }
        closebtn.setVisibility(View.GONE);
        backbtn.setVisibility(View.VISIBLE);
        donebtn.setVisibility(View.GONE);
        savebtn.setVisibility(View.VISIBLE);


    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_edit);
        donebtn = findViewById(R.id.done);
        changeimage = findViewById(R.id.changeimage);
        framell = findViewById(R.id.feameLL);
        backbtn = findViewById(R.id.back);

        myimage = findViewById(R.id.ourimage);
        frameimage = findViewById(R.id.framimgv);
        setupPhotoViews();
        closebtn = findViewById(R.id.close);
        savebtn = findViewById(R.id.save);
        main = findViewById(R.id.mainRL);

        filterll = findViewById(R.id.filterLL);
        stickerll = findViewById(R.id.stickerLL);
        textll = findViewById(R.id.textLL);
        editll = findViewById(R.id.editLL);
        editoptionll = findViewById(R.id.editOptionLL);
        optionll = findViewById(R.id.optionLL);
        tattoodemo = findViewById(R.id.tattoodemo);
        textdemo = findViewById(R.id.TextDemo);

        filterLV = findViewById(R.id.filtertv);
        stickerLV = findViewById(R.id.stickerlv);
        frameLV = findViewById(R.id.frametv);
        seekopacity = findViewById(R.id.seek_opacity);
        fontgrid = findViewById(R.id.fontGV);
        textcolorgrid = findViewById(R.id.colorGV);
        textbggrid = findViewById(R.id.bgGV);
        edittext = findViewById(R.id.edittext);
        maintextll = findViewById(R.id.maintextLL);
        edittextll = findViewById(R.id.edittextLL);
        textfontlayout = findViewById(R.id.textfontLL);
        textcolorlayout = findViewById(R.id.textcolorLL);
        textbglayout = findViewById(R.id.textbgLL);
        textopacitylayout = findViewById(R.id.textopacityLL);
        textfontbtn = findViewById(R.id.text_font);
        textcolorbtn = findViewById(R.id.text_color);
        textshadowbtn = findViewById(R.id.text_shadow);
        textbgbtn = findViewById(R.id.text_bg);
        textopacitybtn = findViewById(R.id.text_opacity);
        shadowicon = findViewById(R.id.ic_shadow);
        seekbrightness = findViewById(R.id.seek_brightness);
        seekcontrast = findViewById(R.id.seek_contrast);
        seeksaturation = findViewById(R.id.seek_saturation);
        crossgrid = findViewById(R.id.crossGV);
        dragongrid = findViewById(R.id.dragonGV);
        othergrid = findViewById(R.id.otherGV);
        skullgrid = findViewById(R.id.skullGV);
        snakegrid = findViewById(R.id.snakeGV);
        tigergrid = findViewById(R.id.tigerGV);

        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        setupClickListeners();
        // The colour arrays must be loaded before setupColorAdapter, setupTextBgAdapter and
        // setupFilterAdapter. Those methods pass filterColors and textColors to adapters and index
        // them on click.
        loadArrays();
        setupColorAdapter();
        setupFontAdapter();
        setupTextBgAdapter();
        setupFilterAdapter();
        setupStickerAdapter();
        setupFrameAdapter();
        setupTextControls();


        // Each of the three seek bars builds a fresh filter from its progress and sets it on both
        // the photo and the frame. An ImageView keeps only one colour filter, so moving one bar
        // replaces the effect of the other bars and of any tint.
        seekbrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                myimage.setColorFilter(ColorFilterGenerator.brightness(i));
                frameimage.setColorFilter(ColorFilterGenerator.brightness(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekcontrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                myimage.setColorFilter(ColorFilterGenerator.contrast(i));
                frameimage.setColorFilter(ColorFilterGenerator.contrast(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seeksaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                myimage.setColorFilter(ColorFilterGenerator.saturation(i));
                frameimage.setColorFilter(ColorFilterGenerator.saturation(i));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress maps linearly onto view alpha, so 128 gives 128 / 255f, about 0.50.
        seekopacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The text sticker takes this alpha when done is pressed.
                edittext.setAlpha(i / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageChanged = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Cropping.croppedBitmap != null) {
            myimage.setImageBitmap(Cropping.croppedBitmap);
            imageChanged = false;
        }
    }
}
