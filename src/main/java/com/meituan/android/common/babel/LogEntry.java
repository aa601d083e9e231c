/*
 * Holds one log record (type, timestamp, content, tag map, level) and a builder that requires a
 * non-empty type.
 */
package com.meituan.android.common.babel;

import android.text.TextUtils;

import java.util.Map;

public class LogEntry {
    /**
     * -1 marks an unset level; entries made by the builder never keep it.
     */
    public int level = -1;
    public String type;
    public long timestamp;
    public String content;
    public Map<String, Object> tags;

    private LogEntry() {

    }

    public LogEntry(Builder builder) {
        type = builder.type;
        content = builder.content;
        timestamp = builder.timestamp;
        tags = builder.tags;
        level = builder.level;
    }

    public static class Builder {
        private String type;
        private long timestamp;
        private String content;
        private Map<String, Object> tags;
        private int level = -1;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * 日志正文
         */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 日志元数据
         */
        public Builder setTags(Map tags) {
            // The map is stored by reference, so later changes to the caller's map show up in the
            // entry.
            this.tags = tags;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public LogEntry build() {
            if (TextUtils.isEmpty(type)) {
                throw new IllegalStateException("log's type must be not empty");
            }

            // The builder has no level setter, so every built entry gets level 4, which passes the
            // reporter's fallback logLevel filter of 4.
            if (level == -1) {
                level = 4;
            }

            return new LogEntry(this);
        }
    }
}
