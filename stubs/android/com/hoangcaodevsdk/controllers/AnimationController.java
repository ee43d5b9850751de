// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: the press animation.
package com.hoangcaodevsdk.controllers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationController {

	/** Shrinks the view to 90% and back, 100 ms each way. */
	public static void vAnimationClick(View view) {
		final Animation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}
}
