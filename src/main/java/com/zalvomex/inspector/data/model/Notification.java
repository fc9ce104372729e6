package com.zalvomex.inspector.data.model;

/**
 * A notification sent to a person about a station. date is a wrapped yyyyMMdd date.
 */
public class Notification {
    private Long id;
    private String title;
    private String body;
    private int date;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
