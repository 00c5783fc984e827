/*
 * Shows and edits the user's profile: nickname, gender and portrait. The profile comes either from
 * a serialized UserInfo extra or, when the intent has no extras, from a getUserInfo request whose
 * reply arrives in onMessage; both paths end in updateHeaderPortrait. Saving sends gender and
 * nickname through TJProtocol. Changing the portrait runs a storage permission check, a document
 * picker, CropActivity and then a multipart OkHttp upload. After each successful change the
 * preference KEY_USER_HEADER_IMAGE_FLAG is rewritten; it doubles as the Glide signature, so a new
 * value forces the portrait to be fetched again instead of served from cache.
 */
package com.selvezo.ihome.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.UserInfo;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.glide.GlideCircleTransform;
import com.selvezo.ihome.ws.TJProtocol;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@MLinkRouter(keys = "ihome_wake_up_key")
public class PersonalInforActivity extends HeaderActivity implements View.OnClickListener {

    /**
     * Request codes for the picker, permission and crop flows; onActivityResult and the permission
     * callbacks tell the flows apart only by these distinct values.
     */
    private static final int SELECT_FILE = 1;
    private final int REQUEST_READ_EXTERNAL_STORAGE = 100;
    private final int REQUEST_CROP_PHOTO = 101;
    private ImageView portrait;
    private EditText nickname;
    /**
     * Command tags carry the runtime class name as a prefix so onMessage can match replies to this
     * screen's own requests; getClass() runs at field initialization, so a subclass would get its
     * own prefix.
     */
    private final String CMD_UPLOAD_PHOTO = getClass().getName() + "CMD_UPLOAD_PHOTO";
    private final String CMD_GET_USER_INFO = getClass().getName() + "GET_USER_INFO";
    private RadioGroup radioGroup;
    /**
     * Set from the intent extra or from the user-info reply, and replaced whole on each such
     * reply.
     */
    private UserInfo user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.personal_information);
        setContentView(R.layout.activity_personal_information);
        portrait = (ImageView) findViewById(R.id.img);
        nickname = (EditText) findViewById(R.id.nikname);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        findViewById(R.id.change).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setTransitionName exists only from API 21, hence the version check; the name lets
            // the portrait take part in a shared-element transition.
            portrait.setTransitionName("shareView");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = (UserInfo) bundle.getSerializable("USER_INFO");
            // Extras present but without USER_INFO leave the fields blank and send no request.
            if (user != null) {
                if (TextUtils.isEmpty(user.getNickName())) {
                    // A missing nickname becomes the last four characters of the account name plus
                    // a fixed suffix, e.g. name "account5678" gives "5678" then the suffix; names
                    // of four characters or fewer leave the field empty.
                    if (!TextUtils.isEmpty(user.getName()) && user.getName().length() > 4) {
                        String tmp = user.getName().substring(user.getName().length() - 4, user.getName().length());
                        nickname.setText(String.format("%s用户", tmp));
                    }
                } else {
                    nickname.setText(user.getNickName());
                }
                // Puts the cursor after the trimmed text; trimmed length never exceeds the real
                // length, so the index stays in range.
                nickname.setSelection(nickname.getText().toString().trim().length());
                // Repeats the nickname rule above, then also sets gender and loads the portrait.
                updateHeaderPortrait();
            }
        } else {
            // No extras at all: show progress and ask the server; the CMD_GET_USER_INFO reply
            // fills in user and the fields in onMessage.
            loading.show();
            TJProtocol.getInstance(this).getUserInfo(CMD_GET_USER_INFO);
        }
        nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the field gains focus the cursor moves to the end, by the same rule as
                // above.
                if (hasFocus) {
                    nickname.setSelection(nickname.getText().toString().trim().length());
                }
            }
        });
    }


    private void updateHeaderPortrait() {
        if (TextUtils.isEmpty(user.getNickName())) {
            if (!TextUtils.isEmpty(user.getName()) && user.getName().length() > 4) {
                String tmp = user.getName().substring(user.getName().length() - 4, user.getName().length());
                nickname.setText(String.format("%s用户", tmp));
            }
        } else {
            nickname.setText(user.getNickName());
        }
        nickname.setSelection(nickname.getText().toString().trim().length());
        // Any gender other than exactly "M", null included, selects the second button.
        radioGroup.check("M".equals(user.getGender()) ? R.id.sex_m : R.id.sex_w);
        loadPortrait();
    }

    /** Loads the user's portrait, leaving the nickname and gender fields as they are. */
    private void loadPortrait() {
        // The stored URL is used only when it is non-empty and starts with "http"; otherwise a URL
        // is built from the user id by ImageUtils. Clearing pictureUrl therefore forces the
        // id-based URL.
        String pictureUrl = !(TextUtils.isEmpty(user.getPictureUrl()) || !user.getPictureUrl().startsWith("http")) ? user.getPictureUrl() : ImageUtils.getPortraitUrl(Integer.valueOf(0), Integer.valueOf(user.getId()));
        // Glide keys its cache on URL plus signature, so the same URL is fetched again whenever
        // the flag changes and served from cache otherwise; the transform makes the image round.
        Glide.with(this)
                .load(pictureUrl)
                .bitmapTransform(new GlideCircleTransform(this))
                .signature(new StringSignature(Prefs.getInstance(App.getCtx()).getString("KEY_USER_HEADER_IMAGE_FLAG", "")))
                .into(portrait);

    }

    @Override
    public void onMessage(ResponseInfo result) {
        super.onMessage(result);
        // Code 0 means success; any other code closes the progress dialog and shows the server's
        // error, whatever the command.
        if (result.getCode() == 0) {
            // Replies are told apart by command tag; successful replies with any other tag get
            // only the superclass handling.
            if (CMD_GET_USER_INFO.equals(result.getCmd())) {
                loading.dismiss();
                user = result.getUser();
                updateHeaderPortrait();
            } else if ("UPDATE_USER_INFO".equals(result.getCmd())) {
                // The new flag has the form userId-milliseconds, so it differs on every save and
                // the next portrait load bypasses Glide's cache.
                Prefs.getInstance(App.getCtx()).putString("KEY_USER_HEADER_IMAGE_FLAG", Prefs.getInstance(App.getCtx()).getUserId() + "-" + System.currentTimeMillis());
                loading.dismiss();
                Toast("修改成功");
                finish();
            } else if (CMD_UPLOAD_PHOTO.equals(result.getCmd())) {
                loading.dismiss();
                Prefs.getInstance(App.getCtx()).putString("KEY_USER_HEADER_IMAGE_FLAG", Prefs.getInstance(App.getCtx()).getUserId() + "-" + System.currentTimeMillis());
                updateHeaderPortrait();
                Toast(R.string.upload_img_successful);
            }
        } else {
            loading.dismiss();
            Toast(result.getError());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change:
                // When checkPermission returns false the picker is not opened here;
                // onPermissionsaAlowed opens it once the same request code comes back.
                if (checkPermission(REQUEST_READ_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                    openGallary();
                break;

            case R.id.save:
                // Trimmed, so a nickname of only spaces counts as empty and is rejected before any
                // request is sent.
                String nikname = PersonalInforActivity.this.nickname.getText().toString().trim();
                if (TextUtils.isEmpty(nikname)) {
                    Toast(R.string.nikname_is_empty);
                    return;
                }
                loading.show();
                // Gender is sent as "M" or "F" from the checked button; the reply reaches
                // onMessage under UPDATE_USER_INFO.
                TJProtocol.getInstance(this).updateUserInfo(radioGroup.getCheckedRadioButtonId() == R.id.sex_m ? "M" : "F", nikname);
                break;

        }
    }

    private void openGallary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // ACTION_OPEN_DOCUMENT is only available from KitKat on
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        // The chosen image comes back to onActivityResult under SELECT_FILE, with its Uri in
        // getData.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), SELECT_FILE);


    }

    private void showPermissionRefusedNeverDialog(String message) {

        final String APPNAME = getString(R.string.app_name);
        SpannableString spannableString = new SpannableString(message);
        // Precondition: message contains the app name. The text before its first occurrence and
        // the text after it get the regular style, and the name itself the bold style.
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.text_15_color_2_style), 0, message.indexOf(APPNAME), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.text_black_bold_16_style), message.indexOf(APPNAME), message.indexOf(APPNAME) + APPNAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.text_15_color_2_style), message.indexOf(APPNAME) + APPNAME.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        new AlertDialogBuilder(this).setTitle(R.string.alert_title, true)
                .setMessage(spannableString)
                .setMessageSize(TypedValue.COMPLEX_UNIT_DIP, 15)
                .setTitleDrawableLeft(R.drawable.i)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirm opens the app's settings page, where a permission refused for
                        // good can still be granted by hand.
                        goToAppSettingsPage();
                    }

                })
                .setLeftButtonColor(R.color.main_text_3)
                .setLeftButtonResBg(R.drawable.gray_solid_round_5dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true)
                .show();
    }

    @Override
    public void onPermissionsaAlowed(int requestCode, String[] anees, int[] isGrant) {
        super.onPermissionsaAlowed(requestCode, anees, isGrant);
        // Only the storage request code opens the picker; other codes are left to the superclass.
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            openGallary();
        }
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] anees, int[] isGrant) {
        super.onPermissionsRefusedNever(requestCode, anees, isGrant);
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // The message is a format string with the app name inserted, which the dialog then
            // highlights.
            showPermissionRefusedNeverDialog(String.format(getString(R.string.permission_request_READ_EXTERNAL_STORAGE), getString(R.string.app_name)));
        }
    }

    private void startCropActivity(Uri uri) {
        Intent intent = new Intent(PersonalInforActivity.this, CropActivity.class);
        // CropActivity is expected to return the cropped image's Uri under the same CROP_IMG_URI
        // key.
        intent.putExtra("CROP_IMG_URI", uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two steps: a picked image goes to cropping, and only a cropped result is uploaded;
        // cancelled results do nothing.
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getData() != null) {
                    startCropActivity(data.getData());
                }

            }
        } else if (requestCode == REQUEST_CROP_PHOTO && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("CROP_IMG_URI");
            if (uri != null) {
                loading.show();
                // The progress dialog is closed by the upload callback, on success and on failure
                // alike.
                upload(uri);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onGoBack(View v) {
        onBackPressed();
    }

    private void upload(Uri uri) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        // The Uri's path is read as a local file path, so the crop result has to be a file Uri.
        File file = new File(uri.getPath());
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // Form parts: the image under the name "0", the user id from preferences (0 when absent),
        // and fixed cmd and type values.
        multipartBuilder.addFormDataPart("0", file.getName(), requestBody)
                .addFormDataPart("id", String.valueOf(Prefs.getInstance(this).getInt("UserId", 0)))
                .addFormDataPart("cmd", "download")
                .addFormDataPart("type", "0");
        Request request = new Request.Builder()
                .url(Prefs.getInstance(this).getUploadUrl())
                .post(multipartBuilder.build())
                .tag(PersonalInforActivity.this)
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so all dialog, toast and view
        // work is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Toast(getString(R.string.upload_img_failed));
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Only the status is used, so the body is closed at once, which releases the
                // connection.
                response.body().close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccessful means an HTTP status from 200 to 299.
                        if (response.isSuccessful()) {
                            loading.dismiss();
                            // Clearing pictureUrl makes loadPortrait use the id-derived URL. The new cache flag then makes Glide reload it.
                            user.setPictureUrl("");
                            Toast(R.string.upload_img_successful);
                            Prefs.getInstance(App.getCtx()).putString("KEY_USER_HEADER_IMAGE_FLAG", Prefs.getInstance(App.getCtx()).getUserId() + "-" + System.currentTimeMillis());
                            loadPortrait();
                        } else {
                            loading.dismiss();
                            Toast(R.string.error_request_data);
                        }
                    }
                });
            }
        });
    }

}
