package com.zalvomex.inspector.data.model;

/**
 * A backend answer that carries one item.
 */
public class EntityResponse<T> extends DefaultResponse {
    private T item;

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
