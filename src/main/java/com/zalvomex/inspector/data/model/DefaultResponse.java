package com.zalvomex.inspector.data.model;

/**
 * The envelope of every backend answer: code is an HTTP-like status (200 means success) and
 * description a message about it.
 */
public class DefaultResponse {
    private int code;
    private String description;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return String.format("code: %d, description: %s", code, description);
    }
}
