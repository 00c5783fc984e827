package com.selvezo.ihome.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.selvezo.ihome.App;

import java.io.ByteArrayOutputStream;

/**
 * Picture addresses on the server, and bitmap helpers.
 */
public class ImageUtils {

    /** The portrait of a user (type 0) or a senior (type 2) with the given id. */
    public static String getPortraitUrl(int type, int id) {
        return Prefs.getInstance(App.getCtx()).getServerUrl() + "portrait/" + type + "/" + id;
    }

    /** A picture uploaded with a feedback, by the id that the upload returned. */
    public static String getFeedBackUrl(Context context, String id) {
        return Prefs.getInstance(context).getServerUrl() + "iweb/api/feedBack/picture/" + id;
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
