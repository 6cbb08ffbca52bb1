/*
 * Builds endless rotation animations that spin a view about its own centre, one full turn every
 * 2000 ms at constant speed. The two factories differ only in the end angle, 360 for clockwise and
 * -360 for anticlockwise. Each call returns a new instance.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimUtil {
	
	public static Animation getClockwiseRoundAnim(){
		LinearInterpolator lin = new LinearInterpolator();
		RotateAnimation rotateAnim = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);// 参数1和2是起始和结束的角度,后四个数分别为旋转中心X,Y坐标的类型和坐标的值
		rotateAnim.setDuration(2000);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setInterpolator(lin);// 不停顿
		return rotateAnim;
	}
	
	public static Animation getAnticlockwiseRoundAnim(){
		LinearInterpolator lin = new LinearInterpolator();
		RotateAnimation rotateAnim = new RotateAnimation(0, -360,Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);// 参数1和2是起始和结束的角度,后四个数分别为旋转中心X,Y坐标的类型和坐标的值
		rotateAnim.setDuration(2000);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setInterpolator(lin);// 不停顿
		return rotateAnim;
	}

}
