// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads RTP over UDP and gives the payloads (the 12-byte header, CSRCs and extension removed); not a player.
package com.google.android.exoplayer2.source.rtp.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

public final class RtpDataSource extends BaseDataSource {
  private final int clockRate;
  private final byte[] packetBuffer = new byte[65535];
  private final DatagramPacket packet = new DatagramPacket(packetBuffer, packetBuffer.length);
  @Nullable private MulticastSocket socket;
  @Nullable private Uri uri;
  private int payloadOffset;
  private int payloadRemaining;

  public RtpDataSource(int clockRate) {
    super(true);
    this.clockRate = clockRate;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    uri = dataSpec.uri;
    transferInitializing(dataSpec);
    InetAddress address = InetAddress.getByName(uri.getHost());
    socket = new MulticastSocket(new InetSocketAddress(address, uri.getPort()));
    if (address.isMulticastAddress()) socket.joinGroup(address);
    transferStarted(dataSpec);
    return C.LENGTH_UNSET;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (readLength == 0) return 0;
    while (payloadRemaining == 0) {
      socket.receive(packet);
      int length = packet.getLength();
      if (length < 12) continue;
      int csrcCount = packetBuffer[0] & 0x0F;
      int headerLength = 12 + 4 * csrcCount;
      if ((packetBuffer[0] & 0x10) != 0 && length >= headerLength + 4) {
        int extensionWords = ((packetBuffer[headerLength + 2] & 0xFF) << 8) | (packetBuffer[headerLength + 3] & 0xFF);
        headerLength += 4 + 4 * extensionWords;
      }
      int padding = (packetBuffer[0] & 0x20) != 0 ? packetBuffer[length - 1] & 0xFF : 0;
      payloadOffset = headerLength;
      payloadRemaining = Math.max(0, length - headerLength - padding);
      bytesTransferred(length);
    }
    int n = Math.min(payloadRemaining, readLength);
    System.arraycopy(packetBuffer, payloadOffset, buffer, offset, n);
    payloadOffset += n;
    payloadRemaining -= n;
    return n;
  }

  @Nullable @Override public Uri getUri() { return uri; }

  @Override
  public void close() {
    uri = null;
    if (socket != null) {
      socket.close();
      socket = null;
      payloadRemaining = 0;
      transferEnded();
    }
  }
}
