/*
 * Turns requests from the app's screens into asynchronous calls to the backend and reports each
 * outcome to a ResultListener, or to a ResultProgressListener for uploads. Each request method
 * builds a string-to-string parameter map from its arguments, from values stored in SPCommon and
 * from Command.getProjectType, passes it to the matching RetrofitService call, enqueues it, and
 * unwraps the BaseBean reply. A flag of 1 means success and usually passes getData().getList() on.
 * A flag of 0 usually passes the server's info text to onError or sends a bare onSuccess(0).
 * Transport failures and missing bodies report a fixed error text. Download methods stream the
 * body to a file in 1 KB chunks, and DownloadApp and DownloadVideo build their own Retrofit client
 * whose progress reports update a TextView.
 */
package com.fenvovel.lanzoom.common.Retrofit;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.veltatra.library.Retrofit.progress.DownloadProgressHandler;
import com.veltatra.library.Retrofit.progress.ProgressHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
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
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.common.Command;
import com.fenvovel.lanzoom.common.SPCommon;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily created singleton. Apart from count, it keeps no state between requests: each method
 * builds its own map and callback, so calls may run at the same time. Results reach the listener
 * through overloads with different shapes. onSuccess() signals success with no payload,
 * onSuccess(x) passes one object, onSuccess(n, x) passes a marker int and an object, and
 * onSuccess(n, x, info, flag) is used by the send methods. Callers must use the overload that the
 * method they call invokes.
 */
public class NetWorkManager {

    /**
     * Holds the single instance. It stays null until the first getInstance call creates it.
     */
    private static NetWorkManager INSTANCE;

    private NetWorkManager() {
        //no instance
    }

    public static NetWorkManager getInstance() {

        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both passed the first check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (NetWorkManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetWorkManager();
                }
            }
        }

        return INSTANCE;
    }


    /**
     * 获取版本号
     *
     * @param resultListener
     */
    public void getVersion(ResultListener resultListener) {
        // The version query sends fixed values for every key except product_type, which comes from
        // Command.getProjectType(4). No caller argument changes the request.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", "0");
        map.put("solid_type", "2");
        map.put("plat_type", "1");
        map.put("app_type", "2");
        map.put("product_type", Command.getProjectType(4));
        Call<BaseBean<ZSBean<ZSTVersion>>> call = RetrofitService.getInstance().getVersion(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSTVersion>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSTVersion>>> call, Response<BaseBean<ZSBean<ZSTVersion>>> response) {
                // Success needs a body whose flag is 1 and a non-null listener. The payload is
                // getData().getList(), a single ZSTVersion and not a list, passed to the
                // one-argument onSuccess.
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    ZSTVersion zstVersion = response.body().getData().getList();
                    resultListener.onSuccess(zstVersion);
                } else {
                    // Any other outcome reports the literal "error": an unsuccessful HTTP status
                    // (Retrofit then leaves body() null), a flag other than 1, or a missing body.
                    // A null listener makes the reply silently ignored.
                    if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSTVersion>>> call, Throwable t) {
                // onFailure covers transport errors and bodies that cannot be converted. Both
                // report the same "error" text as a bad reply, so the listener cannot tell them
                // apart.
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * Guards DownloadApp's done handling so that onSuccess fires once per download. The field
     * belongs to the singleton, so every DownloadApp call shares it. Each call resets it to 0, and
     * a new download started while another runs also re-arms the guard for the older one.
     */
    private int count = 0;//解决下载成功回调两次的猜下

    /**
     * 下载App
     *
     * @param url             下载地址
     * @param resultListener
     * @return
     */
    public Call<ResponseBody> DownloadApp(TextView progressBar, String url, final ResultListener resultListener) {
        // Reset before anything is enqueued, so the first done report of this download can reach
        // the listener.
        count = 0;
        // Builds a dedicated Retrofit with Command.HTTPS as its base. Its OkHttp client comes from
        // ProgressHelper.addProgress(null), so bytes read from the body are reported to the
        // progress handler registered next. The shared RetrofitService client has no such hook.
        DownloadApi downloadService = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Command.HTTPS)
                .client(ProgressHelper.addProgress(null).build())
                .build().create(DownloadApi.class);

        // Registered before the call is enqueued, so the earliest progress reports already find
        // this handler.
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(final long bytesRead, final long contentLength, final boolean done) {
                // View.post runs the Runnable on the UI thread, where TextView updates must
                // happen. bytesRead, contentLength and done are final so the Runnable can capture
                // them.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        //这里就是下载进度，可以随意定义下载进度UI改变
                        progressBar.setEnabled(false);
                        // The percent is computed in float and truncated. For example, bytesRead
                        // 512000 of contentLength 1024000 gives 0.5 × 100, shown as "50%". With
                        // contentLength 0, the first report (0/0 = NaN) casts to 0, and later ones
                        // (x/0 = Infinity) cast to Integer.MAX_VALUE.
                        progressBar.setText((int) (bytesRead * 1.0f / contentLength * 100) + "%");
                        progressBar.setBackgroundResource(R.color.text_color_99);
                        // From 99 percent on, the label switches to the installApk string. For
                        // example, 1018000 of 1024000 bytes is 99.4, which truncates to 99 and
                        // hides the percent.
                        if ((int) (bytesRead * 1.0f / contentLength * 100) >= 99) {
                            progressBar.setText(ResourceHelper.getString(R.string.installApk));
                        }
                        // Only the report marked done can end the download. The first such report
                        // raises count from 0 to 1, and any later one returns before the listener
                        // is touched.
                        if (done) {
                            if (count == 0) {
                                count++;
                            } else {
                                return;
                            }
                            // onResponse never calls onSuccess, so this progress report is the
                            // only place a DownloadApp success is delivered. The empty string
                            // carries no data.
                            resultListener.onSuccess("");
                        }
                    }
                });

            }
        });

        // The request uses the url given by the caller. The returned Call is both enqueued here
        // and handed back to the caller.
        Call<ResponseBody> call = downloadService.DownloadApp(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit returns a null body for non-2xx statuses, so an HTTP error ends here
                // with "error" before any file is touched.
                if (response.body() == null) {
                    resultListener.onError("error");
                    return;
                }
                // try-with-resources closes the response stream even when writing fails.
                try (InputStream is = response.body().byteStream()) {
                    // The APK always goes to the same name in the app's private files directory,
                    // so each download replaces the previous one.
                    File file = new File(App.getInstance().getFilesDir(), "newlanzooms.apk");
                    // Removes the old APK before the new bytes are written.
                    if (file.exists()) {
                        file.delete();
                    }
                    // Both streams are closed when this block ends, the output first, because
                    // resources close in reverse order of declaration.
                    try (FileOutputStream fos = new FileOutputStream(file);
                         BufferedInputStream bis = new BufferedInputStream(is)) {
                        // Copies in 1024-byte chunks. read returns -1 at end of stream, and only
                        // the first len bytes of each chunk are valid, so write uses that length.
                        // A 2500-byte body is written as 1024, 1024 and 452 bytes.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            fos.flush();
                        }
                    }
                } catch (IOException e) {
                    // A read or write error reports "error". The progress handler may already have
                    // reported done before the write fails.
                    e.printStackTrace();
                    resultListener.onError("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures also report "error". count is left as it is, and the next
                // DownloadApp call resets it.
                resultListener.onError("error");
            }
        });
        // Returned so the caller can cancel the download through the Call.
        return call;
    }

    /**
     * 获取固件版本号
     *
     * @param version_name   当前版本
     * @param resultListener
     */
    public void getFirmware(String version_name, ResultListener resultListener) {
        // The firmware query puts its parameters directly into the URL rather than a map. For
        // version_name "1.2" the URL is Command.HTTPS + "get_version?version_name=1.2&type=" +
        // Command.getProjectType(2) + "&product_type=2". The version text is concatenated as
        // given.
        String url = Command.HTTPS + "get_version?version_name=" + version_name + "&type=" + Command.getProjectType(2) + "&product_type=2";
        Call<BaseBean<ZSBean<ZSFirmware>>> call = RetrofitService.getInstance().getFirmware(url);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSFirmware>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSFirmware>>> call, Response<BaseBean<ZSBean<ZSFirmware>>> response) {
                // Unlike getVersion, this check also requires getData() to be non-null before it
                // reads the ZSFirmware, so a flag-1 reply with no data reports "error".
                if (response != null && response.body() != null && response.body().getFlag() == 1 && response.body().getData() != null && resultListener != null) {
                    ZSFirmware version = response.body().getData().getList();
                    resultListener.onSuccess(version);
                } else {
                    if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSFirmware>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 下载固件
     *
     * @param url
     * @param resultListener
     */
    public void DownloadFirmware(String url, String DownloadName, final ResultListener resultListener) {
        // Goes through the shared RetrofitService client, so this download reports no progress.
        // Success or failure arrives only through the listener.
        Call<ResponseBody> call = RetrofitService.getInstance().DownloadFirmware(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status gives a null body and reports "error" before any file is
                // created.
                if (response.body() == null) {
                    resultListener.onError("error");
                    return;
                }
                try (InputStream is = response.body().byteStream()) {
                    // DownloadName is resolved against the app's files directory and may come from
                    // outside this method.
                    File file = new File(App.getInstance().getFilesDir(), DownloadName);
                    // Rejects any name that would not land directly in the files directory.
                    // "fw.bin" passes. "sub/fw.bin" has the parent filesDir/sub and "../fw.bin"
                    // has the parent filesDir/.., and File.equals compares paths as text, so both
                    // fail and report "error" without writing.
                    if (!App.getInstance().getFilesDir().equals(file.getParentFile())) {
                        resultListener.onError("error");
                        return;
                    }
                    // An existing file with the same name is removed before writing.
                    if (file.exists()) {
                        file.delete();
                    }
                    // The output and buffered input close when this block ends, before the success
                    // call below.
                    try (FileOutputStream fos = new FileOutputStream(file);
                         BufferedInputStream bis = new BufferedInputStream(is)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Same 1 KB copy as DownloadApp, with a flush after each chunk.
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            fos.flush();
                        }
                    }
                    // Runs only after the inner try has closed the output stream, so the file on
                    // disk is complete when the listener hears of it. This is the no-argument
                    // onSuccess.
                    resultListener.onSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Read or write errors report "error". A partly written file may remain under
                    // DownloadName.
                    resultListener.onError("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures report "error". No file is created in that case.
                resultListener.onError("error");
            }
        });
    }

    /**
     * 获取好友二维码
     */
    public void getCode(ResultListener resultListener) {
        // The friend code request identifies the user by the openid, screen name and icon URL
        // stored in SPCommon. The caller passes no arguments besides the listener.
        Map<String, String> map = new HashMap<>();
        map.put("openid", SPCommon.newInstance().getOpenid());
        map.put("nickname", SPCommon.newInstance().getScreenName());
        map.put("head", SPCommon.newInstance().getIconurl());
        Call<BaseBean<ZSBean<ZSCode>>> call = RetrofitService.getInstance().getCode(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSCode>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSCode>>> call, Response<BaseBean<ZSBean<ZSCode>>> response) {
                // A flag of 1 passes the single ZSCode from getData().getList().
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    ZSCode zsCode = response.body().getData().getList();
                    resultListener.onSuccess(zsCode);
                } else {
                    // A flag of 0 hands the server's info text to onError, so it can be shown to
                    // the user. Other failures give the literal "error".
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        resultListener.onError(response.body().getInfo());
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSCode>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 获取好友列表
     *
     * @param type
     * @param device_id
     * @param is_en
     * @param resultListener
     */
    public void getFriendList(int type, String device_id, String is_en, ResultListener resultListener) {
        // type is turned into text by concatenation, so 3 is sent as "3". project_type comes from
        // Command.getProjectType(1), like most methods below.
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("device_id", device_id);
        map.put("is_en", is_en);
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<List<ZSFriend>>>> call = RetrofitService.getInstance().getFriendList(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<ZSFriend>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<ZSFriend>>>> call, Response<BaseBean<ZSBean<List<ZSFriend>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    List<ZSFriend> friends = response.body().getData().getList();
                    // On success the marker 1 comes with the list. The list is passed as received
                    // and may be empty.
                    resultListener.onSuccess(1, friends);
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        // A flag of 0 is not an error here. The listener gets onSuccess(0) with no
                        // list, and callers tell it apart from a loaded list by the first
                        // argument.
                        resultListener.onSuccess(0);
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<ZSFriend>>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 删除好友
     *
     * @param relate_id
     * @param is_en
     * @param resultListener
     */
    public void deleteFriend(int relate_id, String is_en, ResultListener resultListener) {
        // relate_id is an int here and is concatenated to text, so 42 becomes "42".
        Map<String, String> map = new HashMap<>();
        map.put("relate_id", "" + relate_id);
        map.put("is_en", is_en);
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean> call = RetrofitService.getInstance().deleteFriend(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    // Success passes the server's info text through the one-argument onSuccess,
                    // since the reply has no typed payload.
                    resultListener.onSuccess(response.body().getInfo());
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        // A flag of 0 hands the server's info text to onError. Other failures
                        // report "error".
                        resultListener.onError(response.body().getInfo());
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 添加好友
     *
     * @param is_en
     * @param head
     * @param nickname
     * @param type
     * @param device_id
     * @param number
     * @param resultListener
     */
    public void addFriend(String is_en, String head, String nickname, int type, String device_id, String number, ResultListener resultListener) {
        // Every argument is sent as given. type is the only number and is concatenated to text, so
        // a null string argument goes into the map as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("head", head);
        map.put("nickname", nickname);
        map.put("type", "" + type);
        map.put("device_id", device_id);
        map.put("number", number);
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean> call = RetrofitService.getInstance().addFriend(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    // Success and flag-0 replies both forward the server's info text, one to
                    // onSuccess and one to onError.
                    resultListener.onSuccess(response.body().getInfo());
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        resultListener.onError(response.body().getInfo());
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 修改好友信息
     *
     * @param is_en
     * @param relate_id
     * @param nickname
     * @param head
     * @param number
     * @param resultListener
     */
    public void editFriend(String is_en, String relate_id, String nickname, String head, String number, ResultListener resultListener) {
        // relate_id is a String here, unlike the int taken by deleteFriend, and is sent unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("relate_id", relate_id);
        map.put("nickname", nickname);
        map.put("number", number);
        map.put("head", head);
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean> call = RetrofitService.getInstance().editFriend(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    // As with addFriend, the outcome text comes from the server's info field.
                    resultListener.onSuccess(response.body().getInfo());
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        resultListener.onError(response.body().getInfo());
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 上传头像
     *
     * @param file
     * @param resultListener
     */
    public void uploadHead(File file, ResultListener resultListener) {
        // A whole multipart form is built only to take its parts list, which the uploadHead
        // endpoint expects.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The file's bytes become a request body typed multipart/form-data. Nothing is read from
        // disk until the request is written.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "file" and carries the file's own name as its filename.
        builder.addFormDataPart("file", file.getName(), imageBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        Call<BaseBean<ZSBean>> call = RetrofitService.getInstance().uploadHead(parts);
        call.enqueue(new Callback<BaseBean<ZSBean>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean>> call, Response<BaseBean<ZSBean>> response) {
                // Success passes getData() itself, the raw ZSBean, not getData().getList().
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    resultListener.onSuccess(response.body().getData());
                } else if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                    // A flag of 0 forwards the server's info text. Any other outcome reports
                    // "error".
                    resultListener.onError(response.body().getInfo());
                } else {
                    resultListener.onError("error");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 发送信息(短信)
     */
    public void sendPhone(String is_en, String addr_name, String time, double lat, double lon, ResultListener resultListener) {
        // sendPhone, sendMail and sendWeixin send one location message over different channels.
        // sendPhone and sendMail build the same map, and sendWeixin builds a similar one; they
        // differ in endpoint and in the channel number passed to the listener.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        // The device_id is the stored user mid turned into text.
        map.put("device_id", "" + SPCommon.newInstance().getUserMid());
        map.put("addr_name", addr_name);
        map.put("time", time);
        // A stored leave word of "-1" means none is set, and the location_now string is sent in
        // its place. Any other stored text is sent as is.
        map.put("mess", (SPCommon.newInstance().getLeaveWord().equals("-1")) ? ResourceHelper.getString(R.string.location_now) : SPCommon.newInstance().getLeaveWord());
        // lat and lon are concatenated with Java's default double format, so 31.2304 is sent as
        // "31.2304" and a whole value such as 120.0 keeps its ".0".
        map.put("w_data", "" + lat);
        map.put("j_data", "" + lon);
        // The stored location preference is sent as "1" when true and "0" when false.
        map.put("is_send", SPCommon.newInstance().getIsLocation() ? "1" : "0");
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<ZSSendRecord>>> call = RetrofitService.getInstance().sendPhone(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSSendRecord>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSSendRecord>>> call, Response<BaseBean<ZSBean<ZSSendRecord>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    BaseBean<ZSBean<ZSSendRecord>> baseBean = response.body();
                    // The four-argument onSuccess receives the channel number (1 for this method),
                    // the ZSSendRecord, the server's info text, and the flag as a final 1 or 0.
                    resultListener.onSuccess(1, baseBean.getData().getList(), baseBean.getInfo(), 1);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                    BaseBean<ZSBean<ZSSendRecord>> baseBean = response.body();
                    // A flag of 0 also goes to onSuccess, with a final 0, so the listener reads
                    // the record and message in both cases and decides from the last argument.
                    resultListener.onSuccess(1, baseBean.getData().getList(), baseBean.getInfo(), 0);
                } else {
                    if (resultListener != null) {
                        // Failures report the channel number as text, here "1". A listener shared
                        // by the three send methods can tell which channel failed.
                        resultListener.onError("1");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSSendRecord>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("1");
                }
            }
        });
    }

    /**
     * 发送信息(邮件)
     */
    public void sendMail(String is_en, String addr_name, String time, double lat, double lon, ResultListener resultListener) {
        // Same map as sendPhone: stored user mid as device_id, leave word or location_now as mess,
        // and location flag as is_send.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("device_id", "" + SPCommon.newInstance().getUserMid());
        map.put("addr_name", addr_name);
        map.put("time", time);
        map.put("mess", (SPCommon.newInstance().getLeaveWord().equals("-1")) ? ResourceHelper.getString(R.string.location_now) : SPCommon.newInstance().getLeaveWord());
        map.put("w_data", "" + lat);
        map.put("j_data", "" + lon);
        map.put("is_send", SPCommon.newInstance().getIsLocation() ? "1" : "0");
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<ZSSendRecord>>> call = RetrofitService.getInstance().sendMail(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSSendRecord>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSSendRecord>>> call, Response<BaseBean<ZSBean<ZSSendRecord>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    BaseBean<ZSBean<ZSSendRecord>> baseBean = response.body();
                    // Channel number 2 marks replies from this method in the shared four-argument
                    // onSuccess.
                    resultListener.onSuccess(2, baseBean.getData().getList(), baseBean.getInfo(), 1);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                    BaseBean<ZSBean<ZSSendRecord>> baseBean = response.body();
                    // A flag of 0 still counts as a delivered reply, with a final argument of 0.
                    resultListener.onSuccess(2, baseBean.getData().getList(), baseBean.getInfo(), 0);
                } else {
                    if (resultListener != null) {
                        // Failures report "2", the channel number of this method.
                        resultListener.onError("2");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSSendRecord>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("2");
                }
            }
        });
    }

    /**
     * 发送信息(微信)
     */
    public void sendWeixin(String is_en, String addr_name, String time, double lat, double lon, ResultListener resultListener) {
        // Uses the stored openid and screen name instead of device_id. The argument order in the
        // map has no effect on the result.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        // An empty stored openid is replaced by null, so the map holds a null value instead of an
        // empty string for that key.
        map.put("openid", SPCommon.newInstance().getOpenid().equals("") ? null : SPCommon.newInstance().getOpenid());
        map.put("addr_name", addr_name);
        map.put("nickname", SPCommon.newInstance().getScreenName());
        map.put("mess", (SPCommon.newInstance().getLeaveWord().equals("-1")) ? ResourceHelper.getString(R.string.location_now) : SPCommon.newInstance().getLeaveWord());
        map.put("w_data", "" + lat);
        map.put("j_data", "" + lon);
        map.put("time", time);
        map.put("is_send", SPCommon.newInstance().getIsLocation() ? "1" : "0");
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<ZSSendRecord>>> call = RetrofitService.getInstance().sendWeixin(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSSendRecord>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSSendRecord>>> call, Response<BaseBean<ZSBean<ZSSendRecord>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    BaseBean<ZSBean<ZSSendRecord>> baseBean = response.body();
                    // Channel number 3 marks replies from this method.
                    resultListener.onSuccess(3, baseBean.getData().getList(), baseBean.getInfo(), 1);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                    BaseBean<ZSBean<ZSSendRecord>> baseBean = response.body();
                    // A flag of 0 still reaches onSuccess, with the final argument set to 0.
                    resultListener.onSuccess(3, baseBean.getData().getList(), baseBean.getInfo(), 0);
                } else {
                    if (resultListener != null) {
                        // Failures report "3", the channel number of this method.
                        resultListener.onError("3");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSSendRecord>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("3");
                }
            }
        });
    }

    /**
     * 获取发送记录
     */
    public void getSendRecord(String is_en, ResultListener resultListener) {
        // Sends both the stored user mid and the openid. Concatenating with "" turns a null value
        // into the text "null" instead of leaving it null.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", "" + SPCommon.newInstance().getUserMid());
        map.put("openid", "" + SPCommon.newInstance().getOpenid());
        map.put("is_en", is_en);
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<List<ZSSendRecord>>>> call = RetrofitService.getInstance().getSendRecord(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<ZSSendRecord>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<ZSSendRecord>>>> call, Response<BaseBean<ZSBean<List<ZSSendRecord>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    List<ZSSendRecord> sendRecord = response.body().getData().getList();
                    // The marker 1 comes with the loaded records.
                    resultListener.onSuccess(1, sendRecord);
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        // A flag of 0 gives onSuccess(0) with no list. The listener treats it as a
                        // reply with nothing to show, not as an error.
                        resultListener.onSuccess(0);
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<ZSSendRecord>>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 获取FAQ
     *
     * @param is_en
     */
    public void getFAQList(String is_en, int qcate_id, ResultListener resultListener) {
        // qcate_id selects the FAQ category and is concatenated to text. plat_type is fixed at
        // "1".
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("qcate_id", "" + qcate_id);
        map.put("project_type", Command.getProjectType(1));
        map.put("plat_type", "1");
        Call<BaseBean<ZSBean<List<ZSFAQ>>>> call = RetrofitService.getInstance().getFAQList(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<ZSFAQ>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<ZSFAQ>>>> call, Response<BaseBean<ZSBean<List<ZSFAQ>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    List<ZSFAQ> faq = response.body().getData().getList();
                    // The items of the requested category are passed with the marker 1.
                    resultListener.onSuccess(1, faq);
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        // A flag of 0 gives onSuccess(0) rather than an error.
                        resultListener.onSuccess(0);
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<ZSFAQ>>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 获取FAQ
     *
     * @param is_en
     */
    public void getFAQ(String is_en, ResultListener resultListener) {
        // Same parameters as getFAQList without qcate_id, and the reply is a list of ZSFAQList
        // instead of ZSFAQ.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("project_type", Command.getProjectType(1));
        map.put("plat_type", "1");
        Call<BaseBean<ZSBean<List<ZSFAQList>>>> call = RetrofitService.getInstance().getFAQ(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<ZSFAQList>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<ZSFAQList>>>> call, Response<BaseBean<ZSBean<List<ZSFAQList>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    List<ZSFAQList> faq = response.body().getData().getList();
                    // Passes the list with the marker 1. A flag of 0 below gives onSuccess(0).
                    resultListener.onSuccess(1, faq);
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        resultListener.onSuccess(0);
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<ZSFAQList>>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 获取表盘图片
     *
     * @param is_en
     * @param model
     * @param resultListener
     */
    public void getDialImg(String is_en, int model, ResultListener resultListener) {
        // model is concatenated to text. device_id is the stored watch ID, not the user mid used
        // by most other methods.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("model", "" + model);
        map.put("project_type", Command.getProjectType(1));
        map.put("plat_type", "1");
        map.put("device_id", SPCommon.newInstance().getWatchID());
        Call<BaseBean<ZSBean<ZSDial>>> call = RetrofitService.getInstance().getDialImg(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSDial>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSDial>>> call, Response<BaseBean<ZSBean<ZSDial>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    ZSDial zsDial = response.body().getData().getList();
                    // The marker is 0 here, and a flag of 0 has no branch of its own: it falls
                    // through to "error".
                    resultListener.onSuccess(0, zsDial);
                } else {
                    if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSDial>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 下载图片
     *
     * @param url
     * @param imageName
     * @param resultListener
     */
    public void DownloadImg(String url, String imageName, final ResultListener resultListener) {
        // Goes through the shared RetrofitService client with no progress reporting.
        Call<ResponseBody> call = RetrofitService.getInstance().DownloadImg(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, as for a non-2xx status, reports "error" without touching
                    // storage.
                    if (response.body() != null) {
                        InputStream is = response.body().byteStream();
                        // The image is saved under imageName at the root of external storage, not
                        // in the app's files directory.
                        File file = new File(Environment.getExternalStorageDirectory(), imageName);
                        // Removes any existing file of the same name before writing.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(is);
                        // Copies in 1 KB chunks, writing only the len bytes that each read
                        // returned.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        // Flushed once after the loop. The output, the buffered input and the raw
                        // stream are then closed in that order.
                        fos.flush();
                        fos.close();
                        bis.close();
                        is.close();
                        // Success with the marker 1 and no payload. The caller already knows the
                        // file name it passed in.
                        resultListener.onSuccess(1);
                    } else {
                        resultListener.onError("error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException from opening, copying or closing reports "error".
                    resultListener.onError("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures report "error".
                resultListener.onError("error");
            }
        });
    }

    /**
     * 上传文件
     *
     * @param file
     * @param resultListener
     * @return
     */
    public Call<BaseBean<ZSBean>> uploadfile(File file, final ResultProgressListener resultListener) {
        // The same callback object reports upload progress and receives the final reply, because
        // it is given both to the wrapping request body and to enqueue.
        final RetrofitCallback callback = new RetrofitCallback<BaseBean<ZSBean>>() {

            @Override
            public void onSuccess(Call<BaseBean<ZSBean>> call, Response<BaseBean<ZSBean>> response) {
                // A flag of 1 passes the raw ZSBean from getData() to the progress listener's
                // onSuccess.
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    resultListener.onSuccess(response.body().getData());
                } else if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                    // A flag of 0 forwards the server's info text. Other replies report "error".
                    resultListener.onError(response.body().getInfo());
                } else {
                    resultListener.onError("error");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }

            @Override
            public void onLoading(long total, long progress) {
                // The inherited onLoading runs first, then total and progress go to the listener
                // in that order.
                super.onLoading(total, progress);
                if (resultListener != null) {
                    resultListener.onProgress(total, progress);
                }
            }
        };

        // The file part is typed multipart/form-data, as in uploadHead.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Wraps the body so the callback's onLoading can be called as bytes are written.
        FileRequestBody fileRequestBody = new FileRequestBody(imageBody, callback);
        // The form field is named "file" and uses the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
        Call<BaseBean<ZSBean>> call = RetrofitService.getInstance().uploadFile(part);
        // Enqueued with the progress-aware callback, so that object receives the reply as well as
        // the progress reports.
        call.enqueue(callback);
        // Returned so the caller can cancel the upload through the Call.
        return call;
    }

    /**
     * 反馈
     *
     * @param is_en
     * @param title
     * @param file
     * @param resultListener
     */
    public void feedBack(String is_en, String title, String file, ResultListener resultListener) {
        // file is a String value sent as a form parameter, not an uploaded file. The user is
        // identified by the stored mid.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("device_id", "" + SPCommon.newInstance().getUserMid());
        map.put("project_type", Command.getProjectType(1));
        map.put("title", title);
        map.put("file", file);
        Call<BaseBean> call = RetrofitService.getInstance().feedBack(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    // Success passes the server's info text. Flag 0 and every other failure both
                    // report "error".
                    resultListener.onSuccess(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 删除反馈
     *
     * @param is_en
     * @param feed_id
     * @param resultListener
     */
    public void deleteFeedback(String is_en, String feed_id, ResultListener resultListener) {
        // feed_id is sent as given, with no user or device identifier in the map.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("project_type", Command.getProjectType(1));
        map.put("feed_id", feed_id);
        Call<BaseBean> call = RetrofitService.getInstance().deleteFeedback(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    // Success forwards the server's info text. Any other outcome reports "error",
                    // including a flag of 0.
                    resultListener.onSuccess(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 获取反馈列表
     *
     * @param is_en
     * @param resultListener
     */
    public void feedList(String is_en, ResultListener resultListener) {
        // Lists the feedback entries stored under the user mid.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("device_id", "" + SPCommon.newInstance().getUserMid());
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<List<ZSFeedList>>>> call = RetrofitService.getInstance().feedList(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<ZSFeedList>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<ZSFeedList>>>> call, Response<BaseBean<ZSBean<List<ZSFeedList>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    List<ZSFeedList> feedList = response.body().getData().getList();
                    // The marker 1 comes with the list.
                    resultListener.onSuccess(1, feedList);
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        // A flag of 0 gives onSuccess(0), which callers read as no entries rather
                        // than a failure.
                        resultListener.onSuccess(0);
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<ZSFeedList>>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 获取视频列表
     *
     * @param cate_name
     * @param resultListener
     */
    public void videoList(String cate_name, ResultListener resultListener) {
        // Only cate_name is sent, with no project_type or user fields.
        Map<String, String> map = new HashMap<>();
        map.put("cate_name", cate_name);
        Call<BaseBean<ZSBean<List<ZSVideo>>>> call = RetrofitService.getInstance().videoList(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<ZSVideo>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<ZSVideo>>>> call, Response<BaseBean<ZSBean<List<ZSVideo>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    List<ZSVideo> videoList = response.body().getData().getList();
                    // The marker 1 comes with the video list. A flag of 0 below gives
                    // onSuccess(0).
                    resultListener.onSuccess(1, videoList);
                } else {
                    if (response != null && response.body() != null && response.body().getFlag() == 0 && resultListener != null) {
                        resultListener.onSuccess(0);
                    } else if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<ZSVideo>>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 获取背景列表
     *
     * @param type
     * @param params
     * @param resultListener
     */
    public void backGroudnList(String type, String params, ResultListener resultListener) {
        // type and params are sent unchanged. The reply is a plain list of strings.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("params", params);
        Call<BaseBean<ZSBean<List<String>>>> call = RetrofitService.getInstance().backGroudnList(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<String>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<String>>>> call, Response<BaseBean<ZSBean<List<String>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    List<String> strings = response.body().getData().getList();
                    // The list goes to the one-argument onSuccess, with no marker int.
                    resultListener.onSuccess(strings);
                } else {
                    if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<String>>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 检测是否有新内容
     *
     * @param is_en
     * @param resultListener
     */
    public void hasNew(String is_en, ResultListener resultListener) {
        // Queries the server with the stored user mid and the project type.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("device_id", "" + SPCommon.newInstance().getUserMid());
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<ZSNews>>> call = RetrofitService.getInstance().hasNew(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSNews>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSNews>>> call, Response<BaseBean<ZSBean<ZSNews>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    ZSNews zsNews = response.body().getData().getList();
                    // The single ZSNews goes to the one-argument onSuccess.
                    resultListener.onSuccess(zsNews);
                } else {
                    // Any reply without flag 1 reports "error". This branch calls the listener
                    // without checking it for null.
                    resultListener.onError("error");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSNews>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 下载视频
     *
     * @param url
     * @param videoName
     * @param resultListener
     */
    public Call<ResponseBody> DownloadVideo(TextView textView, String url, String videoName, final ResultListener resultListener) {

        // A dedicated Retrofit with its own fixed base URL and a progress-reporting client, built
        // the same way as in DownloadApp.
        DownloadApi downloadService = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://downloads.example/")
                .client(ProgressHelper.addProgress(null).build())
                .build().create(DownloadApi.class);

        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(final long bytesRead, final long contentLength, final boolean done) {
                // Called on the thread that reads the body, maybe while the dialog is being attached,
                // when textView.post could drop the success; the main looper's queue keeps it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The label shows the loadring string followed by
                        // ToolUtil.getProgress(contentLength, bytesRead).
                        textView.setText(ResourceHelper.getString(R.string.loadring) + ToolUtil.getProgress(contentLength, bytesRead));
                        if (done) {
                            // No guard like DownloadApp's count exists here, so each report marked
                            // done calls onSuccess with the video name.
                            resultListener.onSuccess(videoName);
                        }
                    }
                });

            }
        });

        // Reuses DownloadApi's DownloadApp method for the request. What it fetches is decided by
        // url.
        Call<ResponseBody> call = downloadService.DownloadApp(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status gives a null body and reports "error".
                if (response.body() == null) {
                    resultListener.onError("error");
                    return;
                }
                try (InputStream is = response.body().byteStream()) {
                    // Videos go to a moselcache folder on external storage. mkdirs creates it and
                    // any missing parents on first use.
                    File file = new File(Environment.getExternalStorageDirectory() + "/moselcache");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The target file is videoName inside that folder.
                    File newfile = new File(file.getPath(), videoName);
                    if (!newfile.exists()) {
                        newfile.delete();
                    }
                    // Opening a FileOutputStream on an existing path truncates the file, so the
                    // new bytes replace any old content.
                    try (FileOutputStream fos = new FileOutputStream(newfile);
                         BufferedInputStream bis = new BufferedInputStream(is)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Same 1 KB copy loop as the other downloads, with a flush after each
                        // chunk.
                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            fos.flush();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Write errors report "error". The listener may already have received
                    // onSuccess from the progress handler.
                    resultListener.onError("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures report "error".
                resultListener.onError("error");
            }
        });
        // Returned so the caller can cancel the video download.
        return call;
    }

    /**
     * 统计
     *
     * @param type
     */
    public void clickNum(int type) {
        // Fire-and-forget counter: there is no listener, and the outcome is only logged.
        Map<String, String> map = new HashMap<>();
        map.put("project_type", Command.getProjectType(1));
        map.put("type", "" + type);
        Call<BaseBean> call = RetrofitService.getInstance().clickNum(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Any reply, success or not, only changes the log line.
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    LogUtil.e("统计成功");
                } else {
                    LogUtil.e("统计失败");
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                LogUtil.e("统计失败");
            }
        });
    }

    /**
     * 上报版本下载信息
     *
     * @param solid_id
     */
    public void report(int solid_id) {
        // Sends solid_id with is_en fixed at "0". The result is only logged.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", "0");
        map.put("solid_id", "" + solid_id);
        Call<BaseBean> call = RetrofitService.getInstance().report(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Logs success only for flag 1. All other replies log the failure message.
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    LogUtil.e("上报版本下载信息成功");
                } else {
                    LogUtil.e("上报版本下载信息失败");
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                LogUtil.e("上报版本下载信息失败");
            }
        });
    }

    /**
     * 上报版本下载信息
     *
     * @param hard_id
     */
    public void report_fetch(int hard_id) {
        // Same as report but keyed by hard_id, with the same log messages.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", "0");
        map.put("hard_id", "" + hard_id);
        Call<BaseBean> call = RetrofitService.getInstance().report_fetch(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    LogUtil.e("上报版本下载信息成功");
                } else {
                    LogUtil.e("上报版本下载信息失败");
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                LogUtil.e("上报版本下载信息失败");
            }
        });
    }

    /**
     * 推送device_token
     *
     * @param device_token
     */
    public void device_token(String device_token) {
        // Registers the push token with user_id fixed at "0" and plat_flag "1". The result is only
        // logged.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", "0");
        map.put("device_token", device_token);
        map.put("user_id", "0");
        map.put("plat_flag", "1");
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean> call = RetrofitService.getInstance().device_token(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // There is no listener, so a failed registration leaves only a log line.
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    LogUtil.e("上报device_token成功");
                } else {
                    LogUtil.e("上报device_token失败");
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                LogUtil.e("上报device_token失败");
            }
        });
    }

    /**
     * 获取表盘列表
     *
     * @param is_en
     * @param resultListener
     */
    public void getDialList(String is_en, ResultListener resultListener) {
        // Same fixed plat_type and project_type as the FAQ calls. The dial list comes back with
        // the marker 0.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("project_type", Command.getProjectType(1));
        map.put("plat_type", "1");
        Call<BaseBean<ZSBean<List<ZSDial>>>> call = RetrofitService.getInstance().getDialList(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<ZSDial>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<ZSDial>>>> call, Response<BaseBean<ZSBean<List<ZSDial>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1 && resultListener != null) {
                    List<ZSDial> zstDials = response.body().getData().getList();
                    // A flag of 0 has no separate branch here and falls through to "error".
                    resultListener.onSuccess(0, zstDials);
                } else {
                    if (resultListener != null) {
                        resultListener.onError("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<ZSDial>>>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onError("error");
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param is_en
     * @param type
     * @param phone
     * @param resultListener
     */
    public void send_code(String is_en, int type, String phone, ResultListener resultListener) {
        // Uses pro_type "1" instead of project_type. type is concatenated to text.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("type", "" + type);
        map.put("phone", phone);
        map.put("pro_type", "1");
        Call<BaseBean> call = RetrofitService.getInstance().send_code(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Success carries no payload. The listener only learns that the code was sent.
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    resultListener.onSuccess();
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    // A flag of 0 forwards the server's info text.
                    resultListener.onError(response.body().getInfo());
                } else {
                    // From here on, the methods report non-flag failures with the dialog_net_error
                    // string from ResourceHelper instead of the literal "error".
                    resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }


    /**
     * 验证短信
     *
     * @param is_en
     * @param phone
     * @param captcha
     * @param resultListener
     */
    public void check_captcha(String is_en, String phone, String captcha, ResultListener resultListener) {
        // Checks the captcha for the phone number.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("phone", phone);
        map.put("pro_type", "1");
        map.put("captcha", captcha);
        Call<BaseBean<ZSBean<ZSLoginUser>>> call = RetrofitService.getInstance().check_captcha(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSLoginUser>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Response<BaseBean<ZSBean<ZSLoginUser>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    // The reply type holds a ZSLoginUser, but success is reported with no payload,
                    // so nothing from the body reaches the caller.
                    resultListener.onSuccess();
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    // A flag of 0 forwards the server's info text, for example to show why the
                    // code was rejected.
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }


    /**
     * 用户登录
     *
     * @param is_en
     * @param username
     * @param captcha
     * @param password
     * @param resultListener
     */
    public void user_login(String is_en, String username, String captcha, String password, ResultListener resultListener) {
        // Password login. type is fixed at "1", and the third-party keys are sent as empty
        // strings, so every key of the shared login map is always present.
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("plat_flag", "1");
        map.put("is_en", is_en);
        map.put("pro_type", "1");
        map.put("open_id", "");
        map.put("head", "");
        map.put("nickname", "");
        map.put("username", username);
        map.put("password", password);
        map.put("captcha", captcha);
        Call<BaseBean<ZSBean<ZSLoginUser>>> call = RetrofitService.getInstance().user_login(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSLoginUser>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Response<BaseBean<ZSBean<ZSLoginUser>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    // On success the ZSLoginUser from getData().getList() goes to the one-argument
                    // onSuccess.
                    ZSLoginUser zsLoginUser = response.body().getData().getList();
                    resultListener.onSuccess(zsLoginUser);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    // A flag of 0 forwards the server's info text. Other failures report the
                    // network error string.
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 用户登录
     *
     * @param is_en
     * @param type
     * @param open_id
     * @param head
     * @param nickname
     * @param resultListener
     */
    public void user_login(String is_en, int type, String open_id, String head, String nickname, ResultListener resultListener) {
        // Third-party login through the same endpoint. The caller chooses type and supplies
        // open_id, head and nickname, while username, password and captcha are sent empty.
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("plat_flag", "1");
        map.put("is_en", is_en);
        map.put("pro_type", "1");
        map.put("open_id", open_id);
        map.put("head", head);
        map.put("nickname", nickname);
        map.put("username", "");
        map.put("password", "");
        map.put("captcha", "");
        Call<BaseBean<ZSBean<ZSLoginUser>>> call = RetrofitService.getInstance().user_login(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSLoginUser>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Response<BaseBean<ZSBean<ZSLoginUser>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    // Delivers the ZSLoginUser the same way as the password overload.
                    ZSLoginUser zsLoginUser = response.body().getData().getList();
                    resultListener.onSuccess(zsLoginUser);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 注册
     *
     * @param is_en
     * @param password
     * @param username
     * @param captcha
     * @param resultListener
     */
    public void register(String is_en, String password, String username, String captcha, ResultListener resultListener) {
        // Registration sends plat_flag and pro_type, each fixed at "1", along with the username,
        // password and captcha.
        Map<String, String> map = new HashMap<>();
        map.put("plat_flag", "1");
        map.put("is_en", is_en);
        map.put("pro_type", "1");
        map.put("username", username);
        map.put("password", password);
        map.put("captcha", captcha);
        Call<BaseBean<ZSBean<ZSLoginUser>>> call = RetrofitService.getInstance().register(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSLoginUser>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Response<BaseBean<ZSBean<ZSLoginUser>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSLoginUser zsLoginUser = response.body().getData().getList();
                    // The new account comes back as a ZSLoginUser through the one-argument
                    // onSuccess.
                    resultListener.onSuccess(zsLoginUser);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 绑定
     *
     * @param is_en
     * @param username
     * @param type
     * @param captcha
     * @param head
     * @param nickname
     * @param open_id
     * @param resultListener
     */
    public void bind(String is_en, String username, int type, String captcha, String head, String nickname, String open_id, ResultListener resultListener) {
        // Links a phone number to a third-party identity. The key names differ from the parameter
        // names in one place, noted below.
        Map<String, String> map = new HashMap<>();
        map.put("plat_flag", "1");
        map.put("is_en", is_en);
        map.put("pro_type", "1");
        map.put("type", "" + type);
        map.put("head", head);
        map.put("nickname", nickname);
        // The username argument is sent under the key "phone".
        map.put("phone", username);
        map.put("captcha", captcha);
        map.put("open_id", open_id);
        Call<BaseBean<ZSBean<ZSLoginUser>>> call = RetrofitService.getInstance().bind(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSLoginUser>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Response<BaseBean<ZSBean<ZSLoginUser>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSLoginUser zsLoginUser = response.body().getData().getList();
                    // The linked account comes back as a ZSLoginUser.
                    resultListener.onSuccess(zsLoginUser);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSLoginUser>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param is_en
     * @param password
     * @param username
     * @param captcha
     * @param resultListener
     */
    public void findPassword(String is_en, String password, String username, String captcha, ResultListener resultListener) {
        // Resets the password for username, using the captcha sent earlier.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("pro_type", "1");
        map.put("username", username);
        map.put("password", password);
        map.put("captcha", captcha);
        Call<BaseBean> call = RetrofitService.getInstance().find_password(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    // Success carries no payload.
                    resultListener.onSuccess();
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 查询授权状态
     *
     * @param is_en
     * @param open_id
     * @param type
     * @param resultListener
     */
    public void bind_status(String is_en, String open_id, int type, ResultListener resultListener) {
        // type is concatenated to text. The reply holds a single ZSStatus.
        Map<String, String> map = new HashMap<>();
        map.put("is_en", is_en);
        map.put("pro_type", "1");
        map.put("open_id", open_id);
        map.put("type", "" + type);
        Call<BaseBean<ZSBean<ZSStatus>>> call = RetrofitService.getInstance().bind_status(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSStatus>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSStatus>>> call, Response<BaseBean<ZSBean<ZSStatus>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSBean<ZSStatus> zsBean = response.body().getData();
                    // getData() is kept in a local before getList() is read. The result is the
                    // same as the chained form used elsewhere.
                    resultListener.onSuccess(zsBean.getList());
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSStatus>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }


    /**
     * 获取表带列表
     */
    public void strap_list(ResultListener resultListener) {
        // Sends only the project type, with no user or device fields.
        Map<String, String> map = new HashMap<>();
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<List<ZSWatchStrap>>>> call = RetrofitService.getInstance().strap_list(map);
        call.enqueue(new Callback<BaseBean<ZSBean<List<ZSWatchStrap>>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<List<ZSWatchStrap>>>> call, Response<BaseBean<ZSBean<List<ZSWatchStrap>>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSBean<List<ZSWatchStrap>> zsBean = response.body().getData();
                    // The strap list is passed without a marker int.
                    resultListener.onSuccess(zsBean.getList());
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<List<ZSWatchStrap>>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 设置表带
     */
    public void change_strap(String strap_id, ResultListener resultListener) {
        // The stored watch model is sent as dial_id and the stored watch ID as device_id.
        Map<String, String> map = new HashMap<>();
        map.put("project_type", Command.getProjectType(1));
        map.put("strap_id", strap_id);
        map.put("dial_id", "" + SPCommon.newInstance().getWatchModel());
        map.put("device_id", SPCommon.newInstance().getWatchID());
        Call<BaseBean> call = RetrofitService.getInstance().change_strap(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    // Success carries no payload. A flag of 0 forwards the server's info text.
                    resultListener.onSuccess();
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 提交成绩
     *
     * @param name
     */
    public void set_test_ranking(String name, ResultListener resultListener) {
        // Submits a ranking result tied to the stored user mid.
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + SPCommon.newInstance().getUserMid());
        map.put("name", name);
        // The stored app time is divided by 1000 with long division, so 125999 is sent as "125".
        map.put("duration", "" + SPCommon.newInstance().getAppTime() / 1000L);
        map.put("plat_type", "1");
        Call<BaseBean<ZSBean<ZSRanking>>> call = RetrofitService.getInstance().set_test_ranking(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSRanking>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSRanking>>> call, Response<BaseBean<ZSBean<ZSRanking>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    // Reads the data field of the body directly instead of calling getData(). The
                    // ZSRanking is then passed on.
                    ZSRanking zsRanking = response.body().data.getList();
                    resultListener.onSuccess(zsRanking);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    // A flag of 0 forwards the server's info text.
                    resultListener.onError(response.body().getInfo());
                } else {
                    resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSRanking>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 获取排名
     *
     * @param resultListener
     */
    public void get_test_ranking(ResultListener resultListener) {
        // Fetches the ranking for the stored user mid. The reply is read the same way as in
        // set_test_ranking.
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + SPCommon.newInstance().getUserMid());
        map.put("plat_type", "1");
        Call<BaseBean<ZSBean<ZSRanking>>> call = RetrofitService.getInstance().get_test_ranking(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSRanking>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSRanking>>> call, Response<BaseBean<ZSBean<ZSRanking>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSRanking zsRanking = response.body().data.getList();
                    resultListener.onSuccess(zsRanking);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSRanking>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 设置低电量震动状态
     *
     * @param electricity
     * @param vibration
     * @param resultListener
     */
    public void set_electricity(int electricity, String vibration, ResultListener resultListener) {
        // Sends the stored user mid as user_id and the stored watch ID as unique_code, with
        // electricity concatenated to text.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "" + SPCommon.newInstance().getUserMid());
        map.put("unique_code", SPCommon.newInstance().getWatchID());
        map.put("electricity", "" + electricity);
        map.put("vibration", vibration);
        map.put("project_type", Command.getProjectType(1));
        map.put("is_en", "0");
        Call<BaseBean<ZSBean<ZSElectricity>>> call = RetrofitService.getInstance().set_electricity(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSElectricity>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSElectricity>>> call, Response<BaseBean<ZSBean<ZSElectricity>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSBean<ZSElectricity> zsBean = response.body().getData();
                    // The ZSElectricity the server returns goes to the one-argument onSuccess.
                    resultListener.onSuccess(zsBean.getList());
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSElectricity>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 获取启动页广告
     *
     * @param resultListener
     */
    public void get_advertising(ResultListener resultListener) {
        // Asks for the startup advert for the stored user mid and the project type.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "" + SPCommon.newInstance().getUserMid());
        map.put("project_type", Command.getProjectType(1));
        Call<BaseBean<ZSBean<ZSAdvert>>> call = RetrofitService.getInstance().get_advertising(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSAdvert>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSAdvert>>> call, Response<BaseBean<ZSBean<ZSAdvert>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSAdvert zsAdvert = response.body().getData().getList();
                    // The single ZSAdvert is passed on.
                    resultListener.onSuccess(zsAdvert);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSAdvert>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 获取授权状态
     *
     * @param resultListener
     */
    public void get_bind_status(ResultListener resultListener) {
        // The stored user mid is sent under the key "mid".
        Map<String, String> map = new HashMap<>();
        map.put("mid", "" + SPCommon.newInstance().getUserMid());
        map.put("is_en", "0");
        Call<BaseBean<ZSBean<ZSBindStatus>>> call = RetrofitService.getInstance().get_bind_status(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSBindStatus>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSBindStatus>>> call, Response<BaseBean<ZSBean<ZSBindStatus>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSBindStatus status = response.body().getData().getList();
                    // The ZSBindStatus goes to the one-argument onSuccess.
                    resultListener.onSuccess(status);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSBindStatus>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 绑定手机
     *
     * @param resultListener
     */
    public void bind_phone(String phone, ResultListener resultListener) {
        // Links phone to the stored user mid. The reply holds the updated ZSBindStatus.
        Map<String, String> map = new HashMap<>();
        map.put("mid", "" + SPCommon.newInstance().getUserMid());
        map.put("phone", phone);
        map.put("is_en", "0");
        Call<BaseBean<ZSBean<ZSBindStatus>>> call = RetrofitService.getInstance().bind_phone(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSBindStatus>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSBindStatus>>> call, Response<BaseBean<ZSBean<ZSBindStatus>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSBindStatus status = response.body().getData().getList();
                    // The updated status is passed on, so callers can refresh without another
                    // query.
                    resultListener.onSuccess(status);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSBindStatus>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 解绑手机
     *
     * @param resultListener
     */
    public void unbind_phone(ResultListener resultListener) {
        // Unlinks the phone from the stored user mid.
        Map<String, String> map = new HashMap<>();
        map.put("mid", "" + SPCommon.newInstance().getUserMid());
        map.put("is_en", "0");
        Call<BaseBean> call = RetrofitService.getInstance().unbind_phone(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    // Success carries no payload.
                    resultListener.onSuccess();
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 友盟推送
     */
    public void send_info() {
        // Sends the stored user mid and watch ID. The result is only logged, and there is no
        // listener.
        Map<String, String> map = new HashMap<>();
        map.put("mid", "" + SPCommon.newInstance().getUserMid());
        map.put("uniq_code", "" + SPCommon.newInstance().getWatchID());
        map.put("is_en", "0");
        Call<BaseBean> call = RetrofitService.getInstance().send_info(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    LogUtil.e("友盟推送成功");
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    // A flag of 0 logs the server's info text. A reply with no body or another
                    // flag falls through both branches and logs nothing.
                    LogUtil.e("友盟推送：" + response.body().getInfo());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                LogUtil.e("友盟推送失败");
            }
        });
    }


    /**
     * 获取测试数据
     */
    public void get_info(String date, ResultListener resultListener) {
        // Requests the measurement data for date under the stored user mid. date is sent as given.
        Map<String, String> map = new HashMap<>();
        map.put("mid", "" + SPCommon.newInstance().getUserMid());
        map.put("date", date);
        map.put("is_en", "0");
        Call<BaseBean<ZSBean<ZSHeart>>> call = RetrofitService.getInstance().get_info(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSHeart>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSHeart>>> call, Response<BaseBean<ZSBean<ZSHeart>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSHeart zsHeart = response.body().getData().getList();
                    // The single ZSHeart goes to the one-argument onSuccess.
                    resultListener.onSuccess(zsHeart);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSHeart>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 提交反馈
     */
    public void login_feedback(String relation, String content, ResultListener resultListener) {
        // Sends relation and content with is_en fixed at "0". No user, device or project fields
        // are included.
        Map<String, String> map = new HashMap<>();
        map.put("relation", relation);
        map.put("content", content);
        map.put("is_en", "0");
        Call<BaseBean> call = RetrofitService.getInstance().login_feedback(map);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    // Success carries no payload. A flag of 0 forwards the server's info text.
                    resultListener.onSuccess();
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }

    /**
     * 获取秒接收状态
     */
    public void get_receive_status(ResultListener resultListener) {
        // Queries by the stored watch ID and the project type.
        Map<String, String> map = new HashMap<>();
        map.put("unique_code", SPCommon.newInstance().getWatchID());
        map.put("project_type", Command.getProjectType(1));
        map.put("is_en", "0");
        Call<BaseBean<ZSBean<ZSReceive>>> call = RetrofitService.getInstance().get_receive_status(map);
        call.enqueue(new Callback<BaseBean<ZSBean<ZSReceive>>>() {
            @Override
            public void onResponse(Call<BaseBean<ZSBean<ZSReceive>>> call, Response<BaseBean<ZSBean<ZSReceive>>> response) {
                if (response != null && response.body() != null && response.body().getFlag() == 1) {
                    ZSReceive zsReceive = response.body().getData().getList();
                    // The ZSReceive is passed on. A flag of 0 gives the server's info text, and
                    // other failures give the network error string.
                    resultListener.onSuccess(zsReceive);
                } else if (response != null && response.body() != null && response.body().getFlag() == 0) {
                    resultListener.onError(response.body().getInfo());
                } else {
                    if (resultListener != null) {
                        resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<ZSBean<ZSReceive>>> call, Throwable t) {
                resultListener.onError(ResourceHelper.getString(R.string.dialog_net_error));
            }
        });
    }


}
