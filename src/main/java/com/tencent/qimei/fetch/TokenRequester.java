/*
 * Fetches the token from the appKey's config and, when there is one, reruns that appKey's
 * QimeiFetchTask with the token flag set. getToken must run before dispatchToken, because
 * dispatchToken reads the token field that getToken fills, not the config.
 */
package com.tencent.qimei.fetch;

import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.settings.ConfigRegistry;

/**
 * 取得配置中的 token 后，让 QimeiFetchTask 带 token 重新获取一次
 */
public class TokenRequester {
    public final String appKey;
    /**
     * Starts empty, so calling dispatchToken before any getToken does nothing.
     */
    public String token = "";
    /**
     * Cleared by finishTokenRequest.
     */
    public boolean requesting;

    public TokenRequester(String appKey) {
        this.appKey = appKey;
    }

    public static String getAppKey(TokenRequester requester) {
        return requester.appKey;
    }

    public String getToken() {
        token = ConfigRegistry.lookup(appKey).getToken();
        return token;
    }

    public static void dispatchToken(TokenRequester requester) {
        // A null or empty token stops here, so no extra fetch is queued.
        if (requester.token == null || requester.token.isEmpty()) {
            return;
        }
        QimeiFetchTask task = QimeiFetchTask.getInstance(requester.appKey);
        // The flag is set before the task is queued, so the task's run already sees it.
        QimeiFetchTask.setTokenRequired(task, true);
        TaskExecutor.getInstance().execute(task);
    }

    public static void finishTokenRequest(TokenRequester requester) {
        requester.requesting = false;
    }
}
