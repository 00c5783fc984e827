package com.selvezo.ihome.util;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The UTF-8 bytes of the text (an empty array for null). */
    public static byte[] toByteArrayQuietly(String text) {
        return text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
    }
}
