/*
 * Wraps a request's parameter map, its URL and an optional list of post entries for the task
 * managers. Both constructors write "taskId" and "taskURL" into the caller's own map, so the same
 * map object that the request classes later receive carries both values. A null URL is stored in
 * the map as "TASK_NONET", while the taskURL field stays null.
 */
package com.galreren.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Task {

    /**
     * One counter shared by every Task instance; only getTaskId changes it.
     */
    private static long mTaskId = 0;                              //taskid  用于标记是哪个线程的网络请求
    private HashMap<String, Object> taskParamHashMap;
    private String taskURL;
    /**
     * Stays an empty list under the first constructor, which TaskManager.doPostTask reads as "no
     * list".
     */
    private List<String> urlList = new ArrayList<String>();

    /*
    *  taskParamHashMap  参数列表
    *  taskURL 请求url
    * */
    public Task(HashMap<String, Object> taskParamHashMap, String taskURL, long taskId) {
        taskParamHashMap.put("taskId", taskId);   //在参数列表加上taskid,是哪个线程的请求
        if (taskURL != null) {
            taskParamHashMap.put("taskURL", taskURL);
        } else {
            taskParamHashMap.put("taskURL", "TASK_NONET");
        }
        this.taskParamHashMap = taskParamHashMap;      //参数列表
        this.taskURL = taskURL;     //请求网络的URL
    }

    /*
   *  urlList  post 用的列表
   *  taskParamHashMap  参数列表
   *  taskURL 请求url
   * */
    public Task(List<String> urlList, HashMap<String, Object> taskParamHashMap, String taskURL, long taskId) {
        taskParamHashMap.put("taskId", taskId);   //在参数列表加上taskid,是哪个线程的请求
        if (taskURL != null) {
            taskParamHashMap.put("taskURL", taskURL);
        } else {
            taskParamHashMap.put("taskURL", "TASK_NONET");
        }
        this.taskParamHashMap = taskParamHashMap;
        this.taskURL = taskURL;
        this.urlList = urlList;
    }

    /**
     * Each call increments the shared counter before returning it, so the first call anywhere
     * returns 1; the taskId passed to a constructor is not read here.
     */
    public long getTaskId() {
        return ++mTaskId;
    }

    public HashMap<String, Object> getTaskParamHashMap() {
        return taskParamHashMap;
    }

    public String getTaskURL() {
        return taskURL;
    }

    public void setTaskURL(String taskURL) {
        this.taskURL = taskURL;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}//class end
