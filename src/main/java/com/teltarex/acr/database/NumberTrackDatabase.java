/*
 * Holds one shared Room database for the track history table, built on first request and reached
 * through its DAO accessor, plus a four-thread pool for running database work off the caller's
 * thread.
 */
package com.teltarex.acr.database;

import android.content.Context;

import app.tracking.data.TrackDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NumberTrackDatabase extends RoomDatabase {

    public abstract TrackDao getTrackHistoryDao();
    public static String databaseName="Acme_Mobile_Num_Track_History";
    public static volatile NumberTrackDatabase instance;
    public static final ExecutorService executor= Executors.newFixedThreadPool(4);

    public static NumberTrackDatabase getInstance(Context context){

        // The volatile field lets this unlocked check skip the lock once the database exists; the
        // second check inside the lock stops two threads from each building one.
        if (instance==null){
            synchronized (NumberTrackDatabase.class){
                if (instance==null){
                    RoomDatabase.Builder<NumberTrackDatabase> builder=Room.databaseBuilder(
                            context.getApplicationContext(),
                            NumberTrackDatabase.class,
                            databaseName);
                    builder.fallbackToDestructiveMigration();
                    instance=builder.build();
                }
            }
        }
        return instance;

    }
}
