/*
 * Base application that stores itself in a static instance on creation and allocates an activity
 * list only in the main process.
 */
package com.qualavan.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;

import app.share.ProcessUtils;

@SuppressLint("UseSparseArrays")
public abstract class BaseSameApplication extends MultiDexApplication {

    public static BaseSameApplication instance;
    public ArrayList<Activity> activities;

    /**
     * Main means the current process name equals the package name.
     */
    public boolean isMainProcess() {
        return getPackageName().equals(ProcessUtils.getProcessName(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // In any other process, activities stays null.
        if (isMainProcess()){
            activities = new ArrayList<>();
        }
    }
}
