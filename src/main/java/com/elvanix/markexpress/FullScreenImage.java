/*
 * Shows the image file named by the FileName extra in a zoomable TouchImageView, inside a window
 * sized to 80% of the screen in each direction.
 */
package com.elvanix.markexpress;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class FullScreenImage extends AppCompatActivity{
    int width,height;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_full_screen_image);
        try {
            // Size the window to 80% of the screen
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            // On a 1080 by 1920 screen this sets the window to 864 by 1536 pixels; the int cast
            // drops any fraction.
            getWindow().setLayout((int) (width*.80), (int) (height*.80));
            if (getIntent().hasExtra("FileName")) {
                TouchImageView iv = new TouchImageView(getApplicationContext());
                // BitmapFactory.decodeFile returns null when the path cannot be decoded, leaving
                // the view blank rather than throwing.
                iv.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("FileName")));
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                iv.setMaxZoom(4f);
                LinearLayout layout = findViewById(R.id.LayoutFullScreenImage);
                // Replaces whatever the layout declares with the single zoomable view.
                layout.removeAllViews();
                layout.addView(iv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
