/*
 * A frame layout that wraps the inflated loading layout and plays a frame animation on its image.
 * It can be built from XML or through getLoadingView on the activity in ActiveActivityHolder; both
 * paths inflate the same layout and call initAnimation. show makes the view visible and queues the
 * animation start. hide makes it gone and stops the animation.
 */
package com.minelor.kings_empire.animtion;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

public class LoadingView extends FrameLayout {
	private ImageView imageView;
	private View tagView;
	AnimationDrawable frameAnimation;

	/**
	 * Bare constructor used by getLoadingView, which inflates the layout and sets up the image
	 * itself.
	 */
	private LoadingView(final Context context) {
		super(context);
	}

	public LoadingView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.loading_view, null);
		this.addView(group);
		this.imageView = (ImageView) group.findViewById(R.id.loadingImageView);
		initAnimation();
		
	}

	private void initAnimation() {
		// The getDrawable cast requires loading_animation to be an animation-list, otherwise it
		// throws ClassCastException.
		this.imageView.setImageResource(R.anim.loading_animation);
		this.frameAnimation = (AnimationDrawable) this.imageView.getDrawable();
	}

	/**
	 * Builds the view on the activity held in ActiveActivityHolder.currentActivity; that must be set
	 * before calling.
	 */
	public static LoadingView getLoadingView() {
		Activity mContext = ActiveActivityHolder.currentActivity;
		LoadingView view = new LoadingView(mContext);
		ViewGroup group = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.loading_view,
				null);
		view.addView(group);
		view.imageView = (ImageView) group.findViewById(R.id.loadingImageView);
		view.initAnimation();
		return view;
	}

	public final LoadingView show() {
		this.setVisibility(View.VISIBLE);
		// Posting defers StartAnimationTask until the image view's message queue runs it, rather
		// than starting the animation inside this call.
		this.imageView.post(new StartAnimationTask(this));
		return this;
	}

	public final LoadingView hide() {
		this.setVisibility(View.GONE);
		if (this.frameAnimation != null) {
			this.frameAnimation.stop();
		}
		return this;
	}

	/**
	 * These three methods only delegate: startLoading to show, and stopLoading and stop to hide.
	 */
	public final LoadingView startLoading() {
		return show();
	}

	public final LoadingView stopLoading() {
		return hide();
	}

	public final LoadingView stop() {
		return hide();
	}

	public View getTagView() {
		return this.tagView;
	}
}
