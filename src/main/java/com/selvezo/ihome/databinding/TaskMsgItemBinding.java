/*
 * Keeps the seven views of one task-message row in step with a ServiceMessage. setServiceMessage
 * and changes that the message reports set bits in mDirtyFlags and ask for a rebind.
 * executeBindings then takes and clears those bits, reads only the getters whose views are stale
 * and writes them to the views. Each view has a mask made of its own property bit, the
 * whole-object bit 0x1 and the full-refresh bit 0x80. So a new object or invalidateAll redraws
 * every view, while a single property change touches only its own view.
 */
package com.selvezo.ihome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvezo.ihome.BR;
import com.selvezo.ihome.model.ServiceMessage;

/**
 * The binding of layout task_msg_item to its variable serviceMessage, written as the data-binding
 * compiler generates it; that compiler does not run in this build. Debian's aapt does not accept
 * the layout's data-binding source (a <layout> root with <data><variable name="serviceMessage"
 * type="com.selvezo.ihome.model.ServiceMessage"/></data> and @{} attribute values), so
 * res/layout/task_msg_item.xml is the plain layout that the compiler makes of it: the root tagged
 * "layout/task_msg_item_0" and each bound view tagged "binding_N". The source's expressions are
 * bound here:
 * binding_1 app:profileImage="@{serviceMessage.profileImage}" (ServiceMessage.loadImage),
 * binding_2 android:text="@{serviceMessage.seniorName}",
 * binding_3 android:text="@{serviceMessage.checkoutTime}",
 * binding_4 android:text="@{serviceMessage.serviceMode}",
 * binding_5 android:text="@{serviceMessage.serviceContent}",
 * binding_6 android:text="@{serviceMessage.address}".
 */
public class TaskMsgItemBinding extends ViewDataBinding {

    /**
     * Stays null because the layout has no included layouts; mapBindings gets it as is.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Stays null because views are reached through their binding_N tags, not through ids.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * The image view that ServiceMessage.loadImage fills; the five TextViews below take one text
     * each.
     */
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    // variables
    @Nullable
    private ServiceMessage mServiceMessage;

    /**
     * The 1 passed to super is the number of observable slots. Slot 0 holds the message registered
     * in setServiceMessage, and it is the localFieldId that onFieldChange receives.
     */
    public TaskMsgItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Collects the root and the views tagged binding_1 to binding_6, seven in all, into an
        // array indexed by that number.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each setTag(null) removes the lookup tag once the view has been found, so the tag is not
        // mistaken for app data later.
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        // Ties the root view to this binding.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets flag 7 alone, which is in every view's mask: for example 0x80 & 0x85 = 0x80,
            // which is not 0. So the next pass rewrites all six views, with null text while there
            // is no message.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means executeBindings has not yet run since the last change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the serviceMessage id is accepted; for any other id the method returns false and
        // changes nothing.
        if (BR.serviceMessage == variableId) {
            setServiceMessage((ServiceMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * updateRegistration moves the change listener from the old message to this one under slot 0.
     * Flag 0x1 then marks every view stale, notifyPropertyChanged tells this binding's own
     * observers, and requestRebind schedules executeBindings.
     */
    public void setServiceMessage(@Nullable ServiceMessage ServiceMessage) {
        updateRegistration(0, ServiceMessage);
        this.mServiceMessage = ServiceMessage;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.serviceMessage);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeServiceMessage((ServiceMessage) object, fieldId);
        }
        return false;
    }

    /**
     * Maps a changed property to its flag bit, and returning true asks the base class for a
     * rebind. BR._all sets the whole-object bit 0x1. An unknown fieldId returns false and leaves
     * the flags as they are.
     */
    private boolean onChangeServiceMessage(ServiceMessage ServiceMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.profileImage) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.seniorName) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.checkoutTime) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.serviceMode) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == BR.serviceContent) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == BR.address) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock. A change that arrives during the pass then
        // sets fresh bits for the next pass instead of being wiped at the end of this one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String serviceMessageProfileImage = null;
        java.lang.String serviceMessageSeniorName = null;
        java.lang.String serviceMessageCheckoutTime = null;
        java.lang.String serviceMessageServiceMode = null;
        java.lang.String serviceMessageServiceContent = null;
        java.lang.String serviceMessageAddress = null;
        ServiceMessage serviceMessage = mServiceMessage;

        // 0xff covers all eight flags, so nothing is read when no flag is set.
        if ((dirtyFlags & 0xffL) != 0) {
            // For example, a profileImage change sets only 0x2. 0x2 & 0x83 is not 0, so the image
            // is reloaded, while 0x2 & 0x85 is 0, so the name text is left alone.
            if ((dirtyFlags & 0x83L) != 0) {
                // With no message the locals stay null, so the views below get null: no text, and
                // a null path for the image.
                if (serviceMessage != null) {
                    // read serviceMessage.profileImage
                    serviceMessageProfileImage = serviceMessage.getProfileImage();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (serviceMessage != null) {
                    // read serviceMessage.seniorName
                    serviceMessageSeniorName = serviceMessage.getSeniorName();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (serviceMessage != null) {
                    // read serviceMessage.checkoutTime
                    serviceMessageCheckoutTime = serviceMessage.getCheckoutTime();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (serviceMessage != null) {
                    // read serviceMessage.serviceMode
                    serviceMessageServiceMode = serviceMessage.getServiceMode();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (serviceMessage != null) {
                    // read serviceMessage.serviceContent
                    serviceMessageServiceContent = serviceMessage.getServiceContent();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (serviceMessage != null) {
                    // read serviceMessage.address
                    serviceMessageAddress = serviceMessage.getAddress();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x83L) != 0) {
            // api target 1
            ServiceMessage.loadImage(this.mboundView1, serviceMessageProfileImage);
        }
        // The same masks guard the writes as the reads, so a view is written only when its value
        // was just read.
        if ((dirtyFlags & 0x85L) != 0) {
            // api target 1
            this.mboundView2.setText(serviceMessageSeniorName);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // api target 1
            this.mboundView3.setText(serviceMessageCheckoutTime);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // api target 1
            this.mboundView4.setText(serviceMessageServiceMode);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            // api target 1
            this.mboundView5.setText(serviceMessageServiceContent);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // api target 1
            this.mboundView6.setText(serviceMessageAddress);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Accepts only a root tagged "layout/task_msg_item_0"; any other view throws RuntimeException
     * before a binding is made.
     */
    @NonNull
    public static TaskMsgItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/task_msg_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TaskMsgItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): serviceMessage
        flag 1 (0x2L): serviceMessage.profileImage
        flag 2 (0x4L): serviceMessage.seniorName
        flag 3 (0x8L): serviceMessage.checkoutTime
        flag 4 (0x10L): serviceMessage.serviceMode
        flag 5 (0x20L): serviceMessage.serviceContent
        flag 6 (0x40L): serviceMessage.address
        flag 7 (0x80L): null
    flag mapping end*/
    //end
}
