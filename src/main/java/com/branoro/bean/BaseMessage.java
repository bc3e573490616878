package com.branoro.bean;

import java.io.Serializable;

/**
 * Result code and message of a request. Code 0 is success; other codes are the cloud's error
 * codes (e.g. 3106, 3205, 4103 mean the session is gone).
 */
public class BaseMessage implements Serializable {
    private int code;
    private String message;

    public BaseMessage() {
    }

    public BaseMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message text, or the code when there is none: this is what a toast shows.
     */
    @Override
    public String toString() {
        return message != null && !message.isEmpty() ? message : String.valueOf(code);
    }
}
