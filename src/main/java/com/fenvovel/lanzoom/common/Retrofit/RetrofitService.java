/*
 * Builds one shared Retrofit client on OkHttp and exposes the app's server endpoints as methods
 * that return Retrofit Call objects. The nested ApiService interface declares each endpoint's HTTP
 * method, its path relative to Command.HTTPS and its reply type. Retrofit generates the
 * implementation once in the constructor, and each public wrapper below forwards its arguments to
 * one generated method, usually the one with the same name. Callers reach the instance through
 * getInstance. No request is sent until the caller runs execute or enqueue on the returned Call,
 * and enqueue callbacks then run on the main looper.
 */
package com.fenvovel.lanzoom.common.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.fenvovel.lanzoom.bean.BaseBean;
import com.fenvovel.lanzoom.bean.ZSAdvert;
import com.fenvovel.lanzoom.bean.ZSBean;
import com.fenvovel.lanzoom.bean.ZSBindStatus;
import com.fenvovel.lanzoom.bean.ZSCode;
import com.fenvovel.lanzoom.bean.ZSDial;
import com.fenvovel.lanzoom.bean.ZSElectricity;
import com.fenvovel.lanzoom.bean.ZSFAQ;
import com.fenvovel.lanzoom.bean.ZSFAQList;
import com.fenvovel.lanzoom.bean.ZSFeedList;
import com.fenvovel.lanzoom.bean.ZSFirmware;
import com.fenvovel.lanzoom.bean.ZSFriend;
import com.fenvovel.lanzoom.bean.ZSHeart;
import com.fenvovel.lanzoom.bean.ZSLoginUser;
import com.fenvovel.lanzoom.bean.ZSNews;
import com.fenvovel.lanzoom.bean.ZSRanking;
import com.fenvovel.lanzoom.bean.ZSReceive;
import com.fenvovel.lanzoom.bean.ZSSendRecord;
import com.fenvovel.lanzoom.bean.ZSStatus;
import com.fenvovel.lanzoom.bean.ZSTVersion;
import com.fenvovel.lanzoom.bean.ZSVideo;
import com.fenvovel.lanzoom.bean.ZSWatchStrap;
import com.fenvovel.lanzoom.common.Command;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Its only state is the generated ApiService, so every caller shares it. Each Call it returns can
 * be executed or enqueued only once; a caller that wants to retry must clone it first.
 */
public class RetrofitService {
    /**
     * Assigned only in the constructor. Each wrapper calls it, so it must be set before any
     * wrapper runs.
     */
    private ApiService apiService;

    /**
     * The constructor is public, so code can also build its own instance; each one gets its own
     * OkHttpClient with its own connection pool, apart from the shared instance.
     */
    public RetrofitService() {
        // Each timeout covers one phase and is not a limit on the whole call. The read timeout
        // limits the gap between bytes, so a large download can take well over 60 seconds as long
        // as data keeps arriving. retryOnConnectionFailure lets OkHttp quietly retry a request
        // after a connection-level failure; true is also OkHttp's default.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL ends in "/". The paths
        // below have no leading slash, so they are added after the base path; a leading "/" would
        // resolve them from the host root instead. Gson turns JSON replies into the declared bean
        // types, while Call<ResponseBody> methods are served by Retrofit's built-in converter and
        // keep the raw bytes.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Command.HTTPS)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                // Replies reach the screens on the main thread, as Retrofit does by itself on Android.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // create returns a dynamic proxy. Retrofit parses each method's annotations on its first
        // call and caches the result, so a bad annotation fails at first use and not here.
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Holder idiom: the JVM initialises this class, and with it the single RetrofitService, only
     * when getInstance first touches it, and class initialisation is thread-safe. If the
     * constructor throws, the first call gets ExceptionInInitializerError and later calls get
     * NoClassDefFoundError.
     */
    private static final class LazyHolder {
        private final static RetrofitService retrofitService = new RetrofitService();
    }

    /**
     * Every call returns the same object, created lazily on the first call.
     */
    public static RetrofitService getInstance() {
        return LazyHolder.retrofitService;
    }

    public interface ApiService {


        @GET
        Call<BaseBean<ZSBean<ZSFirmware>>> getFirmware(@Url String url);

        @GET
        Call<ResponseBody> DownloadFirmware(@Url String url);

        @GET("lm/get_code")
        Call<BaseBean<ZSBean<ZSCode>>> getCode(@QueryMap Map<String, String> param);

        @GET("lm/friend_list")
        Call<BaseBean<ZSBean<List<ZSFriend>>>> getFriendList(@QueryMap Map<String, String> param);

        /**
         * Even changes such as delete, add and edit go out as GET requests, so their parameters
         * travel in the query string and not in a body.
         */
        @GET("lm/del_friend")
        Call<BaseBean> deleteFriend(@QueryMap Map<String, String> param);

        @GET("lm/add_friend")
        Call<BaseBean> addFriend(@QueryMap Map<String, String> param);

        @GET("lm/edit_friend")
        Call<BaseBean> editFriend(@QueryMap Map<String, String> param);

        @GET("lm/send_phone")
        Call<BaseBean<ZSBean<ZSSendRecord>>> sendPhone(@QueryMap Map<String, String> param);

        @GET("lm/send_mail")
        Call<BaseBean<ZSBean<ZSSendRecord>>> sendMail(@QueryMap Map<String, String> param);

        @GET("lm/send_weixin")
        Call<BaseBean<ZSBean<ZSSendRecord>>> sendWeixin(@QueryMap Map<String, String> param);

        @GET("lm/send_record")
        Call<BaseBean<ZSBean<List<ZSSendRecord>>>> getSendRecord(@QueryMap Map<String, String> param);

        @GET("lm/qcate_list")
        Call<BaseBean<ZSBean<List<ZSFAQList>>>> getFAQ(@QueryMap Map<String, String> param);

        @GET("lm/quecate_list")
        Call<BaseBean<ZSBean<List<ZSFAQ>>>> getFAQList(@QueryMap Map<String, String> param);

        @GET("lm/dial_img")
        Call<BaseBean<ZSBean<ZSDial>>> getDialImg(@QueryMap Map<String, String> param);

        @Multipart
        @POST("lm/deal_upload")
        Call<BaseBean<ZSBean>> uploadHead(@Part List<MultipartBody.Part> part);

        /**
         * Sends a single part to the same path as uploadHead, with the same raw ZSBean reply type.
         */
        @Multipart
        @POST("lm/deal_upload")
        Call<BaseBean<ZSBean>> uploadFile(@Part MultipartBody.Part part);

        /**
         * Same full-body buffering as DownloadFirmware. The URL replaces the base URL just as in
         * getFirmware.
         */
        @GET
        Call<ResponseBody> DownloadImg(@Url String url);

        @GET("lm/add_feedback")
        Call<BaseBean> feedBack(@QueryMap Map<String, String> param);

        @GET("lm/del_feed")
        Call<BaseBean> deleteFeedback(@QueryMap Map<String, String> param);

        @GET("lm/feed_list")
        Call<BaseBean<ZSBean<List<ZSFeedList>>>> feedList(@QueryMap Map<String, String> param);

        @GET("lm/is_new")
        Call<BaseBean<ZSBean<ZSNews>>> hasNew(@QueryMap Map<String, String> param);

        @GET("lm/get_video")
        Call<BaseBean<ZSBean<List<ZSVideo>>>> videoList(@QueryMap Map<String, String> param);

        /**
         * Data is a plain list of strings, parsed by Gson straight from the JSON array.
         */
        @GET("lm/backGroundPic")
        Call<BaseBean<ZSBean<List<String>>>> backGroudnList(@QueryMap Map<String, String> param);

        @GET("lm/click_num")
        Call<BaseBean> clickNum(@QueryMap Map<String, String> param);

        /**
         * Paths without the "lm/" prefix sit directly under the base URL, so "fetch_version"
         * resolves to the base URL followed by fetch_version.
         */
        @GET("fetch_version")
        Call<BaseBean<ZSBean<ZSTVersion>>> getVersion(@QueryMap Map<String, String> param);

        @GET("report")
        Call<BaseBean> report(@QueryMap Map<String, String> param);

        @GET("report_fetch")
        Call<BaseBean> report_fetch(@QueryMap Map<String, String> param);

        @GET("device_token")
        Call<BaseBean> device_token(@QueryMap Map<String, String> param);

        @GET("lm/dial_list")
        Call<BaseBean<ZSBean<List<ZSDial>>>> getDialList(@QueryMap Map<String, String> param);

        @GET("check_captcha")
        Call<BaseBean<ZSBean<ZSLoginUser>>> check_captcha(@QueryMap Map<String, String> param);

        @GET("user_login")
        Call<BaseBean<ZSBean<ZSLoginUser>>> user_login(@QueryMap Map<String, String> param);

        @GET("new_user_login")
        Call<BaseBean<ZSBean<ZSLoginUser>>> new_user_login(@QueryMap Map<String, String> param);

        @GET("send_code")
        Call<BaseBean> send_code(@QueryMap Map<String, String> param);

        @GET("new_send_code")
        Call<BaseBean> new_send_code(@QueryMap Map<String, String> param);

        @GET("register")
        Call<BaseBean<ZSBean<ZSLoginUser>>> register(@QueryMap Map<String, String> param);

        @GET("find_password")
        Call<BaseBean> find_password(@QueryMap Map<String, String> param);

        @GET("bind_status")
        Call<BaseBean<ZSBean<ZSStatus>>> bind_status(@QueryMap Map<String, String> param);

        @GET("bind")
        Call<BaseBean<ZSBean<ZSLoginUser>>> bind(@QueryMap Map<String, String> param);

        @GET("lm/strap_list")
        Call<BaseBean<ZSBean<List<ZSWatchStrap>>>> strap_list(@QueryMap Map<String, String> param);

        @GET("lm/change_strap")
        Call<BaseBean> change_strap(@QueryMap Map<String, String> param);

        @GET("set_test_ranking")
        Call<BaseBean<ZSBean<ZSRanking>>> set_test_ranking(@QueryMap Map<String, String> param);

        @GET("get_test_ranking")
        Call<BaseBean<ZSBean<ZSRanking>>> get_test_ranking(@QueryMap Map<String, String> param);

        @GET("set_electricity")
        Call<BaseBean<ZSBean<ZSElectricity>>> set_electricity(@QueryMap Map<String, String> param);

        @GET("get_advertising")
        Call<BaseBean<ZSBean<ZSAdvert>>> get_advertising(@QueryMap Map<String, String> param);

        /**
         * The "lzFingerHeart/" paths form a third group under the base URL, alongside "lm/" and
         * the unprefixed ones.
         */
        @GET("lzFingerHeart/get_bind_status")
        Call<BaseBean<ZSBean<ZSBindStatus>>> get_bind_status(@QueryMap Map<String, String> param);

        @GET("lzFingerHeart/bind_phone")
        Call<BaseBean<ZSBean<ZSBindStatus>>> bind_phone(@QueryMap Map<String, String> param);

        @GET("lzFingerHeart/unbind_phone")
        Call<BaseBean> unbind_phone(@QueryMap Map<String, String> param);

        @GET("lzFingerHeart/send_info")
        Call<BaseBean> send_info(@QueryMap Map<String, String> param);

        @GET("lzFingerHeart/get_info")
        Call<BaseBean<ZSBean<ZSHeart>>> get_info(@QueryMap Map<String, String> param);

        @GET("login_feedback")
        Call<BaseBean> login_feedback(@QueryMap Map<String, String> param);

        @GET("get_receive_status")
        Call<BaseBean<ZSBean<ZSReceive>>> get_receive_status(@QueryMap Map<String, String> param);
    }

    /**
     * The parameter named upgrade is used as the full request URL, so it must be absolute or
     * relative to Command.HTTPS.
     */
    public Call<BaseBean<ZSBean<ZSFirmware>>> getFirmware(String upgrade) {
        return apiService.getFirmware(upgrade);
    }

    public Call<ResponseBody> DownloadFirmware(String url) {
        return apiService.DownloadFirmware(url);
    }

    /**
     * The wrappers from here on pass the map straight through unchanged, so the caller's keys
     * decide the whole query string.
     */
    public Call<BaseBean<ZSBean<ZSCode>>> getCode(Map<String, String> param) {
        return apiService.getCode(param);
    }

    public Call<BaseBean<ZSBean<List<ZSFriend>>>> getFriendList(Map<String, String> param) {
        return apiService.getFriendList(param);
    }

    public Call<BaseBean> deleteFriend(Map<String, String> param) {
        return apiService.deleteFriend(param);
    }

    public Call<BaseBean> addFriend(Map<String, String> param) {
        return apiService.addFriend(param);
    }

    public Call<BaseBean> editFriend(Map<String, String> param) {
        return apiService.editFriend(param);
    }

    public Call<BaseBean<ZSBean<ZSSendRecord>>> sendPhone(Map<String, String> param) {
        return apiService.sendPhone(param);
    }

    public Call<BaseBean<ZSBean<ZSSendRecord>>> sendMail(Map<String, String> param) {
        return apiService.sendMail(param);
    }

    public Call<BaseBean<ZSBean<ZSSendRecord>>> sendWeixin(Map<String, String> param) {
        return apiService.sendWeixin(param);
    }

    public Call<BaseBean<ZSBean<List<ZSSendRecord>>>> getSendRecord(Map<String, String> param) {
        return apiService.getSendRecord(param);
    }

    public Call<BaseBean<ZSBean<List<ZSFAQList>>>> getFAQ(Map<String, String> param) {
        return apiService.getFAQ(param);
    }

    public Call<BaseBean<ZSBean<List<ZSFAQ>>>> getFAQList(Map<String, String> param) {
        return apiService.getFAQList(param);
    }

    public Call<BaseBean<ZSBean<ZSDial>>> getDialImg(Map<String, String> param) {
        return apiService.getDialImg(param);
    }

    /**
     * Accepts a list, so several parts can go in one request; an empty list adds no parts.
     */
    public Call<BaseBean<ZSBean>> uploadHead(List<MultipartBody.Part> part) {
        return apiService.uploadHead(part);
    }

    /**
     * For a single part; it sends to the same endpoint as uploadHead.
     */
    public Call<BaseBean<ZSBean>> uploadFile(MultipartBody.Part part) {
        return apiService.uploadFile(part);
    }

    public Call<ResponseBody> DownloadImg(String url) {
        return apiService.DownloadImg(url);
    }

    public Call<BaseBean> feedBack(Map<String, String> param) {
        return apiService.feedBack(param);
    }

    public Call<BaseBean> deleteFeedback(Map<String, String> param) {
        return apiService.deleteFeedback(param);
    }

    public Call<BaseBean<ZSBean<List<ZSFeedList>>>> feedList(Map<String, String> param) {
        return apiService.feedList(param);
    }

    public Call<BaseBean<ZSBean<ZSNews>>> hasNew(Map<String, String> param) {
        return apiService.hasNew(param);
    }

    public Call<BaseBean<ZSBean<List<ZSVideo>>>> videoList(Map<String, String> param) {
        return apiService.videoList(param);
    }

    public Call<BaseBean<ZSBean<List<String>>>> backGroudnList(Map<String, String> param) {
        return apiService.backGroudnList(param);
    }

    public Call<BaseBean> clickNum(Map<String, String> param) {
        return apiService.clickNum(param);
    }

    public Call<BaseBean<ZSBean<ZSTVersion>>> getVersion(Map<String, String> param) {
        return apiService.getVersion(param);
    }

    public Call<BaseBean> report(Map<String, String> param) {
        return apiService.report(param);
    }

    public Call<BaseBean> report_fetch(Map<String, String> param) {
        return apiService.report_fetch(param);
    }

    public Call<BaseBean> device_token(Map<String, String> param) {
        return apiService.device_token(param);
    }

    public Call<BaseBean<ZSBean<List<ZSDial>>>> getDialList(Map<String, String> param) {
        return apiService.getDialList(param);
    }

    public Call<BaseBean<ZSBean<ZSLoginUser>>> check_captcha(Map<String, String> param) {
        return apiService.check_captcha(param);
    }

    /**
     * Sends to the new_user_login path and not to user_login, so callers of this wrapper reach
     * that endpoint. Both interface methods declare the same ZSLoginUser reply type.
     */
    public Call<BaseBean<ZSBean<ZSLoginUser>>> user_login(Map<String, String> param) {
        return apiService.new_user_login(param);
    }

    /**
     * Routed to new_send_code in the same way, so the interface's send_code path is not reached
     * through this wrapper.
     */
    public Call<BaseBean> send_code(Map<String, String> param) {
        return apiService.new_send_code(param);
    }

    public Call<BaseBean<ZSBean<ZSLoginUser>>> register(Map<String, String> param) {
        return apiService.register(param);
    }

    public Call<BaseBean> find_password(Map<String, String> param) {
        return apiService.find_password(param);
    }

    public Call<BaseBean<ZSBean<ZSStatus>>> bind_status(Map<String, String> param) {
        return apiService.bind_status(param);
    }

    public Call<BaseBean<ZSBean<ZSLoginUser>>> bind(Map<String, String> param) {
        return apiService.bind(param);
    }

    public Call<BaseBean<ZSBean<List<ZSWatchStrap>>>> strap_list(Map<String, String> param) {
        return apiService.strap_list(param);
    }

    public Call<BaseBean> change_strap(Map<String, String> param) {
        return apiService.change_strap(param);
    }

    /**
     * Like set_electricity below, this "set" call is also a GET, and the server's reply comes back
     * as a ZSRanking.
     */
    public Call<BaseBean<ZSBean<ZSRanking>>> set_test_ranking(Map<String, String> param) {
        return apiService.set_test_ranking(param);
    }

    public Call<BaseBean<ZSBean<ZSRanking>>> get_test_ranking(Map<String, String> param) {
        return apiService.get_test_ranking(param);
    }

    public Call<BaseBean<ZSBean<ZSElectricity>>> set_electricity(Map<String, String> param) {
        return apiService.set_electricity(param);
    }

    public Call<BaseBean<ZSBean<ZSAdvert>>> get_advertising(Map<String, String> param) {
        return apiService.get_advertising(param);
    }

    public Call<BaseBean<ZSBean<ZSBindStatus>>> get_bind_status(Map<String, String> param) {
        return apiService.get_bind_status(param);
    }

    /**
     * bind_phone and get_bind_status share the ZSBindStatus reply type, so a bind reply can be
     * read with the same fields as a status query.
     */
    public Call<BaseBean<ZSBean<ZSBindStatus>>> bind_phone(Map<String, String> param) {
        return apiService.bind_phone(param);
    }

    public Call<BaseBean> unbind_phone(Map<String, String> param) {
        return apiService.unbind_phone(param);
    }

    public Call<BaseBean> send_info(Map<String, String> param) {
        return apiService.send_info(param);
    }

    public Call<BaseBean<ZSBean<ZSHeart>>> get_info(Map<String, String> param) {
        return apiService.get_info(param);
    }

    public Call<BaseBean> login_feedback(Map<String, String> param) {
        return apiService.login_feedback(param);
    }

    /**
     * Last wrapper. As with all the others, the request only runs once the caller executes or
     * enqueues the Call, and an enqueued reply arrives on the main thread.
     */
    public Call<BaseBean<ZSBean<ZSReceive>>> get_receive_status(Map<String, String> param) {
        return apiService.get_receive_status(param);
    }
}
