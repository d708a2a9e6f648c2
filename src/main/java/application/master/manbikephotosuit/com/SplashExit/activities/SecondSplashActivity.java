/*
 * Opens the gallery picker from the pick button, decodes the chosen image into the static
 * selectedBitmap and starts Cropping, which reads it. Static fields here pass pictures between
 * activities.
 */
package application.master.manbikephotosuit.com.SplashExit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import application.master.manbikephotosuit.com.Cropping;
import application.master.manbikephotosuit.com.R;

import java.io.IOException;

/**
 * The launcher: the user picks a photo from the gallery, which goes on to the crop.
 */
public class SecondSplashActivity extends AppCompatActivity {
    public static Bitmap selectedBitmap;
    /**
     * Not set in this class; ShareActivity reads its path to find the saved file.
     */
    public static Uri savedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 is the only one onActivityResult accepts.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick returns without touching selectedBitmap.
        if (resultCode != RESULT_OK || requestCode != 1) {
            return;
        }
        try {
            // A read failure shows the toast and leaves the user here to pick again; Cropping
            // starts only after a bitmap has been read.
            selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
            startActivity(new Intent(this, Cropping.class));
        } catch (IOException e) {
            Toast.makeText(this, "This photo can't be opened", Toast.LENGTH_SHORT).show();
        }
    }
}
