/*
 * Inflates an audio message row and binds six views by id: sender name, a play image, a SeekBar, a
 * duration text, time text and a status image. Inflation always ends in bind, which checks the ids
 * in that order and throws naming the first one missing, leaving every field non-null on success.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_msg_audio layout, whose root is a LinearLayout.
 * The voice-note row: play or pause, the position bar, the length, time and status.
 */
public final class SiqItemMsgAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final ImageView siqAudioPlay;

  /**
   * Declared as SeekBar, so the view under siq_audio_seekbar must be one, or bind's assignment
   * throws ClassCastException.
   */
  @NonNull
  public final SeekBar siqAudioSeekbar;

  @NonNull
  public final TextView siqAudioDuration;

  @NonNull
  public final TextView siqMsgTimeText;

  @NonNull
  public final ImageView siqMsgStatusImage;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private SiqItemMsgAudioBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull ImageView siqAudioPlay, @NonNull SeekBar siqAudioSeekbar, @NonNull TextView siqAudioDuration, @NonNull TextView siqMsgTimeText, @NonNull ImageView siqMsgStatusImage) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqAudioPlay = siqAudioPlay;
    this.siqAudioSeekbar = siqAudioSeekbar;
    this.siqAudioDuration = siqAudioDuration;
    this.siqMsgTimeText = siqMsgTimeText;
    this.siqMsgStatusImage = siqMsgStatusImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMsgAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMsgAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent contributes layout params and the addView below
    // does any attaching.
    View root = inflater.inflate(R.layout.siq_item_msg_audio, parent, false);
    // Needs parent non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root, not only one from inflate; the root must be a LinearLayout for the final
   * cast.
   */
  @NonNull
  public static SiqItemMsgAudioBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.siq_msg_sender_name;
      TextView siqMsgSenderName = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgSenderName == null) {
        break missingId;
      }

      // id is reassigned before each lookup so a break reports the view searched last.
      id = R.id.siq_audio_play;
      ImageView siqAudioPlay = ViewBindings.findChildViewById(rootView, id);
      if (siqAudioPlay == null) {
        break missingId;
      }

      id = R.id.siq_audio_seekbar;
      SeekBar siqAudioSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (siqAudioSeekbar == null) {
        break missingId;
      }

      id = R.id.siq_audio_duration;
      TextView siqAudioDuration = ViewBindings.findChildViewById(rootView, id);
      if (siqAudioDuration == null) {
        break missingId;
      }

      id = R.id.siq_msg_time_text;
      TextView siqMsgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgTimeText == null) {
        break missingId;
      }

      id = R.id.siq_msg_status_image;
      ImageView siqMsgStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgStatusImage == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view.
      return new SiqItemMsgAudioBinding((LinearLayout) rootView, siqMsgSenderName, siqAudioPlay, siqAudioSeekbar, siqAudioDuration, siqMsgTimeText, siqMsgStatusImage);
    }
    // Example: without siq_audio_duration, the sender, play and seekbar lookups pass and the
    // message names siq_audio_duration in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
