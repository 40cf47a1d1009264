/*
 * Told how an upload to object storage goes.
 */
package com.prilania.ai.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.List;

public interface OssUploadListener {
    void success(List<String> pathList);

    void success(PutObjectRequest request, PutObjectResult result);

    void failure();

    void progress(int progress);
}
