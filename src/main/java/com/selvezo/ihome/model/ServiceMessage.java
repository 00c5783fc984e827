/*
 * Observable model of one service visit for Android data binding. The @Bindable getters expose
 * senior, service, address and status values to layouts, and a static binding adapter uses Glide
 * to turn a profile image URL into a circular image. The setters store values directly, and only
 * setProfileImage calls notifyPropertyChanged.
 */
package com.selvezo.ihome.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.util.glide.GlideCircleTransform;

public class ServiceMessage extends BaseObservable {

    String seniorName, serviceMode, checkoutTime, serviceContent, address, profileImage;
    int seniorId, status;

    @Bindable
    public String getProfileImage() {
        return profileImage;
    }

    @Bindable
    public String getCheckoutTime() {
        return checkoutTime;
    }

    @Bindable
    public int getStatus() {
        return status;
    }

    @Bindable
    public String getSeniorName() {
        return seniorName;
    }

    @Bindable
    public String getServiceMode() {
        return serviceMode;
    }

    @Bindable
    public String getAddress() {
        return address;
    }

    @Bindable
    public String getServiceContent() {
        return serviceContent;
    }

    @Bindable
    public int getSeniorId() {
        return seniorId;
    }

    /**
     * This setter assigns without notifying observers, as do all the other setters except
     * setProfileImage, so a bound view shows the new value only after it rebinds.
     */
    public void setCheckoutTime(String checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSeniorName(String seniorName) {
        this.seniorName = seniorName;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    /**
     * Data binding calls this for views that set the profileImage attribute. Glide loads the URL
     * into the view using the view's context, through a GlideCircleTransform built with the app
     * context, 0 and the gray color.
     */
    @BindingAdapter("profileImage")
    public static void loadImage(ImageView view,String imageUrl)
    {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0,App.getCtx().getResources().getDisplayMetrics());
        Glide.with(view.getContext()).load(imageUrl).bitmapTransform(new GlideCircleTransform(App.getCtx(),0,R.color.gray)).into(view);
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
        // Fires a change for binding field id 3, so views bound to that id read the value again.
        notifyPropertyChanged(3);
    }
}
