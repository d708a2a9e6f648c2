/*
 * Shows SecondSplashActivity.selectedBitmap in a frame, where StickerTouchListener lets the user
 * drag and pinch it. On done, the frame's pixels become croppedBitmap. Then either a new FinalEdit
 * starts or control returns to the one already open.
 */
package application.master.manbikephotosuit.com;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import application.master.manbikephotosuit.com.SplashExit.activities.SecondSplashActivity;
import application.master.manbikephotosuit.com.listeners.StickerTouchListener;

/**
 * The user moves and zooms the picked photo inside a fixed frame; what the frame shows is the
 * crop.
 */
public class Cropping extends AppCompatActivity {
    /**
     * Static, so it outlives this activity; it is set only when done is tapped.
     */
    public static Bitmap croppedBitmap;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropping);
        final FrameLayout cropframe = findViewById(R.id.cropframe);
        ImageView cropimage = findViewById(R.id.cropimage);
        // Must be set before this activity starts; SecondSplashActivity sets it just before
        // starting the crop.
        cropimage.setImageBitmap(SecondSplashActivity.selectedBitmap);
        cropimage.setOnTouchListener(new StickerTouchListener());
        findViewById(R.id.cropdone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The frame is captured as it is shown, so the photo's position and zoom at that
                // moment decide the crop.
                croppedBitmap = FinalEdit.getBitmapFromView(cropframe);
                // From the editor's change photo, the editor is still open below and shows the
                // crop in onResume.
                if (!FinalEdit.imageChanged) {
                    startActivity(new Intent(Cropping.this, FinalEdit.class));
                }
                // Finishing in both cases takes the crop screen off the back stack.
                finish();
            }
        });
    }
}
