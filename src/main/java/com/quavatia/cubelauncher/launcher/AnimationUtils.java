package com.quavatia.cubelauncher.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavatia.cubelauncher.R;

/**
 * Static helpers for home screen animations: the icon wobble, folder and button scaling, and
 * sliding grid items while an item is dragged to a new place.
 */
public class AnimationUtils 
{
	static float enlargeFactor = 1.2f;
	static float shrinkFactor = 0.8f;
	
	static float homescreenButtonEnlargeFactor = 1.5f;
	/**
	 * Rotate given view's icon back and forth 2 degrees always
	 * @param v	The view of home screen app icon 
	 */
	@SuppressLint("NewApi")
	public static void startItemVibration(final View v)
	{
		if(v != null)
		{
			ObjectAnimator vibration = new ObjectAnimator();
			vibration.setDuration(180);
			vibration.setRepeatMode(Animation.REVERSE);
			vibration.setRepeatCount(ValueAnimator.INFINITE);
	
			vibration.setPropertyName("rotation");
			vibration.setTarget(v);
			vibration.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation) 
				{
					// Because the animation repeats forever, this runs only when it is cancelled.
					v.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			// Rotation swings between 2 and -2 degrees. With REVERSE and INFINITE repeat, each 180
			// ms leg reverses the previous one, so a full wobble takes 360 ms and never ends
			// unless cancelled.
			float[] vals = {2, -2};
			vibration.setFloatValues(vals);
			vibration.start();
		}
	}
	
	/**
	 * 
	 * @param v from gridFolderView, change the size of the viewholder of icon folder 
	 */
	@SuppressLint("NewApi")
	private static void changeFolderSize(View v, float factor)
	{
		if(v != null)
		{
			// Only the background image scales; the folder cell v keeps its size.
			final ImageView ivBackground = v.findViewById(R.id.iv_grid_folder_background);
		
			ObjectAnimator ol_overlay_animator_x = ObjectAnimator.ofFloat(ivBackground, "scaleX",factor);
			ObjectAnimator ol_overlay_animator_y = ObjectAnimator.ofFloat(ivBackground, "scaleY",factor);
		
			ol_overlay_animator_x.setRepeatMode(Animation.REVERSE);
			ol_overlay_animator_y.setRepeatMode(Animation.REVERSE);
			ol_overlay_animator_x.setDuration(200);
			ol_overlay_animator_y.setDuration(200);
			
			AnimatorSet as = new AnimatorSet();
			as.play(ol_overlay_animator_x).with(ol_overlay_animator_y);
			as.start();
		}
	}
	
	public static void enlargeFolder(View v)
	{
		changeFolderSize(v, enlargeFactor);
	}
	
	public static void shrinkFolder(View v)
	{
		// Scales the background to v's own scaleX, which is 1 unless v itself was scaled, so it
		// undoes enlargeFolder's 1.2.
		changeFolderSize(v, v.getScaleX());
	}
	
	
	/**
	 * Make homescreen Buttons bigger in selected state
	 * @param v
	 */
	@SuppressLint("NewApi")
	private static void changeHomescreenButtonStyle(View v, float factor, int ButtonId)
	{
		if(v != null)
		{
			final ImageButton ib = v.findViewById(ButtonId);
		
			ObjectAnimator ol_overlay_animator_x = ObjectAnimator.ofFloat(ib, "scaleX",factor);
			ObjectAnimator ol_overlay_animator_y = ObjectAnimator.ofFloat(ib, "scaleY",factor);
		
			ol_overlay_animator_x.setRepeatMode(Animation.REVERSE);
			ol_overlay_animator_y.setRepeatMode(Animation.REVERSE);
			ol_overlay_animator_x.setDuration(200);
			ol_overlay_animator_y.setDuration(200);
			
			AnimatorSet as = new AnimatorSet();
			as.play(ol_overlay_animator_x).with(ol_overlay_animator_y);
			as.start();
		}
	}
	
	public static void enlargeHomeScreenButton(View v, int ButtonID)
	{
		changeHomescreenButtonStyle(v, homescreenButtonEnlargeFactor, ButtonID);
	}
	
	public static void shrinkHomeScreenButton(View v, int ButtonID)
	{
		// Same as shrinkFolder: the target is v's scaleX, not a fixed shrink factor.
		changeHomescreenButtonStyle(v, v.getScaleX(), ButtonID);
	}
	
	
	/**
	 * Moves a view from a starting point towards an ending point; the view stays at its new location
	 * @param v The view that will be moved during the animation
	 * @param cx current x of the view
	 * @param cy current y of the view
	 * @param tx target x of the view
	 * @param ty target y of the view
	 * @param End not used
	 */
	@SuppressLint("NewApi")
	public static void changeItemPosition(View v, float cx, float cy, float tx, float ty, boolean End)
	{
		if(v != null)
		{
			TranslateAnimation trans;
			//if animation exists get its current position
			Transformation viewTransformation = new Transformation();
			Animation vAnimation = v.getAnimation();
			float currentPosition[] = new float[9];
			float vcx = v.getX();
			float vcy = v.getY();
			
			//check if view has an animation, if so get its current position
			trans = new TranslateAnimation(0, tx-cx, 0, ty-cy);
			// When an earlier slide is still running, its current offset is read from the
			// transformation matrix and used as the start. The view then continues from where it
			// is drawn instead of jumping back. Without a running animation, the start is offset
			// 0.
			if(vAnimation != null)
			{
				vAnimation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), viewTransformation);
				Matrix m = viewTransformation.getMatrix();
				m.getValues(currentPosition);
			
				vcy = currentPosition[Matrix.MTRANS_Y];
				vcx = currentPosition[Matrix.MTRANS_X];
				// The target is relative to the view's slot. Example: cx=100, tx=160 makes the
				// view slide 60 px right.
				trans = new TranslateAnimation(vcx, tx-cx, vcy, ty-cy);
			}
			
			trans.setInterpolator(new AccelerateDecelerateInterpolator());
			trans.setRepeatCount(0);
			// Fill-after keeps the drawn offset after the animation ends, but getX and getY stay
			// at the layout slot. Later deltas are therefore measured from the original slot.
			trans.setFillAfter(true);
			trans.setDuration(200);
	
			v.startAnimation(trans);
		}
	}
	
	/**
	 * 
	 * @param tx x which its original position has to go to
	 * @param ty y which its original position has to go to
	 * @param End not used, the view always stays at its new location
	 */
	public static void changeItemPosition(View v, float tx, float ty, boolean End)
	{
		if(v != null)
		{
			TranslateAnimation trans;
			//if animation exists get its current position
			Transformation viewTransformation = new Transformation();
			Animation vAnimation = v.getAnimation();
			float currentPosition[] = new float[9];
			float vcx = v.getX();
			float vcy = v.getY();
			
			//check if view has an animation, if so get its current position
			trans = new TranslateAnimation(0, tx, 0, ty);
			if(vAnimation != null)
			{
				vAnimation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), viewTransformation);
				Matrix m = viewTransformation.getMatrix();
				m.getValues(currentPosition);
			
				vcy = currentPosition[Matrix.MTRANS_Y];
				vcx = currentPosition[Matrix.MTRANS_X];
				trans = new TranslateAnimation(vcx, tx, vcy, ty);
			}
			
			
			trans.setInterpolator(new AccelerateDecelerateInterpolator());
			trans.setRepeatCount(0);
			trans.setFillAfter(true);
			trans.setFillEnabled(true);
			trans.setDuration(200);
	
			v.startAnimation(trans);
		}
	}
	
	/**
	 * Shifts grid children while the dragged item hovers. Indices are child indices, and child i+1
	 * must exist. Example: dragged=2, hovered=5 makes children 3, 4 and 5 slide one cell back.
	 * With hovered=1, children 1 and 2 slide one cell forward.
	 */
	public static void animateInsertion(GridView gvHomeScreen, int hoveredIndex, int draggedIndex, boolean End)
	{
		if(End == false)
		{
			if(hoveredIndex < draggedIndex)
			{
				for(int i = hoveredIndex; i < draggedIndex; i++)
				{
					changeItemPosition(gvHomeScreen.getChildAt(i),
							(gvHomeScreen.getChildAt(i+1).getX()-gvHomeScreen.getChildAt(i).getX()),
							(gvHomeScreen.getChildAt(i+1).getY()-gvHomeScreen.getChildAt(i).getY()), false);
				}
			}else
			{
				for(int i = draggedIndex; i < hoveredIndex; i++)
				{
					changeItemPosition(gvHomeScreen.getChildAt(i+1),
							(gvHomeScreen.getChildAt(i).getX()-gvHomeScreen.getChildAt(i+1).getX()),
							(gvHomeScreen.getChildAt(i).getY()-gvHomeScreen.getChildAt(i+1).getY()), false);
				}
			}
		}else
		{
			
			// On end, offsets are set back to 0,0 so the children are drawn in their own slots
			// again.
			if(hoveredIndex < draggedIndex)
			{
				for(int i = hoveredIndex+1; i < draggedIndex+1; i++)
				{
					changeItemPosition(gvHomeScreen.getChildAt(i+1), 0, 0, false);
				}
			}else
			{
				for(int i = draggedIndex; i < hoveredIndex; i++)
				{
					changeItemPosition(gvHomeScreen.getChildAt(i+1), 0, 0, false);
				}
			}
			
			
		}
	}
	
}
