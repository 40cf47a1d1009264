/*
 * Uploads local files to OSS object storage. Endpoint, bucket and keys come from the settings
 * oss.endpoint, oss.bucket, oss.accessKeyId and oss.accessKeySecret; by default the stand-in
 * server on this machine, whose address makes the SDK use path-style URLs.
 */
package com.prilania.ai.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.Utils;

public class OssManager {
    private static final OssManager INSTANCE = new OssManager();

    public static OssManager getInstance() {
        return INSTANCE;
    }

    /** Puts the file at localPath under objectName; the listener hears on the SDK's thread. */
    public void updatePictureFileToIjjStatic(String localPath, String objectName, OssUploadListener listener) {
        OSSClient client = new OSSClient(Utils.getApp(), System.getProperty("oss.endpoint", "http://127.0.0.1:18080"),
                new OSSPlainTextAKSKCredentialProvider(System.getProperty("oss.accessKeyId", "standin"),
                        System.getProperty("oss.accessKeySecret", "standin")));
        PutObjectRequest request = new PutObjectRequest(System.getProperty("oss.bucket", "prilania"), objectName, localPath);
        request.setProgressCallback((r, current, total) -> listener.progress(total == 0 ? 100 : (int) (current * 100 / total)));
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.success(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                listener.failure();
            }
        });
    }
}
