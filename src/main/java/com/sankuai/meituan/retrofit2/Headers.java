package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Headers {

    private List<Header> headerList;

    private Headers(Builder builder) {
        headerList = builder.headerList;
    }

    private Headers(List<Header> headerList) {
        this.headerList = headerList;
    }


    public List<Header> get() {
        return headerList;
    }

    public String get(String name) {
        int size = headerList.size();

        for (int i = 0; i < size; i++) {

            Header header = headerList.get(i);

            if (name.equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }

        return null;
    }


    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.headerList.addAll(headerList);
        return builder;
    }


    public static Headers of(Map<String, String> headers) {
        if (headers == null) {
            throw new NullPointerException("headers == null");
        }

        List<Header> list = new ArrayList<>(headers.size());

        for (Map.Entry<String, String> entry : headers.entrySet()) {

            if (entry.getKey() == null || entry.getValue() == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }

            String name = entry.getKey().trim();
            String value = entry.getValue().trim();

            if (name.length() == 0 || name.indexOf('\u0000') != -1 || value.indexOf('\u0000') != -1) {
                throw new IllegalArgumentException("Unexpected header: " + name + ": " + value);
            }

            list.add(new Header(name, value));
        }

        return new Headers(list);
    }


    public static Headers of(List<Header> headerList) {

        if (headerList == null) {
            throw new NullPointerException("headerList == null");
        }

        List<Header> list = new ArrayList<>(headerList.size());

        list.addAll(headerList);

        return new Headers(list);
    }


    public static final class Builder {

        private final List<Header> headerList;

        public Builder() {
            headerList = new ArrayList<>(20);
        }

        public Builder add(String name, String value) {
            checkNameAndValue(name, value);
            headerList.add(new Header(name, value.trim()));
            return this;
        }

        public Builder removeAll(String name) {
            for (Iterator<Header> it = headerList.iterator(); it.hasNext(); ) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder set(String name, String value) {
            checkNameAndValue(name, value);
            removeAll(name);
            headerList.add(new Header(name, value.trim()));
            return this;
        }

        private void checkNameAndValue(String name, String value) {

            if (null == name) {
                throw new NullPointerException("name == null");
            }

            if (name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }

            for (int i = 0, length = name.length(); i < length; i++) {
                char charAt = name.charAt(i);
                if (charAt <= '\u001f' || charAt >= '\u007f') {
                    throw new IllegalArgumentException(
                            CharacterUtil.format("Unexpected char %#04x at %d in header name: %s", (int) charAt, i, name));
                }
            }

            if (null == value) {
                throw new NullPointerException("value == null");
            }

            for (int i = 0, length = value.length(); i < length; i++) {
                char c = value.charAt(i);
                if (c <= '\u001f'
                        || c >= '\u007f') {
                    throw new IllegalArgumentException(
                            CharacterUtil.format("Unexpected char %#04x at %d in %s value: %s", (int) c, i, name, value));
                }
            }
        }

        public Headers build() {
            return new Headers(this);
        }

    }

}
