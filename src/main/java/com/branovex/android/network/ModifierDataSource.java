/*
 * Wraps an upstream data source. On each open it appends the query parameters to the URI, lets the
 * request modifiers rewrite the request in list order, and copies the resulting headers onto the
 * HTTP source. After the upstream opens, it hands the response headers to each response modifier.
 * Reads, URI, headers and close go straight to the upstream source.
 */
package com.branovex.android.network;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A data source that adds the query parameters, passes each request through the request modifiers
 * (their headers go to the HTTP source) and the response through the response modifiers.
 */
class ModifierDataSource implements DataSource {
    private final DataSource upstream;
    private final HttpDataSource http;
    private final int type;
    private final List<RequestModifier> requestModifiers;
    private final List<ResponseModifier> responseModifiers;
    private final Map<String, String> queryParameter;

    ModifierDataSource(DataSource upstream, HttpDataSource http, int type, List<RequestModifier> requestModifiers,
                       List<ResponseModifier> responseModifiers, Map<String, String> queryParameter) {
        this.upstream = upstream;
        this.http = http;
        this.type = type;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        this.queryParameter = queryParameter;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Parameters are appended, not replaced: a URI with ?a=1 plus the parameter a=2 becomes
        // ?a=1&a=2.
        Uri.Builder uri = dataSpec.uri.buildUpon();
        for (Map.Entry<String, String> parameter : queryParameter.entrySet()) {
            uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        Request request = new Request(type, uri.build());
        if (requestModifiers != null) {
            for (RequestModifier modifier : requestModifiers) {
                // Each modifier receives the previous one's result and may return a new Request,
                // so the last one returned decides the URI and headers.
                request = modifier.onRequest(request);
            }
        }
        if (http != null) {
            // With a null HTTP source, as for a non-HTTP upstream, the modifiers' headers are not
            // sent.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                http.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Only the URI of the DataSpec is swapped; its position, length and other fields stay as
        // given.
        long length = upstream.open(dataSpec.withUri(request.getUri()));
        if (responseModifiers != null) {
            for (ResponseModifier modifier : responseModifiers) {
                // These run only after open succeeds; if the upstream open throws, no response
                // modifier sees the request.
                modifier.onResponse(request, upstream.getResponseHeaders());
            }
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return upstream.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }
}
