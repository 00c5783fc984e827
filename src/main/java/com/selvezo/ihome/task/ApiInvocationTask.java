/*
 * Runs API calls as AsyncTasks tied to an Activity. onPreExecute shows a LoadingDialog unless it
 * was turned off, doInBackground delegates to the subclass's doInBackgroundInternal, and
 * onPostExecuteInternal receives the result on the main thread and dismisses the dialog. A
 * RuntimeException in the worker cancels the task and posts onInvocationFailed to the UI thread.
 * All tasks share one static pool, used by both executeOnExecutor and submit. enableLoadingView
 * only has an effect if called before execution, because onPreExecute reads showLoading.
 */
package com.selvezo.ihome.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.selvezo.ihome.dialog.LoadingDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * api调用的异步任务基类
 */
public abstract class ApiInvocationTask<Param, Result> extends AsyncTask<Param, Object, Result> {

    /**
     * Static, so every subclass and instance shares these 16 threads.
     */
    public static ExecutorService asyncApiInvocation = Executors
            .newScheduledThreadPool(16);
    private final Activity parentActivity;
    private final boolean isFragmentActivity;
    private LoadingDialog loadingDialog;
    private boolean showLoading = true;

    public ApiInvocationTask(Activity activity) {
        this.parentActivity = activity;
        // Decides which LoadingDialog constructor onPreExecute uses.
        if (this.parentActivity instanceof FragmentActivity) {
            isFragmentActivity = true;
        } else {
            isFragmentActivity = false;
        }
    }

    /**
     * 默认情况下是显示LoadingView的,所以这里传入false参数隐藏LoadingView
     */
    public ApiInvocationTask<Param, Result> enableLoadingView(boolean show) {
        // Returns this so the call can be chained before execution.
        showLoading = show;
        return this;
    }


    @Override
    protected void onPreExecute() {
        // With a null Activity the task still runs, but no dialog is created and loadingDialog
        // stays null.
        if (parentActivity != null) {
            // A finishing Activity gets no dialog, so loadingDialog stays null and the later
            // dismiss checks skip it.
            if (parentActivity.isFinishing())
                return;
            if (showLoading) {
                if (isFragmentActivity) {
                    loadingDialog = new LoadingDialog((FragmentActivity) parentActivity);
                    loadingDialog.show();
                } else {
                    loadingDialog = new LoadingDialog(parentActivity);
                    loadingDialog.show();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // When the Activity is finishing, onPostExecuteInternal is skipped entirely, so subclass
        // result handling never runs.
        if (parentActivity != null)
            if (parentActivity.isFinishing())
                return;
        onPostExecuteInternal(result);
    }

    @Override
    protected Result doInBackground(Param... params) {
        try {
            return doInBackgroundInternal(params);
        } catch (RuntimeException e) {
            // Marking the task cancelled makes AsyncTask call onCancelled instead of
            // onPostExecute, and that path dismisses the dialog.
            cancel(true);
            if (parentActivity != null && !parentActivity.isFinishing()) {
                e.printStackTrace();
                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure callback always receives empty strings for status and
                        // errorInput here.
                        onInvocationFailed("","");
                    }
                });
            }
            // This null is not handed to onPostExecute because the task was already cancelled.
            return null;
        }
    }

    protected abstract Result doInBackgroundInternal(Param... params);

    /**
     * 在主线程执行
     */
    protected void onPostExecuteInternal(Result result) {
        // Subclasses that override this must call super, or the dialog stays on screen.
        if (showLoading && loadingDialog != null) {
            if (isFragmentActivity) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 调用异常时触发,在主线程执行
     */
    protected void onInvocationFailed(String status, String errorInput) {
        if (showLoading && loadingDialog != null) {
            if (isFragmentActivity) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCancelled() {
        if (showLoading && loadingDialog != null) {
            if (isFragmentActivity) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Lets a subclass start extra work on the same shared pool and wait on the returned Future.
     */
    protected <T> Future<T> submit(Callable<T> callable) {
        return asyncApiInvocation.submit(callable);
    }

	public void executeOnExecutor(Param... values) {
        // Uses the shared 16-thread pool instead of the serial executor that plain execute() uses.
        super.executeOnExecutor(asyncApiInvocation, values);
    }
}
