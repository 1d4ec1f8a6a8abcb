package com.talrevel.pzhdoctor.ui.teamavchat.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Provides you the interface to create your custom ItemAnimators by
 * implementing "getAnimators" which returns an array of Animators
 * to be applied on the views of the adapter.
 *
 */
public interface BaseAnimation {
  /**
   * Returns the animators to run on the given item view.
   */
  Animator[] getAnimators(View view);
}
