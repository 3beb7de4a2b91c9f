// Stand-in for xUtils 2 (com.lidroid.xutils): the form of a request, text fields and files.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    public static class Part {
        public final String name;
        public final String value;
        public final File file;
        public final String mimeType;

        Part(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final List<Part> parts = new ArrayList<Part>();
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        parts.add(new Part(name, value == null ? "" : value, null, null));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        parts.add(new Part(name, null, file, mimeType));
        hasFile = true;
    }

    public List<Part> getParts() {
        return parts;
    }

    /** true when a file was added: the form then goes as multipart/form-data */
    public boolean isMultipart() {
        return hasFile;
    }
}
