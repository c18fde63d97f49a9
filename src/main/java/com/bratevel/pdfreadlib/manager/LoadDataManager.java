/*
 * Keeps one process-wide Volley request queue and sends HTTP requests through it, either requests
 * built by the caller and passed to doRequest, or the online-reading JSON request built by
 * requestOnlieBean. The first getInstance call fixes the Context used for the queue and for
 * request parameters, and later calls ignore their argument. A response is turned into an
 * OnlieBean by the shared ResultHandler and handed to the caller's ResultListener, which receives
 * null on a network or server error. A tag set on requests lets cancelRequest(String) drop all of
 * them at once.
 */
package com.bratevel.pdfreadlib.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bratevel.pdfreadlib.bean.OnlieBean;
import com.bratevel.pdfreadlib.handler.JsonHandler;
import com.bratevel.pdfreadlib.handler.ResultHandler;

import org.json.JSONObject;

public class LoadDataManager {
    private static LoadDataManager Instance;
    private Context context;
    private RequestQueue mRequestQueue;

    private LoadDataManager(Context context) {
        this.context = context;
        mRequestQueue = Volley.newRequestQueue(context);
        resultHandler = new ResultHandler();
    }

    public static LoadDataManager getInstance(Context c) {
        if (Instance == null) {
            Instance = new LoadDataManager(c);
        }
        return Instance;
    }

    ResultHandler resultHandler;

    public void cancelRequest(Request<?> request) {
        request.cancel();
    }

    public void cancelRequest(String tag) {
        mRequestQueue.cancelAll(tag);
    }

    public void doRequest(Request<?> request) {
        mRequestQueue.add(request);
    }

    /** 在线阅读总数据 **/
    public void requestOnlieBean(String magazineId,
                                 boolean isNeedCache, Object tag,
                                 final ResultListener<OnlieBean> listener) {
        String url;
        url = "http://api.example/v1/Magazine/online/id/{$magzineId}/".replace("{$magzineId}", magazineId);
        // When the base parameters are non-null, Volley's JsonObjectRequest sends them as a POST
        // body; a null value would make it a GET.
        JSONObject jsonData = JsonHandler.getBaseParameter(context);
        JsonObjectRequest request = new JsonObjectRequest(url, jsonData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        OnlieBean result = resultHandler.getOnlieBookBean(response);
                        listener.result(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.result(null);
            }
        });
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public interface ResultListener<T> {
        abstract void result(T arg);
    }
}
