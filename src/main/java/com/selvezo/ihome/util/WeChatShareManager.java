/*
 * Shows a bottom dialog with two share buttons and sends either a fixed picture or a web page link
 * through the WeChat Open SDK. One static instance is reused: getInstance registers the SDK client
 * once and rebuilds the dialog only when a different Activity is passed. The Activity, dialog and
 * views stay in shared fields between calls. A caller sets titles, icons and an
 * OnItemClickListener, calls show, and from the click callback calls shareUrl or sharePicture with
 * a scene. shareUrl picks a thumbnail source, possibly loading it with Glide, and CompressBmpTask
 * shrinks it off the main thread before onPostExecute sends the request and closes the dialog.
 */
package com.selvezo.ihome.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class WeChatShareManager implements View.OnClickListener {
    /**
     * Created by the first getInstance call and used by every send afterwards, so the sends assume
     * getInstance has already run.
     */
    private static IWXAPI api;
    private static WeChatShareManager manager = new WeChatShareManager();

    /**
     * Static, so the manager keeps a reference to the last Activity it was given until another one
     * replaces it.
     */
    private static Activity activity;

    /**
     * Edge length in pixels of the square thumbnail attached to shared messages.
     */
    private static final int THUMB_SIZE = 150;
    public static final int DefaultStyle = -100;

    private Dialog mDialog;

    private OnItemClickListener onItemClickListener;

    /**
     * The most recently started thumbnail compression, kept so that dismiss can cancel it.
     */
    private AsyncTask<Bitmap, Void, byte[]> task;

    private LayoutInflater mInflater;

    private View rootView;
    private TextView friends, friend;

    public static synchronized WeChatShareManager getInstance(Activity act) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(App.getCtx(), "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        manager.initDialog(act);
        return manager;
    }

    private void initDialog(Activity context) {
        // The Activity is compared by reference. The same Activity keeps its dialog and any titles
        // or icons already set, while a new one gets freshly inflated views with the layout
        // defaults.
        if (context != null && activity != context) {
            activity = context;
            mDialog = new Dialog(activity, R.style.BottomSheet_Dialog_black_bg_Style);
            initView();
        }
    }

    private void initView() {
        mInflater = LayoutInflater.from(activity);
        rootView = mInflater.inflate(R.layout.item_share_layout, null);
        friends = (TextView) rootView.findViewById(R.id.iv_friends);
        friend = (TextView) rootView.findViewById(R.id.iv_friend);

        friends.setOnClickListener(this);
        friend.setOnClickListener(this);
    }

    public WeChatShareManager updateImg(int position, int resId) {
        // Position 0 targets the iv_friends view and 1 targets the iv_friend view; other
        // positions, or a call before any Activity was set, change nothing. The drawable needs
        // explicit bounds because setCompoundDrawables draws nothing without them.
        if (activity != null && friend != null && friends != null) {
            if (position == 0) {

                Drawable drawable = ContextCompat.getDrawable(activity, resId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                friends.setCompoundDrawables(null, drawable, null, null);//画在上边
            } else if (position == 1) {
                Drawable drawable = ContextCompat.getDrawable(activity, resId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                friend.setCompoundDrawables(null, drawable, null, null);//画在上边
            }
        }
        return this;
    }

    public WeChatShareManager setTitle(int position, String title) {
        if (activity != null && friends != null && friend != null) {
            if (position == 0) {
                friends.setText(title);
            } else if (position == 1) {
                friend.setText(title);
            }
        }
        return this;
    }

    public WeChatShareManager setTitle(int position, int title) {
        if (activity != null && friends != null && friend != null) {
            if (position == 0) {
                friends.setText(title);
            } else if (position == 1) {
                friend.setText(title);
            }
        }
        return this;
    }

    public void show(final double size, int style) {
        try {
            // Without WeChat installed the dialog is not shown; a toast tells the user instead.
            if (!isWeixinAvilible(activity)) {
                ToastUtil.showToast(activity, activity.getString(R.string.check_wechat_is_install));
                return;
            }
            if (mDialog != null && rootView != null) {
                // Dismissing first closes an already visible dialog and cancels any pending
                // thumbnail task before the dialog is shown again.
                dismiss();
                mDialog.setContentView(rootView);
                mDialog.show();

                Window window = mDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // size is a fraction of the screen width, so 0.9 on a 1080-pixel display gives
                    // 972; style is used directly as the window gravity.
                    lp.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * size); // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    lp.gravity = style;
                    window.setAttributes(lp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener gets 0 for a tap on iv_friend and 1 for a tap on iv_friends, plus this
        // manager so it can start the share.
        switch (v.getId()) {
            case R.id.iv_friend:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClcik(0, this);
                }
                break;
            case R.id.iv_friends:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClcik(1, this);
                }
                break;

        }
    }

    public WeChatShareManager setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (task != null) {
            // A cancelled AsyncTask does not run onPostExecute, so a share whose thumbnail is
            // still being compressed is never sent.
            task.cancel(true);
        }
    }

    public void sharePicture(int scene) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_wx);
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The full bitmap goes into the image object, and a 150x150 scaled copy becomes the
        // thumbnail. The source is recycled after the scaled copy is made.
        Bitmap zoomBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = ImageUtils.Bitmap2Bytes(zoomBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "SHARE";
        req.message = msg;
        req.scene = scene;
        // This path sends at once on the calling thread, with no size loop on the thumbnail.
        api.sendReq(req);
        dismiss();
    }


    public void shareUrl(int scene, String url, String title, String description, String imgageUrl, int defaultImgResId) {

        WXWebpageObject webpage = new WXWebpageObject();
        // A null url, title or description becomes an empty string before it goes into the
        // message.
        if (url == null) {
            url = "";
        }
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);

        if (title == null) {
            title = "";
        }
        msg.title = title;

        if (description == null) {
            description = "";
        }
        msg.description = description;
        // A final array acts as a holder. The Glide callbacks, which run later, can put the loaded
        // bitmap where sendMessageToWX reads it.
        final Bitmap[] bitmaps = new Bitmap[2];
        // There are three sources. No image URL uses the default resource, and an http or https
        // URL is loaded by Glide. Any other string also falls back to the default. The
        // startsWith("http") test alone already matches https.
        if (imgageUrl == null || TextUtils.isEmpty(imgageUrl)) {
            bitmaps[0] = BitmapFactory.decodeResource(activity.getResources(), defaultImgResId);
            sendMessageToWX(bitmaps, defaultImgResId, msg, scene);
            return;
        } else if (imgageUrl.startsWith("https") || imgageUrl.startsWith("http")) {
            //http请求
            Glide.with(activity)
                    .load(imgageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Glide delivers the bitmap later on the main thread. Success and
                            // failure both continue into sendMessageToWX, so a share is sent
                            // either way.
                            bitmaps[0] = bitmap;
                            sendMessageToWX(bitmaps, defaultImgResId, msg, scene);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            bitmaps[0] = BitmapFactory.decodeResource(activity.getResources(), defaultImgResId);
                            sendMessageToWX(bitmaps, defaultImgResId, msg, scene);
                        }
                    });
        } else {
            bitmaps[0] = BitmapFactory.decodeResource(activity.getResources(), defaultImgResId);
            sendMessageToWX(bitmaps, defaultImgResId, msg, scene);
            return;
        }
    }

    private void sendMessageToWX(Bitmap[] bitmaps, int defaultImgResId, WXMediaMessage msg, int scene) {
        // A null bitmap, such as one from a resource that fails to decode, is replaced by the
        // default resource once more before compression starts.
        if (bitmaps[0] == null) {
            bitmaps[0] = BitmapFactory.decodeResource(activity.getResources(), defaultImgResId);
        }
        // Storing the task lets dismiss cancel it; starting a second share overwrites the
        // reference to the first.
        task = new CompressBmpTask(msg, defaultImgResId, scene).execute(bitmaps[0]);
    }


    /**
     * Produces a full-quality JPEG of the resource scaled to THUMB_SIZE. close() has no effect on a
     * ByteArrayOutputStream, so toByteArray still works after it.
     */
    private byte[] bitmap2Bytes(int defaultImgResId) {
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), defaultImgResId), THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output.toByteArray();
    }


    class CompressBmpTask extends AsyncTask<Bitmap, Void, byte[]> {
        private WXMediaMessage msg;
        private int defaultImgResId;
        private int scene;

        public CompressBmpTask(WXMediaMessage msg, int defaultImgResId, int scene) {
            this.msg = msg;
            this.defaultImgResId = defaultImgResId;
            this.scene = scene;
        }


        @Override
        protected byte[] doInBackground(Bitmap... bitmaps) {
            // This is the same 150x150 size as THUMB_SIZE. The first encoding goes through
            // ImageUtils.Bitmap2Bytes, and the JPEG loop runs only when that result exceeds 32768
            // bytes.
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps[0], 150, 150, true);
            byte[] bytes = ImageUtils.Bitmap2Bytes(bitmap);
            // 缩略图超过 32KB 时逐步降低 JPEG 质量，仍超出则改用默认图片
            if (bytes.length > 32768) {
                // The quality loop recompresses the 150x150 copy. It
                // tries qualities 100, 90 and so on down to 40, at most seven attempts.
                int option = 100;
                ByteArrayOutputStream byteArrayOutputStream;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, option, byteArrayOutputStream);
                    while (byteArrayOutputStream.toByteArray().length > 32768 && option > 40) {
                        // reset empties the buffer so each measurement covers only the latest
                        // attempt. If quality 90 yields 40 KB and 80 yields 30 KB, the loop stops
                        // at 80.
                        byteArrayOutputStream.reset();
                        option -= 10;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, option, byteArrayOutputStream);
                    }
                    byteArrayOutputStream.close();
                    // If the thumbnail is still over the limit at quality 40, or any exception
                    // occurs, the default resource encoded by bitmap2Bytes is used instead, and
                    // its size is not checked again.
                    if (byteArrayOutputStream.toByteArray().length > 32768) {
                        return bitmap2Bytes(defaultImgResId);
                    }
                    return byteArrayOutputStream.toByteArray();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return bitmap2Bytes(defaultImgResId);
                }
            }
            return bytes;
        }

        @Override
        protected void onPostExecute(byte[] thumb) {
            super.onPostExecute(thumb);
            // Runs on the main thread once compression finishes. The thumbnail bytes complete the
            // message built in shareUrl, and the request goes out with the scene chosen by the
            // caller.
            msg.thumbData = thumb;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "SHARE";
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
            // The dialog closes only after the request is handed to the SDK. Cancelling the now
            // finished task here has no effect.
            dismiss();
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the WeChat package name; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    public interface OnItemClickListener {
        /**
         * Called from onClick. The manager is passed so the handler can call shareUrl or
         * sharePicture on it.
         */
        void onItemClcik(int position, WeChatShareManager manager);
    }
}
