/*
 * Provides a frame layout that inflates a loading layout and fills its sword image with an
 * animation drawable.
 */
package com.minelor.spartanwar.utils.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.minelor.kings_empire.R;

public class LoadingView extends FrameLayout
{
	private ImageView swordImage;
	private AnimationDrawable animation;
	private LoadingView(Context context) 
	{
		super(context);
		this.initAnimation(context);
	}

	public LoadingView(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        addView(v);
        this.swordImage = (ImageView) v.findViewById(R.id.loadingsword);
        // Must follow the lookup above, since initAnimation sets the image on swordImage.
        this.initAnimation(context);
	}
	
	private void initAnimation(Context context)
	{
		this.swordImage.setImageResource(R.anim.loading_view_anim);
		// The cast holds only if the resource is a frame animation; any other drawable type throws
		// ClassCastException here.
		this.animation = (AnimationDrawable) this.swordImage.getDrawable();		
	}
}
