/*
 * Animation set that uses the alpha enter and exit animators for both forward and pop transitions.
 */
package com.rallezo.tool.fragments.collections;

import com.rallezo.tool.fragments.R;

@SuppressWarnings("SpellCheckingInspection")
final class AlphaAnimationCollection extends AnimationCollection {
    public AlphaAnimationCollection() {
        super(R.animator.alpha_enter, R.animator.alpha_exit, R.animator.alpha_enter, R.animator.alpha_exit);
    }
}
