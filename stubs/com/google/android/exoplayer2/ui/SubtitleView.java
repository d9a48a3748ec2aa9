// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the view that shows subtitle cues, with its text size settings; not a player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws no cues here; the library's view paints cues using the text size kept here.
 */
public final class SubtitleView extends View {
  public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

  private int textSizeType = TypedValue.COMPLEX_UNIT_FRACTION;
  private float textSize = DEFAULT_TEXT_SIZE_FRACTION;

  public SubtitleView(Context context) {
    this(context, null);
  }

  public SubtitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setFixedTextSize(int unit, float size) {
    Context context = getContext();
    textSizeType = TypedValue.COMPLEX_UNIT_PX;
    textSize = TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    invalidate();
  }

  public void setFractionalTextSize(float fractionOfHeight) {
    textSizeType = TypedValue.COMPLEX_UNIT_FRACTION;
    textSize = fractionOfHeight;
    invalidate();
  }
}
