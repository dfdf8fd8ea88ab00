/*
 * Lets a converter take a progress listener and report bytes transferred.
 */
package app.http2;

import net.obderia.ProgressListener;

public interface ProgressSource {

    /**
         * 设置上传/下载进度监听者
         */
        void setProgressListener(ProgressListener progressListener);

        long getBytesTransferred();
}
