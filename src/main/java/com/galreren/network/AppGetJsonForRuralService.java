/*
 * Variant of AppGetJson whose URL always uses the general action endpoint, whatever host the
 * parent picked from taskURL. The parent's getResponseDate calls makeURL, which runs this
 * override, so requests still use the shared queue, the parent's retry policy and its response
 * handlers.
 */
package com.galreren.network;

import android.content.Context;

import com.galreren.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppGetJsonForRuralService extends AppGetJson {

    /**
     * The parent's mBaseServerURL is private, so the override below reads this fixed value
     * instead.
     */
    private String mBaseServerURL = "http://api.vendor.example/app2.php?action=";
    
    public AppGetJsonForRuralService(Context context, HashMap<String, Object> hashmap, NetworkInterfaceCallBack callback) {
        super(context, hashmap, callback);
    }
    
    public AppGetJsonForRuralService(Context context, HashMap<String, Object> hashmap, boolean isShowErrorView, NetworkInterfaceCallBack callback) {
        super(context, hashmap, isShowErrorView, callback);
    }
    
    /**
     * Adds no behaviour of its own; the parent builds and queues the request.
     */
    @Override
    public void getResponseDate() {
        super.getResponseDate();
    }
    
    /**
     * Unlike the parent, it adds no version_code, and every parameter value must be non-null
     * because toString is called on it directly. The base always ends in action=, so a non-empty
     * map gives currentApi&key=value pairs, and an empty map gives the base plus currentApi alone.
     */
    @Override
    public String makeURL(HashMap<String, Object> hashmap, String currentApi) {
        String urlstr;
        if(mBaseServerURL.equals("http://api.vendor.example/app2.php?action=") && hashmap.size() != 0){
            urlstr = currentApi + "&";
        }else if(hashmap.size() != 0){
            urlstr = currentApi + "?";
        }else{
            urlstr = currentApi;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Iterator<Map.Entry<String, Object>> iterator = hashmap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, Object> postParam = iterator.next();
            params.add(new BasicNameValuePair(postParam.getKey().toString(), postParam.getValue().toString()));
            urlstr += encodeParam(postParam.getKey().toString()) + "=" + encodeParam(postParam.getValue().toString());
            if (iterator.hasNext())
            {
                urlstr += "&";
            }
        }
        L.e(currentApi + ":Url", mBaseServerURL + urlstr);
        return mBaseServerURL + urlstr;

    }

    /**
     * Its own copy of the encoder, because the parent's is private and this subclass cannot call
     * it.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
