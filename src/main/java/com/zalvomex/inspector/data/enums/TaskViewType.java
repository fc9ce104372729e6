/*
 * Row kinds that CustomTask sets according to which of its constructors built it.
 */
package com.zalvomex.inspector.data.enums;

public enum  TaskViewType {
    TASK, DATE, PROGRESS
}
