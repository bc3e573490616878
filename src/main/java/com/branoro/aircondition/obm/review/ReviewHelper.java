/*
 * Single shared entry point for the in-app review prompt and for recording the first-time actions
 * of each account. initRecord loads or creates the account's OperationRecord on a background
 * thread and saves it, which makes it BoxHelper.latestVersion. firstBound and firstSceneCreated
 * then each set one flag on that shared record and save it once. triggerReview asks the Play
 * review API for review info and, on success, launches the review flow, reporting back through
 * onReviewListener.
 */
package com.branoro.aircondition.obm.review;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewHelper {
    private static ReviewHelper inst;

    static {
        inst = new ReviewHelper();
    }

    private ReviewHelper() {
    }

    public interface onReviewListener {
        void onError();

        void onResume();
    }

    public static ReviewHelper getInst() {
        return inst;
    }

    /**
     * An empty or null account returns at once, and no thread is started. BoxHelper.init must
     * already have run, since the thread reads the store. The save happens on that thread, so a
     * flag method called before the thread finishes acts on the previous latestVersion.
     */
    public void initRecord(String userAccount) {
        if (TextUtils.isEmpty(userAccount)) {
            Log.e("ReviewHelper", "initRecord: account is empty");
            return;
        }
        new Thread(() -> {
                    OperationRecord dataByAccount = BoxHelper.getDataByAccount(userAccount);

                    if (dataByAccount == null) {
                        int version = -1;
                        if (dataByAccount != null) {
                            version = dataByAccount.version;
                        }
                        dataByAccount = new OperationRecord(version, userAccount);

                    }
                    BoxHelper.saveData(dataByAccount);
                }
        ).start();
    }


    public void firstBound() {
        // The flag is checked first so the record is written only on the first call; later calls
        // find it true and do nothing. The same step also sets version to a fixed number.
        if (BoxHelper.latestVersion.firstBound == false) {
            BoxHelper.latestVersion.firstBound = true;
            BoxHelper.latestVersion.version = 20230428;
            BoxHelper.saveData(BoxHelper.latestVersion);
        }
    }

    public void firstSceneCreated() {
        if (BoxHelper.latestVersion.sceneFirstCreated == false) {
            BoxHelper.latestVersion.sceneFirstCreated = true;
            BoxHelper.latestVersion.version = 20230428;
            BoxHelper.saveData(BoxHelper.latestVersion);
        }
    }

    public boolean firstSceneTriggered(Activity activity, onReviewListener onReviewListener) {
        return false;
    }


    public boolean firstTriggeredByShortcut(Activity activity, onReviewListener onReviewListener) {
        return false;
    }

    /**
     * A null or finishing activity returns without calling either listener method.
     */
    public void triggerReview(Activity activity, onReviewListener onReviewListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Log.e("zzb", "onClick");
        // Issue a request to create a ReviewInfo object
        ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();

                // Create and launch the review dialog
                //使用匿名类内部使用匿名类时，activity需要注意
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                // onResume runs whenever the launch task completes, whether it succeeded or
                // failed, because the outcome of task1 is never checked.
                flow.addOnCompleteListener(task1 -> {
                    if (onReviewListener != null) {
                        onReviewListener.onResume();
                    }
                    Log.e("zzb", "continue");
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // Error handling
                if (onReviewListener != null) {
                    onReviewListener.onError();
                }
                Log.e("zzb", "info =" + task);
            }
        });
    }

}
