// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads UDP datagrams (unicast or multicast); not a player.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

public final class UdpDataSource extends BaseDataSource {
  public static final class UdpDataSourceException extends IOException {
    public UdpDataSourceException(IOException cause) { super(cause); }
  }

  private final int socketTimeoutMillis;
  private final byte[] packetBuffer;
  private final DatagramPacket packet;
  private final int receiveBufferSize;
  @Nullable private Uri uri;
  @Nullable private MulticastSocket socket;
  private int packetRemaining;

  public UdpDataSource(int maxPacketSize, int receiveBufferSize, int socketTimeoutMillis) {
    super(true);
    this.socketTimeoutMillis = socketTimeoutMillis;
    this.receiveBufferSize = receiveBufferSize;
    this.packetBuffer = new byte[maxPacketSize];
    this.packet = new DatagramPacket(packetBuffer, 0, maxPacketSize);
  }

  @Override
  public long open(DataSpec dataSpec) throws UdpDataSourceException {
    uri = dataSpec.uri;
    transferInitializing(dataSpec);
    try {
      InetAddress address = InetAddress.getByName(uri.getHost());
      // A MulticastSocket is opened for unicast addresses too, where the library opens a plain
      // DatagramSocket for them.
      socket = new MulticastSocket(new InetSocketAddress(address, uri.getPort()));
      if (address.isMulticastAddress()) socket.joinGroup(address);
      socket.setSoTimeout(socketTimeoutMillis);
      if (receiveBufferSize > 0) socket.setReceiveBufferSize(receiveBufferSize);
    } catch (IOException e) {
      throw new UdpDataSourceException(e);
    }
    transferStarted(dataSpec);
    return C.LENGTH_UNSET;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws UdpDataSourceException {
    if (readLength == 0) return 0;
    if (packetRemaining == 0) {
      try {
        socket.receive(packet);
      } catch (IOException e) {
        throw new UdpDataSourceException(e);
      }
      packetRemaining = packet.getLength();
      bytesTransferred(packetRemaining);
    }
    int packetOffset = packet.getLength() - packetRemaining;
    int n = Math.min(packetRemaining, readLength);
    System.arraycopy(packetBuffer, packetOffset, buffer, offset, n);
    packetRemaining -= n;
    return n;
  }

  @Nullable @Override public Uri getUri() { return uri; }

  @Override
  public void close() {
    uri = null;
    if (socket != null) {
      // The socket closes without leaving the multicast group, where the library's UdpDataSource
      // calls leaveGroup first.
      socket.close();
      socket = null;
      packetRemaining = 0;
      transferEnded();
    }
  }
}
