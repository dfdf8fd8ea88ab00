/*
 * Wraps an id server response so its result code can be read. getCode parses the JSON on every
 * call through ResponseField.PRIMARY and returns an empty string if parsing fails.
 */
package com.tencent.qimei.response;

import com.tencent.qimei.store.ResponseField;

/**
 * id 服务器应答的结果码
 */
public enum ResponseParser {
    INSTANCE;

    public Result parse(String response) {
        return new Result(response);
    }

    public static class Result {
        public final String response;

        public Result(String response) {
            this.response = response;
        }

        public String getCode(String appKey) {
            return ResponseField.PRIMARY.forResponse(response).read(appKey);
        }
    }
}
