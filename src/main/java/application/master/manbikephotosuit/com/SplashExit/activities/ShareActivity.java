/*
 * Displays FinalEdit.finalBitmap and, on share, sends the saved file through the system chooser as
 * a JPEG stream. Both values are read from static fields of other classes.
 */
package application.master.manbikephotosuit.com.SplashExit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import application.master.manbikephotosuit.com.FinalEdit;
import application.master.manbikephotosuit.com.R;

import java.io.File;

/**
 * Shows the saved picture and shares the saved file.
 */
public class ShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView shareimage = findViewById(R.id.shareimage);
        // The bitmap is read only once, when the activity is created.
        shareimage.setImageBitmap(FinalEdit.finalBitmap);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type matches the .jpg file the editor saves.
                share.setType("image/jpeg");
                // savedImageUri holds the saved file's path, with no scheme.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SecondSplashActivity.savedImageUri.getPath())));
                // The chooser asks every time instead of going to a default app.
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
    }
}
