// Stand-in for a device's equalizer (a device is not rebuilt here): a Robolectric shadow whose
// bands have the level range [-1500, 1500] and level 0 until set. robolectric.properties applies it.
package com.CalriLix.Music.Equalizer;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements (Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {

  @Override
  protected Optional<ByteBuffer> getDefaultParameter (ByteBuffer parameter) {
    ByteBuffer value = ByteBuffer.allocate (4).order (ByteOrder.nativeOrder ());
    switch (parameter.order (ByteOrder.nativeOrder ()).getInt (0)) {
      case Equalizer.PARAM_LEVEL_RANGE:
        value.putShort ((short) -1500).putShort ((short) 1500);
        break;
      case Equalizer.PARAM_BAND_LEVEL:
        value.putShort ((short) 0);
        break;
      default:
        return super.getDefaultParameter (parameter);
    }
    value.flip ();
    return Optional.of (value);
  }
}
