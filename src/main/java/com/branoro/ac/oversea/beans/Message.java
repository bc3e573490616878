package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * A push message. Its message text is ';'-separated; the third part is the Content JSON.
 */
public class Message implements Serializable {
    private String message;
    private Content content;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * What the notification shows.
     */
    public static class Content implements Serializable {
        private String tips;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
