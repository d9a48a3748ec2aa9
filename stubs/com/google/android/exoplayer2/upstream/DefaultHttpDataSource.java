// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads over HTTP(S) with HttpURLConnection; not a player.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultHttpDataSource extends BaseDataSource implements HttpDataSource {
  private final String userAgent;
  private final int connectTimeoutMillis;
  private final int readTimeoutMillis;
  private final boolean allowCrossProtocolRedirects;
  private final Map<String, String> requestProperties = new HashMap<>();
  @Nullable private HttpURLConnection connection;
  @Nullable private InputStream inputStream;
  @Nullable private DataSpec dataSpec;
  private long bytesToRead;
  private long bytesRead;

  /**
   * The content-type predicate is ignored here; the library fails the open with
   * InvalidContentTypeException when the predicate rejects the response type.
   */
  public DefaultHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
      boolean allowCrossProtocolRedirects, @Nullable Object contentTypePredicate,
      @Nullable Map<String, String> defaultRequestProperties) {
    super(true);
    this.userAgent = userAgent;
    this.connectTimeoutMillis = connectTimeoutMillis;
    this.readTimeoutMillis = readTimeoutMillis;
    this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    if (defaultRequestProperties != null) requestProperties.putAll(defaultRequestProperties);
  }

  @Override
  public void setRequestProperty(String name, String value) {
    requestProperties.put(name, value);
  }

  @Nullable @Override
  public Uri getUri() {
    return connection == null ? null : Uri.parse(connection.getURL().toString());
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return connection == null ? Collections.emptyMap() : connection.getHeaderFields();
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    this.dataSpec = dataSpec;
    bytesRead = 0;
    transferInitializing(dataSpec);
    int responseCode;
    try {
      connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
      connection.setConnectTimeout(connectTimeoutMillis);
      connection.setReadTimeout(readTimeoutMillis);
      // Redirects are left to HttpURLConnection, which does not follow a switch between http and
      // https, so allowCrossProtocolRedirects has no effect here; the library follows redirects
      // itself and allows that switch when the flag is set.
      connection.setInstanceFollowRedirects(true);
      for (Map.Entry<String, String> p : requestProperties.entrySet()) {
        connection.setRequestProperty(p.getKey(), p.getValue());
      }
      if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
        String range = "bytes=" + dataSpec.position + "-" + (dataSpec.length != C.LENGTH_UNSET ? dataSpec.position + dataSpec.length - 1 : "");
        connection.setRequestProperty("Range", range);
      }
      connection.setRequestProperty("User-Agent", userAgent);
      responseCode = connection.getResponseCode();
    } catch (IOException e) {
      closeConnectionQuietly();
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
    }
    if (responseCode < 200 || responseCode > 299) {
      Map<String, List<String>> headers = connection.getHeaderFields();
      closeConnectionQuietly();
      throw new InvalidResponseCodeException(responseCode, headers, dataSpec);
    }
    long contentLength = connection.getContentLengthLong();
    // If the server answers 200 to a range request, nothing is skipped here; the library discards
    // bytes up to the requested position.
    bytesToRead = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : contentLength;
    try {
      inputStream = connection.getInputStream();
    } catch (IOException e) {
      closeConnectionQuietly();
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
    }
    transferStarted(dataSpec);
    return bytesToRead;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
    try {
      if (readLength == 0) return 0;
      if (bytesToRead != C.LENGTH_UNSET && bytesToRead - bytesRead == 0) return C.RESULT_END_OF_INPUT;
      int toRead = bytesToRead == C.LENGTH_UNSET ? readLength : (int) Math.min(readLength, bytesToRead - bytesRead);
      int read = inputStream.read(buffer, offset, toRead);
      if (read == -1) return C.RESULT_END_OF_INPUT;
      bytesRead += read;
      bytesTransferred(read);
      return read;
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
    }
  }

  @Override
  public void close() throws HttpDataSourceException {
    try {
      if (inputStream != null) inputStream.close();
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
    } finally {
      inputStream = null;
      boolean opened = connection != null;
      closeConnectionQuietly();
      if (opened) transferEnded();
    }
  }

  private void closeConnectionQuietly() {
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
  }
}
