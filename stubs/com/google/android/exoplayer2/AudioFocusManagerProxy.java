// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: requests and abandons audio focus for the player and lowers the volume on a transient loss
// (fork); not a player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.audio.AudioAttributes;

public final class AudioFocusManagerProxy {

  public interface VolumeMultiplayerListener {
    void onVolumeMultiplier(float multiplier);
  }

  private static final float VOLUME_MULTIPLIER_DUCK = 0.2f;

  private final Player player;
  private final AudioManager audioManager;
  private final VolumeMultiplayerListener volumeListener;
  @Nullable private final AudioAttributes audioAttributes;
  @Nullable private final AudioFocusCallback callback;
  @Nullable private AudioFocusRequest request;
  private float volumeMultiplier = 1f;

  private final AudioManager.OnAudioFocusChangeListener focusListener = this::onFocusChange;

  public AudioFocusManagerProxy(Player player, Context context, VolumeMultiplayerListener volumeListener,
      @Nullable AudioAttributes audioAttributes, @Nullable AudioFocusCallback callback) {
    this.player = player;
    this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    this.volumeListener = volumeListener;
    this.audioAttributes = audioAttributes;
    this.callback = callback;
  }

  public float getVolumeMultiplier() {
    return volumeMultiplier;
  }

  /** Requests focus when playback should go on, abandons it when the player is idle or paused; no attributes means no focus handling. */
  public void updateAudioFocus(boolean playWhenReady, int playbackState) {
    if (audioAttributes == null) {
      return;
    }
    if (playWhenReady && playbackState != Player.STATE_IDLE) {
      if (request == null) {
        request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes.getAudioAttributesV21())
            .setOnAudioFocusChangeListener(focusListener)
            .build();
        audioManager.requestAudioFocus(request);
      }
    } else {
      abandonAudioFocus();
    }
  }

  public void abandonAudioFocus() {
    if (request != null) {
      audioManager.abandonAudioFocusRequest(request);
      request = null;
    }
  }

  public void release() {
    abandonAudioFocus();
  }

  private void onFocusChange(int focusChange) {
    // Only a duckable transient loss changes the volume, and nothing here pauses the player.
    // ExoPlayer's own AudioFocusManager pauses on a transient loss and stops playing on a
    // permanent one.
    float multiplier = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ? VOLUME_MULTIPLIER_DUCK : 1f;
    if (multiplier != volumeMultiplier) {
      volumeMultiplier = multiplier;
      volumeListener.onVolumeMultiplier(multiplier);
    }
    if (callback != null) {
      callback.onAudioFocusChange(focusChange);
    }
  }
}
