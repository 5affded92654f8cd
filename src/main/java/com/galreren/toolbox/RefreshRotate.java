/*
 * Spins the given view with the refresh_rotate animation using a linear interpolator, so the speed
 * stays even instead of easing in and out, until stopAnimationRefresh clears it. The context is
 * used only to load the animation resource.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.galreren.buyer.R;

/**
 * 刷新按钮动画类
 *
 */
public class RefreshRotate{
		
		private Context context;
		private View view;
		
		public RefreshRotate(Context context,View view){
			this.view=view;
			this.context=context;
		}
		public void startAnimationRefresh(){
			 Animation rotateAnimation=AnimationUtils.loadAnimation(context, R.anim.refresh_rotate); 
			 LinearInterpolator lir=new LinearInterpolator();
			 rotateAnimation.setInterpolator(lir);
			 view.startAnimation(rotateAnimation);
		}
		public void stopAnimationRefresh(){
			 view.clearAnimation();
		}
		

}
