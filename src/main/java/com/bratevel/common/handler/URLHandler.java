/*
 * Maps each server operation to an endpoint under one fixed host and version path. Path
 * placeholders written as {$name} are filled with String.replace. The caller's request body is
 * then posted through the instance's ApiClient, and its string result is returned as is. Nothing
 * is parsed or cached here. Methods differ only in the path template, in which arguments fill its
 * placeholders, and in argument order. Some methods take (body, id) and others (id, body), and
 * since both are Strings a swap still compiles.
 */
package com.bratevel.common.handler;

import com.bratevel.common.net.ApiClient;

public class URLHandler {
    /**
     * Each URLHandler creates its own client when constructed. All methods of that instance post
     * through it.
     */
    private ApiClient apiClient = new ApiClient();

    public String getInfoEntryBean(String info_url, String params) {
        // The caller supplies the complete URL. No template is applied.
        return apiClient.http_single_post(info_url, params);
    }

    public String getMagCategory(String params, String id, String key, String forder) {
        String url1 = "http://public.reader.example/v1/Magazine/lists/id/{$id}/type/{$type}/sortby/{$sortby}";
        // String.replace swaps every literal occurrence, and a null argument throws
        // NullPointerException. For example, id "5", key "hot" and forder "time" give the path
        // tail id/5/type/hot/sortby/time.
        url1 = url1.replace("{$id}", id);
        url1 = url1.replace("{$type}", key);
        url1 = url1.replace("{$sortby}", forder);
        return apiClient.http_single_post(url1, params);
    }

    public String getBookCategory(String params, String id, String key, String forder) {
        String url1 = "http://public.reader.example/v1/Book/lists/id/{$id}/type/{$type}/sortby/{$sortby}";
        url1 = url1.replace("{$id}", id);
        url1 = url1.replace("{$type}", key);
        url1 = url1.replace("{$sortby}", forder);
        return apiClient.http_single_post(url1, params);
    }

    public String getReCommendbean(String params, String id) {

        String url1 = "http://public.reader.example/v1/Magazine/recommended/type/{$type}";
        // The parameter named id fills the {$type} segment, not an id segment.
        url1 = url1.replace("{$type}", id);
        return apiClient.http_single_post(url1, params);
    }

    public String getMagzineDes(String params, String magzine_id) {
        String url_mag = "http://public.reader.example/v1/Magazine/issue/id/{$id}/";
        // "issue" and "download" paths differ only in that segment, for both magazines and books.
        // The book variants reuse the magzine_id parameter name.
        url_mag = url_mag.replace("{$id}", magzine_id);
        return apiClient.http_single_post(url_mag, params);
    }

    public String getMagzineOffline(String params, String magzine_id) {
        String url_mag = "http://public.reader.example/v1/Magazine/download/id/{$id}/";
        url_mag = url_mag.replace("{$id}", magzine_id);
        return apiClient.http_single_post(url_mag, params);
    }

    public String getBookDes(String params, String magzine_id) {
        String url_mag = "http://public.reader.example/v1/Book/issue/id/{$id}/";
        url_mag = url_mag.replace("{$id}", magzine_id);
        return apiClient.http_single_post(url_mag, params);
    }

    public String getBookOffline(String params, String magzine_id) {
        String url_mag = "http://public.reader.example/v1/Book/download/id/{$id}/";
        url_mag = url_mag.replace("{$id}", magzine_id);
        return apiClient.http_single_post(url_mag, params);
    }

    public String getUserBean(String url) {
        // The argument named url is posted as the request body to the fixed login path. No
        // placeholder is filled.
        return apiClient.http_single_post("http://public.reader.example/v1/User/login/", url);
    }

    public String getRegisterUserBean(String url) {
        String params_url_register = "http://public.reader.example/v1/User/register/";
        // As with login, the single argument is the POST body, not part of the address.
        return apiClient.http_single_post(params_url_register, url);
    }

    public String getUserInfo(String id, String url) {
        String url_userinfo = "http://public.reader.example/v1/User/profile/id/{$id}";
        // The first argument goes into the path. The second, named url, is the body.
        url_userinfo = url_userinfo.replace("{$id}", id);
        return apiClient.http_single_post(url_userinfo, url);
    }

    public String getFollow(String params, String id) {
        String follow_url = "http://public.reader.example/v1/User/follow/id/{$id}";
        follow_url = follow_url.replace("{$id}", id);
        return apiClient.http_single_post(follow_url, params);
    }

    public String getOrder(String params, String id, int magazine) {
        String order_url = "http://public.reader.example/v1/User/order/id/{$id}/pay/{$pay}";
        order_url = order_url.replace("{$id}", id);
        // The int is turned into text for the pay segment. For example, id "3" and magazine 1 give
        // id/3/pay/1.
        order_url = order_url.replace("{$pay}", String.valueOf(magazine));
        return apiClient.http_single_post(order_url, params);
    }

    public String getBuyed(String params, String id) {
        String buyshelf_url = "http://public.reader.example/v1/User/bookshelf/id/{$id}";
        buyshelf_url = buyshelf_url.replace("{$id}", id);
        return apiClient.http_single_post(buyshelf_url, params);
    }

    public String getFav(String params, String id) {
        String fav_url = "http://public.reader.example/v1/User/fav/id/{$id}";
        fav_url = fav_url.replace("{$id}", id);
        return apiClient.http_single_post(fav_url, params);
    }

    public String getSearch(String words, String params) {
        String url = "http://public.reader.example/v1/Magazine/search/key/{$key}";
        // The search words are substituted into the path exactly as given, with no escaping
        // applied here.
        url = url.replace("{$key}", words);
        return apiClient.http_single_post(url, params);
    }

    public String getCategoryByMagResult(String url) {
        // Fixed category path. The argument, though named url, is the request body.
        return apiClient.http_single_post("http://public.reader.example/v1/Magazine/category/", url);
    }

    public String getCommentBean(String params, String magId) {
        String com_url = "http://public.reader.example/v1/Magazine/comment/id/{$id}";
        com_url = com_url.replace("{$id}", magId);
        return apiClient.http_single_post(com_url, params);
    }

    public String getBookCommentBean(String params, String magId) {
        String com_url = "http://public.reader.example/v1/Book/comment/id/{$id}";
        com_url = com_url.replace("{$id}", magId);
        return apiClient.http_single_post(com_url, params);
    }

    public String getCategoryByBookResult(String params) {
        return apiClient.http_single_post("http://public.reader.example/v1/Book/category/", params);
    }

    public String getArticleList(String params) {
        return apiClient.http_single_post("http://public.reader.example/v1/Article/lists/", params);
    }

    public String getArticleDetail(String params, String articalId) {
        // The type segment is fixed to html. Only the article id varies.
        String artical_url = "http://public.reader.example/v1/Article/read/id/{$id}/type/html";
        artical_url = artical_url.replace("{$id}", articalId);
        return apiClient.http_single_post(artical_url, params);
    }

    public String getArticleBeansBuyMagId(String params, String id) {
        // The same Article/lists path as getArticleList, but with an id segment added.
        String ArticleBeansBuyMagId = "http://public.reader.example/v1/Article/lists/id/{$id}/";
        ArticleBeansBuyMagId = ArticleBeansBuyMagId.replace("{$id}", id);
        return apiClient.http_single_post(ArticleBeansBuyMagId, params);
    }

    public String getMagReCommon(String params, String id) {
        String MagReCommon_url = "http://public.reader.example/v1/Magazine/related/id/{$id}/";
        MagReCommon_url = MagReCommon_url.replace("{$id}", id);
        return apiClient.http_single_post(MagReCommon_url, params);
    }

    public String getBookReCommon(String params, String id) {
        String BookReCommon_url = "http://public.reader.example/v1/Book/related/id/{$id}/";
        BookReCommon_url = BookReCommon_url.replace("{$id}", id);
        return apiClient.http_single_post(BookReCommon_url, params);
    }

    public String getMagzineOverdue(String params, String brandId) {
        // The brand id fills the id segment of the overdue path.
        String getMagzineOverdue_url = "http://public.reader.example/v1/Magazine/overdue/id/{$id}/";
        getMagzineOverdue_url = getMagzineOverdue_url.replace("{$id}", brandId);
        return apiClient.http_single_post(getMagzineOverdue_url, params);
    }

    public String deleteOrder(String deleteOrderJson, String payId) {
        String deleteOrder_url = "http://public.reader.example/v1/User/delorder/id/{$id}";
        // The payment id goes into the path and the JSON argument is the body, so the argument
        // order is (body, id).
        deleteOrder_url = deleteOrder_url.replace("{$id}", payId);
        return apiClient.http_single_post(deleteOrder_url, deleteOrderJson);
    }


    public String getRechargeRecord(String id, String js) {
        String getRechargeRecord_url = "http://public.reader.example/v1/User/recharge/id/{$id}";
        // Argument order here is (id, body), the reverse of buyMagBycar and buyBookBycar.
        getRechargeRecord_url = getRechargeRecord_url.replace("{$id}", id);
        return apiClient.http_single_post(getRechargeRecord_url, js);
    }

    public String postJiHuoVip(String id, String js) {
        String jiHuoVip_url = "http://public.reader.example/v1/User/vip/id/{$id}";
        jiHuoVip_url = jiHuoVip_url.replace("{$id}", id);
        return apiClient.http_single_post(jiHuoVip_url, js);
    }

    public String buyMagBycar(String js, String id) {
        String buyMagBycar_url = "http://public.reader.example/v1/User/buymagbycard/id/{$id}";
        // Argument order is (body, id), the reverse of getRechargeRecord and postJiHuoVip.
        buyMagBycar_url = buyMagBycar_url.replace("{$id}", id);

        return apiClient.http_single_post(buyMagBycar_url, js);
    }

    public String buyBookBycar(String js, String id) {
        String buyBookBycar_url = "http://public.reader.example/v1/User/buybookbycard/id/{$id}";
        buyBookBycar_url = buyBookBycar_url.replace("{$id}", id);
        return apiClient.http_single_post(buyBookBycar_url, js);

    }
    public String addComment(String params,String userId){
        String url = "http://public.reader.example/v1/User/comment/id/{$userId}";
        // This template uses the token {$userId} rather than {$id}, so the replace must target
        // that exact token or the placeholder stays in the URL.
        url = url.replace("{$userId}",userId);
        return apiClient.http_single_post(url, params);
    }

}
