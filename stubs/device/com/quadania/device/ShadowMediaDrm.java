// Stand-in for the device's Widevine CDM behind android.media.MediaDrm, which Robolectric lacks (it knows no DRM scheme
// and opens no session): Widevine sessions open, and a key request is made from the content's init data. It holds no
// keys, so it takes no licence: every licence response is refused. Not the platform's code. Installed as a
// Robolectric shadow with @Config(shadows = ShadowMediaDrm.class).
package com.quadania.device;

import android.media.DeniedByServerException;
import android.media.MediaDrm;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    @Implementation
    protected static boolean isCryptoSchemeSupportedNative(byte[] uuid, String mimeType, int securityLevel) {
        ByteBuffer b = ByteBuffer.wrap(uuid);
        return new UUID(b.getLong(), b.getLong()).equals(WIDEVINE);
    }

    @Implementation
    protected byte[] openSessionNative(int securityLevel) {
        return UUID.randomUUID().toString().getBytes();
    }

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType,
                                                      HashMap<String, String> optionalParameters) {
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", init != null ? init : new byte[0]);
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws DeniedByServerException {
        throw new DeniedByServerException("no licence is taken on this device");
    }
}
