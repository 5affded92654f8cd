/*
 * Static entry points that run a Task as a request. GET calls hand only the parameter map to
 * AppGetJson. POST picks an AppPostJson constructor by whether the task carries a URL list. Each
 * method then starts the request through getResponseDate.
 */
package com.galreren.network;

import android.content.Context;

public class TaskManager {
    public static void doGetTask(Context context, Task task, NetworkInterfaceCallBack callback){
        AppGetJson getJson = new AppGetJson(context, task.getTaskParamHashMap(), callback);
        getJson.getResponseDate();
    }
    public static void doGetTask(Context context, Task task, boolean showErrorView, NetworkInterfaceCallBack callback){
        AppGetJson getJson = new AppGetJson(context, task.getTaskParamHashMap(), showErrorView, callback);
        getJson.getResponseDate();
    }
    public static void doPostTask(Context context, Task task, boolean showErrorView, NetworkInterfaceCallBack callback){
        AppPostJson postJson = null;
        // An empty list, as left by Task's first constructor, selects the constructor without a
        // list; a null list would throw here.
        if (task.getUrlList().size()<1){
            postJson = new AppPostJson(context, task.getTaskParamHashMap(), showErrorView, callback);
        } else {
            postJson = new AppPostJson(context, task.getUrlList(), task.getTaskParamHashMap(), showErrorView, callback);
        }
        postJson.getResponseDate();

    }
}
