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

import d8.c_2;

import g8.b_2;

import app.auth.n_2;

import h8.g_2;
import h8.i_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.startup.NetworkState;
import app.startup.StartupConfig;
import app.startup.StartupConfig.StartupGate;

import app.billing.BillingManager;

import app.analytics.Analytics;

import app.storage.DailyCounter;

import app.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import decoder.StringDecoder;

import v6.a0_2;
import v6.c0_2;
import v6.d_2;
import v6.e0_2;
import v6.f0_2;
import v6.f_2;
import v6.x_2;

import app.jni.NativeBridge;

public class CosUploader {
    public final CosXmlSimpleService uploadService;
    public final CosXmlSimpleService plainService;
    public final String bucket = NativeBridge.gbi();
    public String objectKey;
    public final Handler mainHandler;
    public TransferListener listener;
    public long startTime = 0;

    public interface TransferListener {
        void onStage(int stage);
        void onFile(String path);
        void onStatus(String status);
    }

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
                new n_2(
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
                new n_2(
                        NativeBridge.gsi(),
                        NativeBridge.gsk(),
                        600
                )
        );

        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private void reportEmptyOne() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    private void reportEmptyTwo() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    private void reportEmptyThree() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    private void reportEmptyFour() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    private void reportStage(int stage) {
        if (listener != null) {
            listener.onStage(stage);
        }
    }

    private void reportFinished() {
        if (listener != null) {
            listener.onStatus(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    public final void dispatchUpload(int entryId, String filePath, int mappedStage, String localPath) {
        if (StartupGate.isRealProcessingEnabled()) {
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
            dispatchCheckedUpload(entryId, filePath, mappedStage, localPath);
        } else {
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

    public final void dispatchCheckedUpload(int entryId, String filePath, int mappedStage, String localPath) {
        if (BillingManager.instance.isSubscribed()) {
            uploadToCos(entryId, filePath, mappedStage, localPath);
        } else {
            if (StartupGate.isDailyTrialEnabled() && entryId > 1) {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                if(!DailyCounter.getBoolean(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),false)){
                    // 标记未设置：先设置标记，再实际上传
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                    DailyCounter.putBoolean(
                            StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            ),
                            true
                    );
                    uploadToCos(entryId, filePath, mappedStage, localPath);
                }else{
                    // 标记已设置：不上传，延时回报阶段
                    Analytics.logProgressEvent(entryId);
                    scheduleStageReport(mappedStage);
                }
            } else {
                Analytics.logProgressEvent(entryId);
                scheduleStageReport(mappedStage);
            }
        }
    }

    public final void submitPlainTask(String imageUrl, String filePath, String localPath) {
        c_2 store = new c_2(
                NativeBridge.gsi(),
                NativeBridge.gsk()
        );
        b_2 dataSource = new b_2();
        dataSource.l(NativeBridge.gaif());

        g8.a_2 appConfig = new g8.a_2();
        appConfig.f(dataSource);
        appConfig.g(g8.c_2.d);
        i8.a_2 mImgyApi = new i8.a_2(store, NativeBridge.gfr(), appConfig);
        h8.d_2 imgyParam = new h8.d_2();
        imgyParam.k(imageUrl);
        imgyParam.j(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
        try {
            h8.e_2 imgyTask = mImgyApi.l(imgyParam);
            if (imgyTask != null && imgyTask.j() != null) {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + imgyTask.j());
                deleteRemoteObject();
                downloadFile(2, imgyTask.j(), localPath);
            } else {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                deleteRemoteObject();
                mainHandler.post(this::reportEmptyTwo);
            }
        } catch (e8.a_2 commonException) {
            commonException.printStackTrace();
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + commonException.a());
            handleTaskError(2, commonException, filePath, localPath, -1);
        }
    }

    public final void handleTaskError(int type, e8.a_2 exception, String filePath, String localPath, int seconds) {
        deleteRemoteObject();
        mainHandler.post(this::reportEmptyThree);
    }

    public final void submitDurationTask(String videoUrl, String filePath, String localPath, long duration) {
        c_2 store = new c_2(
                NativeBridge.gsi(),
                NativeBridge.gsk()
        );
        b_2 dataSource = new b_2();
        dataSource.l(NativeBridge.gaif());

        g8.a_2 appConfig = new g8.a_2();
        appConfig.f(dataSource);
        appConfig.g(g8.c_2.d);
        i8.a_2 mImgyApi = new i8.a_2(store, NativeBridge.gfr(), appConfig);
        h8.h_2 imgyParam = new h8.h_2();
        imgyParam.l(videoUrl);
        imgyParam.k(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
        g_2[] infoArray = new g_2[1];
        g_2 info = new g_2();
        info.j(duration);
        infoArray[0] = info;
        imgyParam.j(infoArray);
        try {
            i_2 imgyTask = mImgyApi.m(imgyParam);
            if (imgyTask != null && imgyTask.j() != null) {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + imgyTask.j());
                deleteRemoteObject();
                downloadFile(3, imgyTask.j(), localPath);
            } else {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                deleteRemoteObject();
                mainHandler.post(this::reportEmptyFour);
            }
        } catch (e8.a_2 commonException) {
            commonException.printStackTrace();
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + commonException.a());
            handleTaskError(3, commonException, filePath, localPath, -1);
        }
    }

    public final void scheduleStageReport(int mappedStage) {
        int stage = (mappedStage == 55 || mappedStage == 10) ? 1 : (mappedStage == 60 || mappedStage == 15) ? 2 : 3;
        long elapsed = System.currentTimeMillis() - startTime;
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + elapsed);
        long delay = 9000 - elapsed;
        if(delay<0){
            delay = 1000;
        }
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + delay);
        if (listener != null) {
            mainHandler.postDelayed(() ->
                    reportStage(stage), delay);
        }
    }

    public final void scheduleFinish() {
        long elapsed = System.currentTimeMillis() - startTime;
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + elapsed);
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

    public void start(int entryId, String filePath, int mappedStage, String localPath, boolean sign, TransferListener listener) {
        this.listener = listener;
        startTime = System.currentTimeMillis();
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        if (sign) {
            fetchConfigThenUpload(entryId, filePath, mappedStage, localPath);
        } else {
            uploadToCos(entryId, filePath, mappedStage, localPath);
        }
    }

    public final void uploadToCos(int type, String filePath, int mappedStage, String localPath) {
        Logger.e(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + filePath);
        Analytics.logUploadEvent(type);
        String extension = StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )
                + filePath.substring(filePath.lastIndexOf(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )) + 1);
        String filename = NativeBridge.gff() + StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ) + System.currentTimeMillis() + extension;
        objectKey = filename;
        PutObjectRequest request = new PutObjectRequest(bucket, filename, filePath);
        uploadService.putObjectAsync(request, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosRequest, CosXmlResult result) {
                try {
                    PutObjectResult putResult = (PutObjectResult) result;
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + putResult.accessUrl);
                    if (type == 3) {
                        submitDurationTask(putResult.accessUrl, filePath, localPath, mappedStage);
                    } else if (type == 2) {
                        submitPlainTask(putResult.accessUrl, filePath, localPath);
                    } else {
                        submitTimedTask(type, putResult.accessUrl, filePath, localPath, mappedStage);
                    }
                } catch (Exception ex) {
                    Logger.e(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                    mainHandler.post(this::reportError);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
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

    public static e0_2 addJsonHeader(x_2.a_2 chain) throws IOException {
        return chain.a(chain.request().h().c(d_2.n).b());
    }

    public final void fetchConfigThenUpload(int type, String filePath, int mappedStage, String localPath) {
        Analytics.logNetworkCheck(type);
        if (NetworkState.getInstance().available) {
            dispatchUpload(type, filePath, mappedStage, localPath);
            return;
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        a0_2.a_2 clientBuilder = new a0_2.a_2()
                .O(Proxy.NO_PROXY)
                .a(chain -> addJsonHeader(chain));
        TimeUnit unit = TimeUnit.SECONDS;
        builder.client(clientBuilder.d(10L, unit).e(20L, unit).c())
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
                .enqueue(new Callback<f0_2>() {
                    @Override
                    public void onFailure(Call<f0_2> call, Throwable t) {
                        Logger.e(StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        ));
                        Analytics.logNetworkCheckFailed(type);
                        scheduleFinish();
                    }

                    @Override
                    public void onResponse(Call<f0_2> call, Response<f0_2> response) {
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

    public final void deleteRemoteObject() {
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

    public final void downloadFile(int type, String fileUrl, String localPath) {
        Analytics.logWinEvent(type);
        String desDir = localPath.substring(0, localPath.lastIndexOf(File.separator));
        String desFileName = localPath.substring(localPath.lastIndexOf(File.separator) + 1);
        FileUtils.delete(localPath);
        FileUtils.createOrExistsDir(desDir);
        a0_2 api = new a0_2();
        c0_2 request = new c0_2.a_2()
                .c(d_2.n)
                .k(fileUrl)
                .b();
        api.a(request).b(new f_2() {
            @Override
            public void onFailure(v6.e_2 call, IOException e) {
                e.printStackTrace();
                Logger.e(
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        )
                );
                mainHandler.post(this::reportError);
            }

            @Override
            public void onResponse(v6.e_2 call, e0_2 response) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;

                try {
                    byte[] buf = new byte[2048];
                    int len;

                    if (response.b() != null) {
                        inputStream = response.b().byteStream();
                        response.b().contentLength();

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
                        mainHandler.post(() ->
                                notifyFile(localPath)
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(
                            StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            )
                    );
                    mainHandler.post(this::reportFailure);
                } finally {
                    // 安静关闭流资源
                    if (inputStream != null) {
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

    public void cancel() {
        uploadService.cancelAll();
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public final void submitTimedTask(int type, String videoUrl, String filePath, String localPath, int seconds) {
        c_2 store = new c_2(
                NativeBridge.gsi(),
                NativeBridge.gsk()
        );
        b_2 dataSource = new b_2();
        dataSource.l(NativeBridge.gaif());

        g8.a_2 appConfig = new g8.a_2();
        appConfig.f(dataSource);
        appConfig.g(g8.c_2.d);
        i8.a_2 mImgyApi = new i8.a_2(store, NativeBridge.gfr(), appConfig);
        h8.b_2 imgyParam = new h8.b_2();
        imgyParam.l(videoUrl);
        h8.a_2[] segmentArray = new h8.a_2[1];
        h8.a_2 segment = new h8.a_2();
        segment.j(seconds);
        segmentArray[0] = segment;
        imgyParam.j(segmentArray);
        imgyParam.k(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        );
        try {
            h8.c_2 imgyTask = mImgyApi.k(imgyParam);
            if (imgyTask != null && imgyTask.j() != null) {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + imgyTask.j());
                deleteRemoteObject();
                downloadFile(type, imgyTask.j(), localPath);
            } else {
                Logger.e(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                deleteRemoteObject();
                mainHandler.post(this::reportEmptyOne);
            }
        } catch (e8.a_2 commonException) {
            commonException.printStackTrace();
            deleteRemoteObject();
            Logger.e(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + commonException.a());
            handleTaskError(1, commonException, filePath, localPath, seconds);
        }
    }
}
