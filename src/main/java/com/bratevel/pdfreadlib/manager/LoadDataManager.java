package com.bratevel.pdfreadlib.manager;

import android.content.Context;

import com.android.volley.ac;
import com.android.volley.p;
import com.android.volley.s;
import com.android.volley.w;
import com.android.volley.x;
import com.android.volley.toolbox.u;
import com.android.volley.toolbox.z;
import com.bratevel.pdfreadlib.bean.OnlieBean;
import com.bratevel.pdfreadlib.handler.JsonHandler;
import com.bratevel.pdfreadlib.handler.ResultHandler;

import org.json.JSONObject;

public class LoadDataManager {
    private static LoadDataManager Instance;
    private Context context;
    private s mRequestQueue;

    private LoadDataManager(Context context) {
        this.context = context;
        mRequestQueue = z.a(context, "volley");
        resultHandler = new ResultHandler();
    }

    public static LoadDataManager getInstance(Context c) {
        if (Instance == null) {
            Instance = new LoadDataManager(c);
        }
        return Instance;
    }

    ResultHandler resultHandler;

    public void cancelRequest(p request) {
        request.h();
    }

    public void cancelRequest(String tag) {
        mRequestQueue.a(tag);
    }

    public void doRequest(p request) {
        mRequestQueue.a(request);
    }

    /** 在线阅读总数据 **/
    public void requestOnlieBean(String magazineId,
                                 boolean isNeedCache, Object tag,
                                 final ResultListener listener) {
        String url;
        url = "http://api.example/v1/Magazine/online/id/{$magzineId}/".replace("{$magzineId}", magazineId);
        JSONObject jsonData = JsonHandler.getBaseParameter(context);
        u request = new u(url, jsonData,
                new x<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        OnlieBean result = resultHandler.getOnlieBookBean(response);
                        listener.result(result);
                    }
                }, new w() {
            @Override
            public void onErrorResponse(ac error) {
                listener.result(null);
            }
        });
        request.a(tag);
        mRequestQueue.a(request);
    }

    public interface ResultListener {
        abstract void result(Object arg);
    }
}
