/*
 * Uploads one file to Qiniu cloud storage in two asynchronous steps. getUploadToken asks the app's
 * API for an upload token with a signed request, and on completion calls uploadImage, which
 * uploads the file with that token. The token is kept in mToken between the two steps. Results
 * reach the listener set through setOnUploadListener, which must be set before getUploadToken for
 * it to receive them. The success callback gets an image URL built from the key Qiniu returns.
 */
package com.cyveren.everydayattention.utils;

import android.text.TextUtils;

import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.GetTokenModel;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QiNiuUploadUtils {

    private static final String TAG = "QiNiuUploadUtils";
    private String mToken="";
    private File file;
    private OnUploadListener onUploadListener;

    public QiNiuUploadUtils(File path) {
        this.file = path;
    }


    /**
     * The signature is computed over the same appid, timestamp and device_type values that are
     * passed to the call, so the map and the call arguments must stay in step.
     */
    public void getUploadToken(){
        Map<String, String> params = new HashMap<>();
        String appid="YOUR_APP_ID";
        params.put("appid", appid);
        String timerStamp=System.currentTimeMillis()+"";
        params.put("timestamp", timerStamp);
        String device_type="2";
        params.put("device_type", device_type);
        String sign= MD5Utils.getSignStr(params);
        // The request runs on the io scheduler and the callbacks on the main thread, so every
        // listener method is called on the main thread.
        Network.getApiInterface().getUploadToken(appid,timerStamp,device_type,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetTokenModel>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the token is stored first. With a code
                        // other than "200", mToken stays empty and uploadImage reports failToken
                        // to the listener.
                        uploadImage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onUploadListener!=null){
                            onUploadListener.failToken(e.toString());
                        }
                    }

                    @Override
                    public void onNext(GetTokenModel getTokenModel) {
                        if (!TextUtils.isEmpty(getTokenModel.getCode()) && getTokenModel.getCode().equals("200")){
                            mToken=getTokenModel.getData().getUptoken();
                        }
                    }
                });
    }

    /**
     * Can be called directly if a token is already stored; without one it reports failToken and
     * uploads nothing.
     */
    public void uploadImage() {
        if (TextUtils.isEmpty(mToken)){
            CustomLog.d(TAG, "mToken为空");
            if (onUploadListener!=null){
                onUploadListener.failToken("mToken为空");
            }
            return;
        }
        // With qiniu.upload.url set (host[:port][/path]), the form upload goes to http://<that> instead.
        String upHost = System.getProperty("qiniu.upload.url");
        UploadManager uploadManager = upHost == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{upHost.replaceFirst("^https?://", "")})).useHttps(false).build());
        // 默认不指定key的情况下(第一个参数)，以文件hash作为文件名
        uploadManager.put(file, null, mToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        // On success the key is read from the response JSON. If that read throws,
                        // hashKey stays empty and the finally block still calls success, with only
                        // the URL prefix.
                        if (info.isOK()){
                            CustomLog.d(TAG, "上传成功: " + res.toString());
                            String hashKey="";
                            try {
                                hashKey = res.getString("key");

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }finally {
                                if (onUploadListener!=null){
                                    onUploadListener.success("http://images.example/"+hashKey);
                                }
                            }
                        }else{
                            CustomLog.d(TAG, "上传失败error: " + info.toString());
                            if (onUploadListener!=null){
                                onUploadListener.fail(info.toString());
                            }
                        }
                    }
                }, null);
    }

    /**
     * 上传事件监听
     */
    public interface OnUploadListener{
        /**
         * Receives the URL of the uploaded file, made from a fixed prefix plus the stored key.
         */
        void success(String keyUrl);
        void fail(String msg);
        /**
         * Called when no token is available, either because the token request failed or because
         * uploadImage found mToken empty.
         */
        void failToken(String msg);
    }

    public void setOnUploadListener(OnUploadListener listener){
        onUploadListener=listener;
    }
}
