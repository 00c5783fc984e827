/*
 * Wraps one SharedPreferences file named "ihome" that holds server addresses, the logged-in user
 * and free keyed values. getInstance caches a single instance and rebuilds it when the caller's
 * application context differs from the one it holds. setUserInfo stores the login and clearUser
 * removes it; the address getters fall back to the DEFAULT_ constants. putObject and getObject
 * round-trip Serializable values through Java serialization and Base64 text. Every write uses
 * apply, so later reads see the new value at once while the disk write happens in the background.
 */
package com.selvezo.ihome.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.selvezo.ihome.BuildConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings and the logged-in user, kept in one SharedPreferences file. Getters whose
 * values go into a request never return null.
 */
public class Prefs {
    public static final String KEY_BILL_PAY_DETAIL = "KEY_BILL_PAY_DETAIL";
    public static final String KEY_BILL_PAY_LIST = "KEY_BILL_PAY_LIST";
    public static final String KEY_BILL_TYPE_Attendance = "KEY_BILL_TYPE_Attendance";
    public static final String KEY_FLAG = "KEY_FLAG";
    public static final String KEY_IS_FIRST_ENTER_START_PAGE = "KEY_IS_FIRST_ENTER_START_PAGE";
    public static final String KEY_PAY_OBJECT = "KEY_PAY_OBJECT";
    public static final String KEY_PAY_STATE = "KEY_PAY_STATE";
    public static final String KEY_SAVE_READER = "KEY_SAVE_READER";
    public static final String KEY_SAVE_SENIOR = "KEY_SAVE_SENIOR";
    public static final String KEY_SAVE_SENIOR_DRUG = "KEY_SAVE_SENIOR_DRUG";
    public static final String KEY_SAVE_SENIOR_DRUG_REMINDER = "KEY_SAVE_SENIOR_DRUG_REMINDER";
    public static final String KEY_USER_INFOS = "KEY_USER_INFOS";
    public static final String KEY_WIFI = "KEY_WIFI";
    public static final String KEY_WIFI_PWD = "KEY_WIFI_PWD";
    public static final String KEY_WIFI_SSID = "KEY_WIFI_SSID";

    /** Server addresses, each ending in "/"; ServerAddrActivity edits them. */
    public static final String KEY_SERVER_URL = "KEY_SERVER_URL";
    public static final String KEY_SERVER_URL_HARD = "KEY_SERVER_URL_HARD";
    public static final String KEY_UPLOAD_URL = "KEY_UPLOAD_URL";
    public static final String KEY_WX_API_URL = "KEY_WX_API_URL";
    public static final String DEFAULT_SERVER_URL = "http://www.carevendor.example/";
    public static final String DEFAULT_UPLOAD_URL = "http://www.carevendor.example/upload/";
    public static final String DEFAULT_WX_API_URL = "https://api.weixin.qq.com/";

    /** The demo account whose seniors are shown while nobody is logged in. */
    private static final String DEMO_USER_NAME = "demo";
    private static final String DEMO_TICKET = "demo-ticket";

    private static final String KEY_USER_NAME = "KEY_USER_NAME";
    private static final String KEY_TICKET = "KEY_TICKET";
    /**
     * Ids are stored under "UserId", unlike the other keys; changing this text would lose the ids
     * already saved.
     */
    private static final String KEY_USER_ID = "UserId";

    /**
     * Shared cached instance; getInstance is synchronized so that concurrent callers don't each
     * build one.
     */
    private static Prefs instance;
    private final Context context;
    private final SharedPreferences sp;

    private Prefs(Context context) {
        // Holding the application context keeps the cached instance from pinning an Activity; the
        // given context is used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = this.context.getSharedPreferences("ihome", Context.MODE_PRIVATE);
    }

    public static synchronized Prefs getInstance(Context context) {
        // The comparison is by identity, so a caller whose getApplicationContext returns null gets
        // a fresh instance on each call.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Prefs(context);
        }
        return instance;
    }

    public static String getVersionName(Context context) {
        try {
            // The installed package's version name; if the package can't be found, the version
            // name built into the app is used instead.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    public String getServerUrl() {
        return sp.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
    }

    public String getServerUrlHard() {
        // Falls back to the same default as getServerUrl but is stored under its own key, so the
        // two addresses can differ once either is set.
        return sp.getString(KEY_SERVER_URL_HARD, DEFAULT_SERVER_URL);
    }

    public String getUploadUrl() {
        return sp.getString(KEY_UPLOAD_URL, DEFAULT_UPLOAD_URL);
    }

    public String getWxApiUrl() {
        return sp.getString(KEY_WX_API_URL, DEFAULT_WX_API_URL);
    }

    public String getUserName() {
        // An empty string, not null, when nobody is logged in, as with the ticket below.
        return sp.getString(KEY_USER_NAME, "");
    }

    public String getTicket() {
        return sp.getString(KEY_TICKET, "");
    }

    public int getUserId() {
        // 0 when no user is stored.
        return sp.getInt(KEY_USER_ID, 0);
    }

    public String getDemouserName() {
        return DEMO_USER_NAME;
    }

    public String getDemoTicket() {
        return DEMO_TICKET;
    }

    public void setUserInfo(String name, String ticket, int id) {
        // A null name or ticket is stored as "" so that the getters never return null.
        sp.edit().putString(KEY_USER_NAME, name == null ? "" : name)
                .putString(KEY_TICKET, ticket == null ? "" : ticket)
                .putInt(KEY_USER_ID, id).apply();
    }

    public void clearUser() {
        // Removes only the three login keys; server addresses and all other settings stay.
        sp.edit().remove(KEY_USER_NAME).remove(KEY_TICKET).remove(KEY_USER_ID).apply();
    }

    /** The folder that camera shots are saved in. */
    public String getPathTakePhotoImg() {
        // getExternalFilesDir returns null when external storage isn't available, and then a
        // "Pictures" folder under internal storage is used; only the path is returned, and the
        // folder isn't created here.
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        return dir.getPath();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /** Keeps a Serializable object as the Base64 text of its serialized form. */
    public void putObject(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes, so toByteArray must come after
            // it or the text would be cut short.
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, such as a value that isn't Serializable, is logged and nothing is
            // written, so the key keeps whatever it held before.
            Logger.e(e);
        }
    }

    public Object getObject(String key) {
        // A null default tells a missing key apart from stored text.
        String text = sp.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Decodes with the same NO_WRAP flag that putObject encoded with.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            // Unreadable text or an unknown class is logged and yields null, just as a missing key
            // does.
            Logger.e(e);
            return null;
        }
    }
}
