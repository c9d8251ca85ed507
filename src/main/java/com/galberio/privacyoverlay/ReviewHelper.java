/*
 * Asks in an app dialog whether the user is happy. Yes shows a toast asking for a five star review
 * and starts Google Play's in-app review flow, No thanks the user, and Close just dismisses the
 * dialog. The review flow is requested asynchronously and launched only after the request
 * succeeds.
 */
package com.galberio.privacyoverlay;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class ReviewHelper {
    /**
     * Shows a dialog asking whether the user likes the current app. If yes,
     * prompts the built-in review dialog to ask for a Google Play review
     */
    public static void doYouLikeThisApp(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("I hope you like my app.")
                .setMessage("Are you having a good experience?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The toast is shown at once, while the review request below completes later.
                    RedToast.show(activity, "Please write a five star review to help other people find this app.", Toast.LENGTH_LONG);
                    askForReview(activity);
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, which) -> {
                    RedToast.show(activity, "Thanks for your feedback.", Toast.LENGTH_LONG);
                    dialog.dismiss();
                })
                .setNeutralButton("Close", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Prompts the built-in review request.
     */
    private static void askForReview(Activity activity) {
        Logger.d("askForReview");
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // The flow needs the ReviewInfo from the finished request, so launching waits for
        // completion; a failed request is dropped with no message.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewManager.launchReviewFlow(activity, task.getResult());
            }
        });
    }
}
