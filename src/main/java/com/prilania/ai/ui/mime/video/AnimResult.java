/*
 * The data of a poll reply: the job's status and, once it is done, the result URL.
 */
package com.prilania.ai.ui.mime.video;

public class AnimResult {
    private String status;
    private String resultUrl;

    public String getStatus() {
        return status;
    }

    public String getResultUrl() {
        return resultUrl;
    }
}
