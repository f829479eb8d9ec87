/*
 * Background job that runs the install check over every tracked package, queued by
 * InstallTracker's delayed one-time work requests.
 */
package com.ixmeno.tipsprotennis.util.smartbanners.tracker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class InstallCheckWorker extends Worker {
    public InstallCheckWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        InstallTracker.checkAll(this.getApplicationContext());
        // Reports success whatever the checks found, so WorkManager never retries this run.
        return Result.success();
    }
}
