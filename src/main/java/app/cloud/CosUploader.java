/*
 * Runs one image job from start to finish. A source file is uploaded to object storage, and its
 * URL goes to a face-transform cloud API for an age change, a cartoon or a gender swap. The result
 * image is downloaded to a local path, and the uploaded object is deleted. start is the entry
 * point: it records the listener and start time, then either passes through the network and
 * billing gates (fetchConfigThenUpload, dispatchUpload, dispatchCheckedUpload) or uploads
 * directly. When a gate blocks the real work, a delayed stage or finish callback is posted
 * instead. objectKey, listener and startTime are shared across these asynchronous steps, and every
 * listener call goes through mainHandler.
 */
package app.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.GsonBuilder;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.common.profile.Language;
import com.tencentcloudapi.ft.v20200304.FtClient;
import com.tencentcloudapi.ft.v20200304.models.AgeInfo;
import com.tencentcloudapi.ft.v20200304.models.ChangeAgePicRequest;
import com.tencentcloudapi.ft.v20200304.models.ChangeAgePicResponse;
import com.tencentcloudapi.ft.v20200304.models.FaceCartoonPicRequest;
import com.tencentcloudapi.ft.v20200304.models.FaceCartoonPicResponse;
import com.tencentcloudapi.ft.v20200304.models.GenderInfo;
import com.tencentcloudapi.ft.v20200304.models.SwapGenderPicRequest;
import com.tencentcloudapi.ft.v20200304.models.SwapGenderPicResponse;

import app.auth.ShortTimeTokenProvider;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.startup.NetworkState;
import app.startup.StartupConfig;
import app.startup.StartupGate;

import app.billing.BillingManager;

import app.analytics.Analytics;

import prefs.DailyCounter;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import decoder.StringDecoder;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import app.jni.NativeBridge;

public class CosUploader {
    /**
     * Accelerated client; only uploadToCos sends requests through it, and cancel stops its pending
     * requests.
     */
    public final CosXmlSimpleService uploadService;
    /**
     * Same region, timeouts and credentials as uploadService, but without acceleration;
     * deleteRemoteObject uses it, so cancel's cancelAll does not reach pending deletes.
     */
    public final CosXmlSimpleService plainService;
    /**
     * Bucket for both uploads and deletes, taken from NativeBridge.gbi() once per instance.
     */
    public final String bucket = NativeBridge.gbi();
    /**
     * Key of the latest upload, written by uploadToCos and read by deleteRemoteObject; a second
     * upload on the same instance replaces it, and later deletes then target the newer key.
     */
    public String objectKey;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever SDK or
     * OkHttp thread produced the result.
     */
    public final Handler mainHandler;
    /**
     * Set by start and cleared by cancel; each report method checks it again when it runs, because
     * it may have become null after the post was queued.
     */
    public TransferListener listener;
    /**
     * Set by start; scheduleStageReport and scheduleFinish measure the elapsed time from it, so
     * while it is still 0 the elapsed time is huge and their fallback delays apply.
     */
    public long startTime = 0;

    /**
     * onStage receives 1, 2 or 3 from scheduleStageReport, onFile receives localPath after a
     * successful download, and onStatus receives a decoded message from the report methods.
     */
    public interface TransferListener {
        void onStage(int stage);
        void onFile(String path);
        void onStatus(String status);
    }

    /**
     * Builds two storage clients that differ only in acceleration, plus the main-thread handler
     * used for all callbacks.
     */
    public CosUploader(Context context) {
        CosXmlServiceConfig uploadConfig = new CosXmlServiceConfig.Builder()
                .setRegion(NativeBridge.gtrf())
                .setDebuggable(false)
                .setAccelerate(true)
                .setSocketTimeout(8000)
                .setConnectionTimeout(10000)
                .isHttps(true)
                .builder();
        this.uploadService = new CosXmlService(
                context,
                uploadConfig,
                new ShortTimeTokenProvider(
                        NativeBridge.gsi(),
                        NativeBridge.gsk(),
                        600
                )
        );

        CosXmlServiceConfig plainConfig = new CosXmlServiceConfig.Builder()
                .setRegion(NativeBridge.gtrf())
                .setDebuggable(false)
                .setAccelerate(false)
                .setSocketTimeout(8000)
                .setConnectionTimeout(10000)
                .isHttps(true)
                .builder();
        this.plainService = new CosXmlService(
                context,
                plainConfig,
                new ShortTimeTokenProvider(
                        NativeBridge.gsi(),
                        NativeBridge.gsk(),
                        600
                )
        );

        // Created last; nothing in the constructor posts to it.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posted when the age API answers without a result URL.
     */
    private void reportNoAgeResult() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * Posted when the cartoon API answers without a result URL.
     */
    private void reportNoCartoonResult() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * Posted by handleTaskError after a cloud SDK exception from any of the three face tasks.
     */
    private void reportTaskError() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * Posted when the gender API answers without a result URL.
     */
    private void reportNoGenderResult() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * Runs from the delayed post in scheduleStageReport; stage is already mapped to 1, 2 or 3.
     */
    private void reportStage(int stage) {
        if (listener != null) {
            listener.onStage(stage);
        }
    }

    /**
     * Runs from the delayed post in scheduleFinish.
     */
    private void reportFinished() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * First gate. When StartupGate enables real processing, the job goes on to the billing checks.
     * Otherwise nothing is uploaded: subscribers get a delayed finish and everyone else gets a
     * delayed stage report.
     */
    public final void dispatchUpload(int entryId, String filePath, int mappedStage, String localPath) {
        if (StartupGate.isRealProcessingEnabled()) {
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
            // Billing and trial rules are applied only on this path.
            dispatchCheckedUpload(entryId, filePath, mappedStage, localPath);
        } else {
            // Records the entry even though no upload happens.
            Analytics.logIndexedEvent(entryId);
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
            if (BillingManager.instance.isSubscribed()) {
                scheduleFinish();
            } else {
                scheduleStageReport(mappedStage);
            }
        }
    }

    /**
     * Second gate. Subscribers always upload. Non-subscribers upload only through the daily-trial
     * flag, and only when entryId is above 1. Example: entryId 1 always reaches the else branch
     * and gets a stage report with no upload.
     */
    public final void dispatchCheckedUpload(int entryId, String filePath, int mappedStage, String localPath) {
        if (BillingManager.instance.isSubscribed()) {
            uploadToCos(entryId, filePath, mappedStage, localPath);
        } else {
            // Both conditions must hold; trial disabled or entryId ≤ 1 falls through to the
            // delayed stage report.
            if (StartupGate.isDailyTrialEnabled() && entryId > 1) {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                // Reads a stored boolean whose default is false, so the first call with no stored
                // value takes the upload branch.
                if(!DailyCounter.getBoolean(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),false)){
                    // 标记未设置：先设置标记，再实际上传
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                    // The flag is written before the upload starts, so an upload that later fails
                    // still uses up the trial.
                    DailyCounter.putBoolean(
                            StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            ),
                            true
                    );
                    // While the flag stays set, further calls from this branch go to the else
                    // path.
                    uploadToCos(entryId, filePath, mappedStage, localPath);
                }else{
                    // 标记已设置：不上传，延时回报阶段
                    Analytics.logProgressEvent(entryId);
                    scheduleStageReport(mappedStage);
                }
            } else {
                // Same delayed stage report as the flag-set case, with a progress event logged
                // first.
                Analytics.logProgressEvent(entryId);
                scheduleStageReport(mappedStage);
            }
        }
    }

    /**
     * Called from the upload success callback with the uploaded object's URL. It builds a fresh
     * cloud client from the NativeBridge credentials, endpoint and region, then asks for a cartoon
     * image of the face.
     */
    public final void submitCartoonTask(String imageUrl, String filePath, String localPath) {
        Credential credential = new Credential(
                NativeBridge.gsi(),
                NativeBridge.gsk()
        );
        HttpProfile httpProfile = new HttpProfile();
        httpProfile.setEndpoint(NativeBridge.gaif());

        ClientProfile clientProfile = new ClientProfile();
        clientProfile.setHttpProfile(httpProfile);
        // Requests English-language SDK messages; the same setting is used by all three face
        // tasks.
        clientProfile.setLanguage(Language.EN_US);
        FtClient client = new FtClient(credential, NativeBridge.gfr(), clientProfile);
        FaceCartoonPicRequest request = new FaceCartoonPicRequest();
        request.setUrl(imageUrl);
        request.setRspImgType(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
        try {
            // Synchronous call: the thread waits until the API answers or throws, and only then do
            // the delete and download below run.
            FaceCartoonPicResponse response = client.FaceCartoonPic(request);
            if (response != null && response.getResultUrl() != null) {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + response.getResultUrl());
                // The source object is deleted once a result URL exists, before the download
                // starts, so a failed download leaves nothing to clean up remotely.
                deleteRemoteObject();
                // Type 2 is passed on so the download's analytics event matches the cartoon task.
                downloadFile(2, response.getResultUrl(), localPath);
            } else {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                deleteRemoteObject();
                // With no result URL there is nothing to download, so only the delete and a status
                // message happen.
                mainHandler.post(this::reportNoCartoonResult);
            }
        } catch (TencentCloudSDKException exception) {
            exception.printStackTrace();
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + exception.getMessage());
            // Type 2 marks the cartoon task; age is passed as -1 here.
            handleTaskError(2, exception, filePath, localPath, -1);
        }
    }

    /**
     * Shared failure path for SDK exceptions: it deletes the uploaded source and posts
     * reportTaskError.
     */
    public final void handleTaskError(int type, TencentCloudSDKException exception, String filePath, String localPath, int age) {
        deleteRemoteObject();
        mainHandler.post(this::reportTaskError);
    }

    /**
     * Same flow as submitCartoonTask, but with a gender swap. gender arrives from uploadToCos as
     * mappedStage widened to long.
     */
    public final void submitGenderTask(String imageUrl, String filePath, String localPath, long gender) {
        Credential credential = new Credential(
                NativeBridge.gsi(),
                NativeBridge.gsk()
        );
        HttpProfile httpProfile = new HttpProfile();
        httpProfile.setEndpoint(NativeBridge.gaif());

        ClientProfile clientProfile = new ClientProfile();
        clientProfile.setHttpProfile(httpProfile);
        clientProfile.setLanguage(Language.EN_US);
        FtClient client = new FtClient(credential, NativeBridge.gfr(), clientProfile);
        SwapGenderPicRequest request = new SwapGenderPicRequest();
        request.setUrl(imageUrl);
        request.setRspImgType(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
        // The API takes an array of gender entries; exactly one is sent, for the single value
        // passed in.
        GenderInfo[] genderInfos = new GenderInfo[1];
        GenderInfo genderInfo = new GenderInfo();
        genderInfo.setGender(gender);
        genderInfos[0] = genderInfo;
        request.setGenderInfos(genderInfos);
        try {
            // Blocks until the API answers, as in the cartoon task.
            SwapGenderPicResponse response = client.SwapGenderPic(request);
            if (response != null && response.getResultUrl() != null) {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + response.getResultUrl());
                deleteRemoteObject();
                // Type 3 is passed on so the download's analytics event matches the gender task.
                downloadFile(3, response.getResultUrl(), localPath);
            } else {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                deleteRemoteObject();
                mainHandler.post(this::reportNoGenderResult);
            }
        } catch (TencentCloudSDKException exception) {
            exception.printStackTrace();
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + exception.getMessage());
            // Type 3 marks the gender task.
            handleTaskError(3, exception, filePath, localPath, -1);
        }
    }

    /**
     * Used when no real upload happens. It posts a stage report so that the total time since start
     * is about 9 seconds.
     */
    public final void scheduleStageReport(int mappedStage) {
        // 55 or 10 maps to stage 1, 60 or 15 to stage 2, and any other value to 3. Example: 15
        // gives 2 and 70 gives 3.
        int stage = (mappedStage == 55 || mappedStage == 10) ? 1 : (mappedStage == 60 || mappedStage == 15) ? 2 : 3;
        long elapsed = System.currentTimeMillis() - startTime;
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + elapsed);
        // Example: 4000 ms elapsed gives a delay of 5000 ms, so the report lands about 9000 ms
        // after start. 12000 ms elapsed gives -3000, which is replaced by 1000. Exactly 9000 ms
        // elapsed leaves a delay of 0.
        long delay = 9000 - elapsed;
        if(delay<0){
            delay = 1000;
        }
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + delay);
        // Checked at scheduling time, so nothing is queued once cancel has cleared the listener;
        // reportStage checks again when it runs.
        if (listener != null) {
            mainHandler.postDelayed(() ->
                    reportStage(stage), delay);
        }
    }

    /**
     * Like scheduleStageReport, but it targets about 7 seconds after start and reports completion
     * instead of a stage.
     */
    public final void scheduleFinish() {
        long elapsed = System.currentTimeMillis() - startTime;
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + elapsed);
        // Example: 2500 ms elapsed gives a delay of 4500 ms. 8000 ms elapsed gives -1000, which is
        // replaced by 500.
        long delay = 7000 - elapsed;
        if(delay<0){
            delay = 500;
        }
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + delay);
        if (listener != null) {
            mainHandler.postDelayed(() ->
                    reportFinished(), delay);
        }
    }

    /**
     * Entry point. It must run before any other step, because it sets the listener and the
     * startTime that the delayed reports measure from.
     */
    public void start(int entryId, String filePath, int mappedStage, String localPath, boolean sign, TransferListener listener) {
        this.listener = listener;
        startTime = System.currentTimeMillis();
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        // With sign false, every gate is skipped and the file is uploaded at once.
        if (sign) {
            fetchConfigThenUpload(entryId, filePath, mappedStage, localPath);
        } else {
            uploadToCos(entryId, filePath, mappedStage, localPath);
        }
    }

    /**
     * Uploads filePath under a new time-based key, then sends the resulting URL to the face task
     * selected by type. Type 3 is gender, type 2 is cartoon, and any other value is age;
     * mappedStage is passed on as the gender or the age.
     */
    public final void uploadToCos(int type, String filePath, int mappedStage, String localPath) {
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + filePath);
        Analytics.logUploadEvent(type);
        // Takes the text after the last occurrence of the decoded separator. If the separator is
        // absent, lastIndexOf returns -1, so the +1 makes substring start at 0 and the whole path
        // is used.
        String extension = StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )
                + filePath.substring(filePath.lastIndexOf(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )) + 1);
        // The current millisecond timestamp keeps keys distinct across uploads made at different
        // milliseconds.
        String filename = NativeBridge.gff() + StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + System.currentTimeMillis() + extension;
        // Stored before the upload starts, so a delete requested later targets this key.
        objectKey = filename;
        PutObjectRequest request = new PutObjectRequest(bucket, filename, filePath);
        // Asynchronous; the listener below runs when the SDK reports the result, and the blocking
        // face-API call happens inside onSuccess.
        uploadService.putObjectAsync(request, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosRequest, CosXmlResult result) {
                try {
                    // The cast holds for put requests; if it fails, the catch below reports an
                    // error.
                    PutObjectResult putResult = (PutObjectResult) result;
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + putResult.accessUrl);
                    if (type == 3) {
                        submitGenderTask(putResult.accessUrl, filePath, localPath, mappedStage);
                    } else if (type == 2) {
                        submitCartoonTask(putResult.accessUrl, filePath, localPath);
                    } else {
                        // Every type other than 2 and 3 takes this branch, with mappedStage used
                        // as the age.
                        submitAgeTask(type, putResult.accessUrl, filePath, localPath, mappedStage);
                    }
                } catch (Exception ex) {
                    // Catches anything thrown while dispatching, including runtime errors that the
                    // SDK-specific catches in the face tasks let through.
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                    mainHandler.post(this::reportError);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Logs whichever error object is non-null, preferring the client error; the
                // failure status is posted either way.
                if (clientException != null) {
                    clientException.printStackTrace();
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + clientException.errorCode);
                } else if (serviceException != null) {
                    serviceException.printStackTrace();
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + serviceException.getErrorCode());
                }
                mainHandler.post(this::reportFailure);
            }

            // These helpers live in the anonymous listener, so the method references above resolve
            // to them.
            private void reportFailure() {
                if (listener != null) {
                    listener.onStatus(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                }
            }

            private void reportError() {
                if (listener != null) {
                    listener.onStatus(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                }
            }
        });
    }

    /**
     * Rewrites each request with FORCE_NETWORK cache control, so a cached reply cannot satisfy the
     * config check.
     */
    public static okhttp3.Response forceNetwork(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
    }

    /**
     * Network gate. If NetworkState already reports the network as available, the job continues at
     * once; otherwise one GET to the decoded config URL decides.
     */
    public final void fetchConfigThenUpload(int type, String filePath, int mappedStage, String localPath) {
        Analytics.logNetworkCheck(type);
        // The fast path skips building the client and sending the request.
        if (NetworkState.getInstance().available) {
            dispatchUpload(type, filePath, mappedStage, localPath);
            return;
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        // Bypasses any system proxy and adds the forceNetwork interceptor.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(chain -> forceNetwork(chain));
        TimeUnit unit = TimeUnit.SECONDS;
        // Timeouts: 10 s to connect and 20 s to read. The response body is not parsed; only
        // success and a non-null body matter.
        builder.client(clientBuilder.connectTimeout(10L, unit).readTimeout(20L, unit).build())
                .baseUrl(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build()
                .create(StartupConfig.ConfigApi.class)
                .get(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failure: the job ends with the delayed finish report, and
                        // nothing is uploaded.
                        Logger.e(StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        ));
                        Analytics.logNetworkCheckFailed(type);
                        scheduleFinish();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Both an HTTP success code and a body are required to continue; for
                        // example, a 500 reply or an empty body leads to scheduleFinish.
                        if (response.isSuccessful() && response.body() != null) {
                            Logger.e(StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            ));
                            dispatchUpload(type, filePath, mappedStage, localPath);
                        } else {
                            Logger.e(StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            ));
                            Analytics.logNetworkCheckFailed(type);
                            scheduleFinish();
                        }
                    }
                });
    }

    /**
     * Fire-and-forget removal of the uploaded source. The outcome is only logged, and the listener
     * is never told.
     */
    public final void deleteRemoteObject() {
        // With no upload done yet there is no key, so nothing is sent.
        if (objectKey == null || TextUtils.isEmpty(objectKey)) {
            return;
        }
        DeleteObjectRequest request = new DeleteObjectRequest(bucket, objectKey);
        plainService.deleteObjectAsync(request, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosRequest, CosXmlResult result) {
                // 删除完成
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
            }

            @Override
            public void onFail(CosXmlRequest cosRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Logs the client error when present; otherwise it logs the service error.
                if (clientException != null) {
                    clientException.printStackTrace();
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + clientException.errorCode);
                } else {
                    serviceException.printStackTrace();
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + serviceException.getErrorCode());
                }
            }
        });
    }

    /**
     * Downloads fileUrl into localPath, replacing any existing file, and reports the path through
     * onFile. localPath must contain File.separator, because both substrings rely on lastIndexOf
     * finding it.
     */
    public final void downloadFile(int type, String fileUrl, String localPath) {
        Analytics.logWinEvent(type);
        // Example: "/data/out/a.jpg" splits into desDir "/data/out" and desFileName "a.jpg".
        String desDir = localPath.substring(0, localPath.lastIndexOf(File.separator));
        String desFileName = localPath.substring(localPath.lastIndexOf(File.separator) + 1);
        // The old file is removed before the request, so it is gone even if the download then
        // fails.
        FileUtils.delete(localPath);
        FileUtils.createOrExistsDir(desDir);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .url(fileUrl)
                .build();
        // Asynchronous; both callbacks post their listener calls through mainHandler.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
                Logger.e(
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        )
                );
                // A transport failure (no HTTP response) goes to reportError; an HTTP error or
                // read failure goes to reportFailure.
                mainHandler.post(this::reportError);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;

                try {
                    // The body is copied in 2 KB chunks.
                    byte[] buf = new byte[2048];
                    int len;

                    if (response.isSuccessful() && response.body() != null) {
                        inputStream = response.body().byteStream();

                        // Rebuilt from the split parts, so it names the same file as localPath.
                        File file = new File(desDir, desFileName);
                        fileOutputStream = new FileOutputStream(file);

                        // 当 read() 返回 -1 或抛出异常时退出
                        while ((len = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                        }

                        fileOutputStream.flush();
                        Logger.e(
                                StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}
                                )
                        );
                        // onFile is posted only after the loop and flush finish.
                        mainHandler.post(() ->
                                notifyFile(localPath)
                        );
                    } else {
                        // An unsuccessful status or missing body writes no file.
                        response.close();
                        mainHandler.post(this::reportFailure);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(
                            StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            )
                    );
                    // Read or write errors partway through leave whatever was written so far on
                    // disk.
                    mainHandler.post(this::reportFailure);
                } finally {
                    // 安静关闭流资源
                    if (inputStream != null) {
                        // Both streams are closed separately, so a failure closing one does not
                        // skip the other.
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Posted only after the file has been fully written and flushed.
            private void notifyFile(String path) {
                if (listener != null) {
                    listener.onFile(path);
                }
            }

            private void reportFailure() {
                if (listener != null) {
                    listener.onStatus(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                }
            }

            private void reportError() {
                if (listener != null) {
                    listener.onStatus(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                }
            }
        });
    }

    /**
     * Stops the job: pending uploads are cancelled, and every queued or delayed post on
     * mainHandler is dropped, including stage and finish reports.
     */
    public void cancel() {
        uploadService.cancelAll();
        // A null token removes every callback and message queued on this handler.
        mainHandler.removeCallbacksAndMessages(null);
        // Callbacks that still arrive later find no listener and report nothing.
        listener = null;
    }

    /**
     * Same flow as the other face tasks, for an age change. age arrives from uploadToCos as
     * mappedStage, and type is passed through to the download.
     */
    public final void submitAgeTask(int type, String imageUrl, String filePath, String localPath, int age) {
        Credential credential = new Credential(
                NativeBridge.gsi(),
                NativeBridge.gsk()
        );
        HttpProfile httpProfile = new HttpProfile();
        httpProfile.setEndpoint(NativeBridge.gaif());

        ClientProfile clientProfile = new ClientProfile();
        clientProfile.setHttpProfile(httpProfile);
        clientProfile.setLanguage(Language.EN_US);
        FtClient client = new FtClient(credential, NativeBridge.gfr(), clientProfile);
        ChangeAgePicRequest request = new ChangeAgePicRequest();
        request.setUrl(imageUrl);
        // One age entry is sent, holding the value passed in.
        AgeInfo[] ageInfos = new AgeInfo[1];
        AgeInfo ageInfo = new AgeInfo();
        ageInfo.setAge((long) age);
        ageInfos[0] = ageInfo;
        request.setAgeInfos(ageInfos);
        request.setRspImgType(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
        try {
            // Blocks until the API answers, as in the other tasks.
            ChangeAgePicResponse response = client.ChangeAgePic(request);
            if (response != null && response.getResultUrl() != null) {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + response.getResultUrl());
                deleteRemoteObject();
                downloadFile(type, response.getResultUrl(), localPath);
            } else {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                deleteRemoteObject();
                mainHandler.post(this::reportNoAgeResult);
            }
        } catch (TencentCloudSDKException exception) {
            exception.printStackTrace();
            // The delete is requested here and again inside handleTaskError.
            deleteRemoteObject();
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + exception.getMessage());
            // Type 1 marks the age task here, whatever type the job started with.
            handleTaskError(1, exception, filePath, localPath, age);
        }
    }
}
