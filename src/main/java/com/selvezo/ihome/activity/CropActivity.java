/*
 * Reads the picture whose Uri arrives under "CROP_IMG_URI" through the content resolver, cuts out
 * its centred square, scales it to 300 by 300 pixels and shows it in crop_image. The result is
 * kept in cropped, which onRightClick later writes to avatar.png in the cache directory and
 * returns as a file Uri with RESULT_OK. When there is no Uri or it cannot be decoded, a toast is
 * shown and the activity finishes before a layout of the crop exists.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture given as "CROP_IMG_URI" to its centre square for the avatar, and returns the
 * cropped file's Uri under the same key.
 */
public class CropActivity extends HeaderActivity {
    private static final int AVATAR_SIZE = 300;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.crop_title);
        setRightTitle(R.string.crop_done);
        setContentView(R.layout.activity_crop);
        Uri uri = getIntent().getParcelableExtra("CROP_IMG_URI");
        Bitmap source = uri == null ? null : decode(uri);
        if (source == null) {
            Toast(R.string.crop_failed);
            finish();
            return;
        }
        // The shorter side sets the square and the offsets centre it: a 400 by 300 picture gives
        // side 300, x offset 50 and y offset 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Scaling with filtering smooths the result whatever the source size, so every avatar has
        // the same pixel size.
        cropped = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
    }

    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs whether decoding succeeded or not, so the stream opened above is closed on both
            // paths.
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    public void onRightClick(View view) {
        // The name is fixed, so each crop overwrites the avatar file saved before.
        File file = new File(getCacheDir(), "avatar.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast(R.string.crop_failed);
            // On a failed write the activity stays open with no result set, so the user can press
            // the button again.
            return;
        } finally {
            IOUtils.closeQuietly(out);
        }
        Intent data = new Intent();
        data.putExtra("CROP_IMG_URI", Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }
}
