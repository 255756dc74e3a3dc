// Stand-in for the caller-ID SDK's scheduled ad preloading job: the job runs and ends with no
// ad, as there is no ad network here.
package com.calldorado.android.ad;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public class AdLoadingJobService extends JobService {

    public static final int JOB_ID = 1305;

    public static void schedule(Context context, String reason) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("reason", reason);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, AdLoadingJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
