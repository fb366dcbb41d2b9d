/*
 * Sends form, multipart and query-string requests to one API host and wraps each outcome in an
 * HttpResult whose ResultEnum tells callers what happened. Each request method appends the stored
 * JSESSIONID cookie from DataServiceImpl to the caller's cookie list and builds a Cookie header
 * from that list. It then executes on a fresh client from getClient, and on a 200 reply lets
 * handleSetCookie capture a session id if none is stored yet. Text or JSON bodies are parsed into
 * a JSON object, and other bodies are handed back as a raw stream. Api and ApiList supply endpoint
 * URLs and image URLs built from relative names.
 */
package com.bradevo.android.util;

import android.util.Log;

import com.bradevo.android.service.impl.DataServiceImpl;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    /**
     * Number of attempts each request loop makes. At 1 the loop body runs once, so a continue
     * after a failure ends the loop instead of trying again.
     */
    private static final int retry = 1;

    /**
     * Pause in milliseconds after an exception in the form post, taken before the loop re-checks
     * its counter.
     */
    private static final int retry_time = 2000;

    /**
     * POST请求，api为请求路径，param为业务参数，cookies会附加会话cookie后一起发送。
     */
    public static HttpResult post(Api api, List<NameValuePair> param, List<NameValuePair> cookies) {
        // Keeps the request parameters on the result so callers can read back what was sent.
        HttpResult result = new HttpResult(param);
        int i = retry;

        // A null list is replaced so the session cookie can still be added. A non-null list is
        // changed in place, so a list the caller reuses gains one more copy of the session cookie
        // on each call.
        if (cookies == null) {
            cookies = new ArrayList<NameValuePair>();
        }

        if (DataServiceImpl.getAuKeyCookie() != null) {
            cookies.add(DataServiceImpl.getAuKeyCookie());
        }

        // Built once outside the loop, so every attempt resends the same URL.
        HttpPost httppost = new HttpPost(api.getPath());

        // Post-decrement tests the old value: with i at 1 the body runs once and i ends at 0.
        while ((i--) > 0) {
            try {
                UrlEncodedFormEntity enter = null;
                Log.v("api", api.getPath());
                if (param != null) {
                    // Parameters are form-encoded as UTF-8. With null param no body is attached.
                    enter = new UrlEncodedFormEntity(param, "UTF-8");
                    httppost.setEntity(enter);
                }

                if (cookies != null) {
                    // Each cookie becomes name=value followed by a semicolon, e.g. a=1 and
                    // JSESSIONID=x give a=1;JSESSIONID=x;.
                    String cookieStr = "";
                    for (NameValuePair cookie : cookies) {
                        cookieStr += cookie.getName() + "=" + cookie.getValue() + ";";
                    }
                    httppost.setHeader("Cookie", cookieStr);
                    Log.v("Cookie-Param:", cookieStr);
                }

                HttpClient httpclient = getClient();

                // Connection failures and timeouts from getClient's settings throw here and end in
                // the catch as IO_ERROR.
                HttpResponse response = httpclient.execute(httppost);

                // Any status other than 200 marks NET_WORK_ERROR and skips body handling and
                // cookie capture.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    result.setResultEnum(ResultEnum.NET_WORK_ERROR);
                    continue;
                }

                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    result.setResultEnum(ResultEnum.OTHER);
                    break;
                }

                // Session capture runs only after a 200 with a body, so error responses cannot set
                // the stored cookie.
                handleSetCookie(response);

                // Any content type containing text or json is read fully as a UTF-8 string.
                // Anything else is left as an unread stream for the caller.
                if (entity.getContentType().getValue().contains("text")
                        || entity.getContentType().getValue().contains("json")) {
                    // SUCCESS must be set before setContent, because setContent replaces it with
                    // NULL_RESULT when the body is not a JSON object.
                    result.setResultEnum(ResultEnum.SUCCESS);
                    result.setContent(EntityUtils.toString(entity, "UTF-8"));
                    Log.v("HttpHelper : result", result.getContent().toString());
                } else {
                    result.setResultEnum(ResultEnum.SUCCESS);
                    result.setStream(response.getEntity().getContent());
                }
                break;
            } catch (Exception e) {
                // Any exception, including a parse or cookie substring failure, is recorded as
                // IO_ERROR.
                result.setResultEnum(ResultEnum.IO_ERROR);
                Log.v("Http-Error1:", result.getResultEnum().name());
                try {
                    Thread.sleep(retry_time);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }
        }

        // Only the final state is logged. This overload returns the same result object on every
        // path and never returns null.
        if ((result.getResultEnum() != HttpHelper.ResultEnum.SUCCESS)) {
            Log.v("Http-Error2:", result.getResultEnum().name());
        }
        return result;

    }
    
    /**
     * Uploads one file as a multipart body under the part name upfile, sending cookies the same
     * way as the form post. Any exception makes it return null instead of a result, and no
     * parameters are kept on the result. A 200 whose body is neither text nor JSON leaves
     * resultEnum unset.
     */
    public static HttpResult post(Api api, File file, List<NameValuePair> cookies) {
        HttpResult result = new HttpResult();
        int i = retry;
        if (cookies == null) {
            cookies = new ArrayList<NameValuePair>();
        }
        if (DataServiceImpl.getAuKeyCookie() != null) {
            cookies.add(DataServiceImpl.getAuKeyCookie());
        }

        HttpPost httppost = new HttpPost(api.getPath());

        while ((i--) > 0) {
            try {

                Log.v("api", api.getPath());

                if (cookies != null) {
                    String cookieStr = "";
                    for (NameValuePair cookie : cookies) {
                        cookieStr += cookie.getName() + "=" + cookie.getValue() + ";";
                    }
                    httppost.setHeader("Cookie", cookieStr);
                    Log.v("Cookie-Param:", cookieStr);
                }

                HttpClient httpclient = getClient();

                // Any failure while building or sending the multipart body lands in the catch
                // below.
                FileBody bin = new FileBody(file);

                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("upfile", bin);

                httppost.setEntity(reqEntity);

                HttpResponse response = httpclient.execute(httppost);

                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                	Log.v("status","请求响应失败");
                	result.setResultEnum(ResultEnum.NET_WORK_ERROR);
                	continue;
                }else{
					Log.v("status","请求响应成功");
				}
                HttpEntity entity = response.getEntity();

                handleSetCookie(response);

                if (entity.getContentType().getValue().contains("text")
                        || entity.getContentType().getValue().contains("json")) {
                    result.setResultEnum(ResultEnum.SUCCESS);
                    result.setContent(EntityUtils.toString(entity, "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Callers of this overload must check for a null result, not only its ResultEnum.
                result = null;
                break;
            }
        }

        return result;

    }

    /**
     * Takes a full URL string rather than an Api, so no host prefix is added. On an exception it
     * records IO_ERROR without logging or pausing.
     */
    public static HttpResult get(String api, List<NameValuePair> param, List<NameValuePair> cookies) {
        HttpResult result = new HttpResult(param);
        int i = retry;
        while ((i--) > 0) {
            try {
                // Parameters go into a UTF-8 query string, e.g. api x with a=1 and b=2 becomes
                // x?a=1&b=2. A null or empty list leaves the URL unchanged.
                HttpGet httpget = new HttpGet(param == null || param.isEmpty() ? api
                        : api + "?" + URLEncodedUtils.format(param, "UTF-8"));
                if (cookies == null) {
                    cookies = new ArrayList<NameValuePair>();
                }

                // Because this runs inside the loop, each attempt appends another copy of the
                // session cookie. With one attempt, only one copy is added.
                if (DataServiceImpl.getAuKeyCookie() != null) {
                    cookies.add(DataServiceImpl.getAuKeyCookie());
                }

                if (cookies != null) {
                    String cookieStr = "";
                    for (NameValuePair cookie : cookies) {
                        cookieStr += cookie.getName() + "=" + cookie.getValue() + ";";
                    }
                    httpget.setHeader("Cookie", cookieStr);
                    Log.v("Cookie-Param:", cookieStr);
                }

                HttpClient httpclient = getClient();

                HttpResponse response = httpclient.execute(httpget);

                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    result.setResultEnum(ResultEnum.NET_WORK_ERROR);
                    continue;
                }

                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    result.setResultEnum(ResultEnum.OTHER);
                    break;
                }

                handleSetCookie(response);

                if (entity.getContentType().getValue().contains("text")
                        || entity.getContentType().getValue().contains("json")) {
                    result.setResultEnum(ResultEnum.SUCCESS);
                    result.setContent(EntityUtils.toString(entity, "UTF-8"));
                } else {
                    result.setResultEnum(ResultEnum.SUCCESS);
                    result.setStream(response.getEntity().getContent());
                }

                break;
            } catch (Exception e) {
                result.setResultEnum(ResultEnum.IO_ERROR);
            }
        }

        return result;
    }

    /**
     * Stores a session id only while none is stored, so once one is kept, later responses are
     * ignored.
     */
    private static void handleSetCookie(HttpResponse response) {
        // 只取JSESSIONID，且仅在尚未保存时设置
        if (DataServiceImpl.getAuKeyCookie() == null) {
            Header[] headers = response.getHeaders("Set-Cookie");
            // The stored-cookie check happens once before this loop, so if one response has
            // several matching headers, the last one wins.
            for (Header header : headers) {
                int startIndex = header.getValue().indexOf("JSESSIONID=");
                // 11 is the length of JSESSIONID=, so with the marker at index 0 the id spans
                // characters 11 to 43. If fewer than 32 characters follow the marker, substring
                // throws, and the calling request method's catch handles it.
                if (startIndex >= 0) {
                    // 取"JSESSIONID="之后的32位
                    String auKey = header.getValue().substring(startIndex + 11, startIndex + 43);
                    // Kept globally in DataServiceImpl, so every later request from any of these
                    // methods carries this id.
                    DataServiceImpl.setAuKeyCookie(new BasicNameValuePair("JSESSIONID", auKey));
                }

            }
        }
    }

    /**
     * Creates a new client with its own thread-safe connection manager on each call, so
     * connections are not pooled across requests.
     */
    public static HttpClient getClient() {
        HttpParams params = new BasicHttpParams();

        // 设置一些基本参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // Sends Expect: 100-continue on requests with a body, so the server can refuse before the
        // body is uploaded.
        HttpProtocolParams.setUseExpectContinue(params, true);

        HttpProtocolParams
                .setUserAgent(
                        params,
                        "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

        // 超时设置
        /* 从连接池中取连接的超时时间 */
        ConnManagerParams.setTimeout(params, 1000);
        /* 连接超时 */
        HttpConnectionParams.setConnectionTimeout(params, 2000);
        /* 读取超时 */
        HttpConnectionParams.setSoTimeout(params, 4000);

        // 只注册HTTP模式
        SchemeRegistry schReg = new SchemeRegistry();
        // Only plain http on port 80 is registered, so a URL with any other scheme fails at
        // execute.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // 使用线程安全的连接管理来创建HttpClient
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        // The waits set above are up to 1 s for a pooled connection, 2 s to connect and 4 s
        // between packets while reading.
        return new DefaultHttpClient(conMgr, params);
    }

    /**
     * Callback pair for reporting a finished request's HttpResult as either success or error.
     */
    public static interface HttpRunnable {
        public void onSuccess(HttpResult result);

        public void onError(HttpResult result);
    }

    /**
     * Holds one response outcome. Its setters are private, so only HttpHelper's request methods
     * fill it, while callers read the status, the parsed content or the stream.
     */
    public static class HttpResult {
        private Api api;
        private List<NameValuePair> param;
        private ResultEnum resultEnum;
        /**
         * Set only for text or JSON bodies, and null when that text does not parse as a JSON
         * object.
         */
        private JSON content;
        /**
         * Set only when the body is neither text nor JSON.
         */
        private InputStream stream;
        public static final String VERSIONINFO = "versionInfo";
        public static final String RECOMMENDAPP = "recommendApp";
        public static final String RECOMMENDAPPS = "recommendApps";
        public static final String MAINTYPE = "mainType";
        public static final String MAINTYPES = "mainTypes";
        public static final String SECONDTYPE = "secondType";
        public static final String SECONDTYPES = "secondTypes";
        public static final String XZQH = "xzqh";
        public static final String XZQHS = "xzqhs";
        public static final String MSG = "msg";
        public static final String CONTENT = "content";
        public static final String BUSINESS = "business";
        public static final String BUSINESSES = "businesses";
        public static final String CASHTICKET = "cashTicket";
        public static final String CASHTICKETS = "cashTickets";
        public static final String CASHTICKETFAVORITE = "cashTicketFavorite";
        public static final String CASHTICKETFAVORITES = "cashTicketFavorites";
        public static final String SHOPPINGCART = "shoppingCart";
        public static final String SHOPPINGCARTS = "shoppingCarts";
        public static final String CONSUMEORDER = "consumeOrder";
        public static final String CONSUMEORDERS = "consumeOrders";
        public static final String USER = "user";
        public static final String ID = "id";
        public static final String COUNT = "count";

        public Api getApi() {
            return api;
        }

        public void setApi(Api api) {
            this.api = api;
        }

        private HttpResult(List<NameValuePair> param) {
            this.param = param;
        }

        private HttpResult() {
        }

        public ResultEnum getResultEnum() {
            return resultEnum;
        }

        private void setResultEnum(ResultEnum resultEnum) {
            this.resultEnum = resultEnum;
        }

        public JSON getContent() {
            return content;
        }

        /**
         * JSON.getInstance returns null for null, empty or unparsable text. Any of these
         * overwrites the status with NULL_RESULT, whatever was set before.
         */
        private void setContent(String content) {
            this.content = JSON.getInstance(content);
            if (this.content == null) {
                this.resultEnum = ResultEnum.NULL_RESULT;
            }
        }

        public InputStream getStream() {
            return stream;
        }

        private void setStream(InputStream stream) {
            this.stream = stream;
        }

        public List<NameValuePair> getParam() {
            return param;
        }
    }

    public static enum ResultEnum {
        NET_WORK_ERROR, FAIL_RESULT, SUCCESS, OTHER, IO_ERROR, NULL_RESULT;

        /**
         * Maps a numeric result code to a status: -1 gives FAIL_RESULT, 1 SUCCESS, -100
         * NET_WORK_ERROR and -99 IO_ERROR. Any other code, e.g. 0, gives OTHER, and NULL_RESULT is
         * never returned here.
         */
        public static ResultEnum getInstance(int resultCode) {
            ResultEnum re;
            switch (resultCode) {
                case -1:
                    re = ResultEnum.FAIL_RESULT;
                    break;
                case 1:
                    re = ResultEnum.SUCCESS;
                    break;
                case -100:
                    re = ResultEnum.NET_WORK_ERROR;
                    break;
                case -99:
                    re = ResultEnum.IO_ERROR;
                    break;
                default:
                    re = ResultEnum.OTHER;
                    break;
            }
            return re;
        }
    }

    /**
     * Shared endpoint constants, each a path relative to Api's host. Some field names differ from
     * their paths, e.g. addFavorite sends addCashTicketFavorite and buyNowOrder sends
     * buyNowOrderPay.
     */
    public static class ApiList {

        public static final Api getCashTicketList = new Api("getCashTicketList");
        
        public static final Api getCashTicketById = new Api("getCashTicketById");

        public static final Api getCashTicketByIds = new Api("getCashTicketByIds");

        public static final Api getCashTicketListByBusiness = new Api("getCashTicketListByBusiness");

        public static final Api getCashTicketCountByBusiness = new Api("getCashTicketCountByBusiness");

        public static final Api login = new Api("login");

        public static final Api logout = new Api("logout");

        public static final Api regist = new Api("regist");
        
        public static final Api getVaildCode = new Api("getVaildCode");
        
        public static final Api checkVaildCode = new Api("checkVaildCode");
        
        public static final Api getUserInfo = new Api("getUserInfo");

        public static final Api getMainTypeList = new Api("getMainTypeList");

        public static final Api getSecondTypeList = new Api("getSecondTypeList");

        public static final Api getSearchResultByKeyword = new Api("getSearchResultByKeyword");

        public static final Api getSecondTypeByMainType = new Api("getSecondTypeByMainType");

        public static final Api getBusinessList = new Api("getBusinessList");
        
        public static final Api getBusinessById = new Api("getBusinessById");
        
        public static final Api getBusinessByTypeAndDistrict = new Api("getBusinessByTypeAndDistrict");
        
        public static final Api getCashTicketFavoriteList = new Api("getCashTicketFavoriteList");
        
        public static final Api addFavorite = new Api("addCashTicketFavorite");
        
        public static final Api deleteFavorite = new Api("deleteCashTicketFavorite");

        public static final Api getShoppingCartList = new Api("getShoppingCartList");

        public static final Api getShoppingCartByIds = new Api("getShoppingCartByIds");

        public static final Api addShoppingCart = new Api("addShoppingCart");

        public static final Api deleteShoppingCart = new Api("deleteShoppingCart");

        public static final Api getCityByProvinceId = new Api("getCityByProvinceId");

        public static final Api getRegionByCityId = new Api("getRegionByCityId");

        public static final Api buyNowOrder = new Api("buyNowOrderPay");

        public static final Api completePay = new Api("completePay");

        public static final Api getConsumeOrderByType = new Api("getConsumeOrderByType");

        public static final Api getConsumeOrderById = new Api("getConsumeOrderById");

        public static final Api getConsumeOrderCountByType = new Api("getConsumeOrderCountByType");

        public static final Api getConsumeOrderCashTicketCount = new Api("getConsumeOrderCashTicketCount");

        public static final Api orderPay = new Api("orderPay");
        
        public static final Api sendToPhone = new Api("sendToPhone");
        
        public static final Api add_appUser = new Api("add_appUser");
        
        public static final Api getVersionInfo = new Api("getVersionInfo");
        
        public static final Api getRecommentAppsList = new Api("getRecommentAppsList");
        
        public static final Api updateRecommendAppCount = new Api("updateRecommendAppCount");
    }

    /**
     * Wraps a path that is either a relative endpoint name or a full http URL, and turns it into
     * request or image URLs.
     */
    public static class Api {
        private static final String HOST = "http://www.api-host.example/mobile/";

        private static final String DONATE = "http://www.api-host.example/";

        private static final String IMAGE_DONATE = "http://www.api-host.example/";

        private static final String USER_IMAGE = "http://www.api-host.example/image/user/logo/";

        private static final String CASHTICKET_IMAGE = "http://www.api-host.example/image/cashTicket/logo/";

        private static final String BUSINESS_IMAGE = "http://www.api-host.example/image/business/logo/";
        
        private static final String APP_IMAGE = "http://www.api-host.example/image/app/logo/";

        private String path;

        public Api(String path) {
            this.path = path;
        }

        public String getPath() {
            // Only an http: prefix counts as absolute. For example, login becomes HOST followed by
            // login, while a path starting with https: still gets HOST prepended.
            return path.startsWith("http:") ? path : HOST + path;
        }

        /**
         * The image getters prepend their folder without any prefix check, treating path as a file
         * name under that folder.
         */
        public String getUserImage() {
            return USER_IMAGE + path;
        }

        public String getCashTicketImage() {
            return CASHTICKET_IMAGE + path;
        }

        public String getBusinessImage() {
            return BUSINESS_IMAGE + path;
        }
        public String getAppImage() {
            return APP_IMAGE + path;
        }
    }

}
