/*
 * Turns a text into a QR bitmap in the constructor and shows it, with the text under it, in a
 * dialog. The constructor throws IllegalArgumentException if the text cannot be encoded.
 */
package com.selvezo.ihome.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvezo.ihome.R;

/**
 * Shows the QR code of a text (the order number that a POS terminal scans to take the payment),
 * with the text under it.
 */
public class CodeDialogBuilder extends DialogBuilder {

    public CodeDialogBuilder(Context context, String text) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);
        // 220 dp in pixels; for example, density 3.0 gives 660, a 660 by 660 request.
        int size = (int) (context.getResources().getDisplayMetrics().density * 220);
        ((ImageView) view.findViewById(R.id.code_img)).setImageBitmap(encode(text, size));
        ((TextView) view.findViewById(R.id.code_text)).setText(text);
        replaceView(view);
    }

    private static Bitmap encode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // The size is read back from the matrix rather than taken from the request.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The array is row-major: pixel (x, y) sits at y times width plus x, with set
                    // modules black and the rest white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Wraps the checked WriterException so that callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Shows the dialog at its own default size, not through DialogBuilder.show's width ratio.
     */
    public void show() {
        dialog.show();
    }
}
