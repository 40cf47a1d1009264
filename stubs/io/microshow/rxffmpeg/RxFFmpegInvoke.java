/*
 * Stand-in for the FFmpeg wrapper library, which no registry serves: runs the command array with
 * the machine's ffmpeg binary and returns its exit code.
 */
package io.microshow.rxffmpeg;

import java.io.IOException;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    /** Told how a command ended. */
    public interface IFFmpegListener {
        void onFinish(int exitCode);
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public int runCommand(String[] command, IFFmpegListener listener) {
        int exitCode;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            exitCode = process.waitFor();
        } catch (IOException e) {
            exitCode = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitCode = -1;
        }
        if (listener != null) {
            listener.onFinish(exitCode);
        }
        return exitCode;
    }
}
