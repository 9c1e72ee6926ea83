/*
 * Stand-in for LiteHttp's MultipartBody (see com.litesuits.http.HttpConfig): files sent as
 * multipart/form-data.
 */
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MultipartBody {
    private final String boundary = "----LiteHttpBoundary" + Long.toHexString(System.nanoTime());
    private final List<FilePart> parts = new ArrayList<>();

    /**
     * This stub accepts only FilePart, while LiteHttp's MultipartBody also takes other part types
     * such as string and byte parts.
     */
    public MultipartBody addPart(FilePart part) {
        parts.add(part);
        return this;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (FilePart part : parts) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.name
                    + "\"; filename=\"" + part.file.getName() + "\"\r\nContent-Type: " + part.mimeType
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(part.file.toPath()));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
