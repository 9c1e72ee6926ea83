/*
 * Stand-in for LiteHttp's FilePart (see com.litesuits.http.HttpConfig): one file of a multipart body.
 */
package com.litesuits.http.request.content.multi;

import java.io.File;

public class FilePart {
    final String name;
    final File file;
    final String mimeType;

    public FilePart(String name, File file, String mimeType) {
        this.name = name;
        this.file = file;
        this.mimeType = mimeType;
    }
}
