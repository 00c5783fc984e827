package android.databinding;

import com.selvezo.ihome.databinding.TaskMsgItemBinding;

/**
 * Maps the app's data-binding layouts to their binding classes for DataBindingUtil, as the
 * data-binding compiler generates it for this app; that compiler does not run in this build (see
 * TaskMsgItemBinding). The app has one such layout, task_msg_item.
 */
class DataBinderMapper {
    /** The app's minSdkVersion; the library's ViewDataBinding reads it. */
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch (layoutId) {
            case com.selvezo.ihome.R.layout.task_msg_item:
                return TaskMsgItemBinding.bind(view, bindingComponent);
        }
        return null;
    }

    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        switch (layoutId) {
        }
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        final int code = tag.hashCode();
        switch (code) {
            case -1436143977: {
                if (tag.equals("layout/task_msg_item_0")) {
                    return com.selvezo.ihome.R.layout.task_msg_item;
                }
                break;
            }
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
                "_all",
                "address",
                "checkoutTime",
                "profileImage",
                "seniorId",
                "seniorName",
                "serviceContent",
                "serviceMessage",
                "serviceMode",
                "status"};
    }
}
