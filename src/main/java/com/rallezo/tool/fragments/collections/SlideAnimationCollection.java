/*
 * Animation set that slides with the left enter and exit animators going forward, but fades with
 * the alpha animators on pop.
 */
package com.rallezo.tool.fragments.collections;

import com.rallezo.tool.fragments.R;

@SuppressWarnings("SpellCheckingInspection")
final class SlideAnimationCollection extends AnimationCollection {
    public SlideAnimationCollection() {
        super(R.animator.slide_left_enter, R.animator.slide_left_exit, R.animator.alpha_enter, R.animator.alpha_exit);
    }
}
