/*
 * Like the GET side of TaskManager, but sends the task's parameter map through
 * AppGetJsonForRuralService, with or without the showErrorView flag, and starts it at once.
 */
package com.galreren.network;

import android.content.Context;

public class TaskManagerForRuralService {
    public static void doTask(Context context, Task task, NetworkInterfaceCallBack callback){
        AppGetJsonForRuralService getJson = new AppGetJsonForRuralService(context, task.getTaskParamHashMap(), callback);
        getJson.getResponseDate();
    }
    public static void doTask(Context context, Task task, boolean showErrorView, NetworkInterfaceCallBack callback){
        AppGetJsonForRuralService getJson = new AppGetJsonForRuralService(context, task.getTaskParamHashMap(), showErrorView, callback);
        getJson.getResponseDate();
    }
}
