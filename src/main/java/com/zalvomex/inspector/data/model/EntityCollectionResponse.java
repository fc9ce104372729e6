package com.zalvomex.inspector.data.model;

import java.util.List;

/**
 * A backend answer that carries a page of items. nextPageToken is the cursor of the next page,
 * null on the last one.
 */
public class EntityCollectionResponse<T> extends DefaultResponse {
    private List<T> items;
    private String nextPageToken;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
