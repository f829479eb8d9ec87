/*
 * Starts and stops the periodic background check run by SofaClickJobService. The value
 * JobScheduler.schedule returns is kept in preferences, and cancelJob later uses it to find the
 * job.
 */
package com.ixmeno.tipsprotennis.util.ui.clickchecker;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class SofaClickJobScheduler {

    public static  void scheduleJob(Context ctx) {
        JobScheduler js = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceName = new ComponentName(ctx, SofaClickJobService.class);
        // Job id 1 with a 15-minute period (900000 ms) and persistence across reboots.
        JobInfo jobInfo = new JobInfo.Builder(1, serviceName)
                .setPeriodic(15 * 60 * 1000)
                .setPersisted(true) // persist jobschedule after reboot. Needs RECEIVE_BOOT_COMPLETED permission
                .build();
        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0). On success the stored value
        // therefore equals job id 1, and on failure it is 0.
        int resultCode = js.schedule(jobInfo);
        ctx.getSharedPreferences("trfegfr45",
                Context.MODE_PRIVATE).edit().putInt("jobid135",resultCode).apply();
    }

    public static void cancelJob(Context context) {
        int jobid = context.getSharedPreferences("trfegfr45",
                Context.MODE_PRIVATE).getInt("jobid135",0);
        // A stored 0 means nothing was recorded or scheduling failed, so there is no job to look
        // up.
        if(jobid == 0)
            return;

        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is cancelled only if it is still pending, so cancelling twice does nothing.
        List<JobInfo> allPendingJobs = scheduler.getAllPendingJobs();
        for (JobInfo jobInfo : allPendingJobs)
            if(jobInfo.getId() == jobid)
                scheduler.cancel(jobid);
    }
}
