/*
 * Builds its only view in code: a black, fit-centred ImageView filled from the path extra, which
 * closes the activity when tapped.
 */
package com.base.common.imageanim;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import com.brinelin.imageeditlibrary.editimage.utils.ImageSaver;

/** Full-screen view of a saved picture (extra image_file); a tap closes it. */
public class PicViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Without the extra, the screen stays black and the tap to close still works.
        String path = getIntent().getStringExtra("image_file");
        if (path != null) {
            imageView.setImageBitmap(ImageSaver.decode(path, null));
        }
        // A tap anywhere on the picture ends the activity; there is no other control.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
    }
}
