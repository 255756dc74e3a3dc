package com.teltarex.acr.database;

import android.content.Context;

import app.tracking.data.TrackDao;

import e.w.h_2;
import e.w.i_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NumberTrackDatabase extends i_2 {

    public abstract TrackDao getTrackHistoryDao();
    public static String databaseName="Acme_Mobile_Num_Track_History";
    public static volatile NumberTrackDatabase instance;
    public static final ExecutorService executor= Executors.newFixedThreadPool(4);

    /**
     * Double-checked locking: the unsynchronized check is the fast path, and the second check
     * under the class lock stops two threads that both saw null from each building a database. The
     * application context keeps the instance from holding on to an activity.
     */
    public static NumberTrackDatabase getInstance(Context context){

        if (instance==null){
            synchronized (NumberTrackDatabase.class){
                if (instance==null){
                    i_2.a builder=h_2.a(
                            context.getApplicationContext(),
                            NumberTrackDatabase.class,
                            databaseName);
                    builder.e();
                    instance=(NumberTrackDatabase) builder.d();
                }
            }
        }
        return instance;

    }
}
