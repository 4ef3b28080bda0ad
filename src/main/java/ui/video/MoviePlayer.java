/*
 * Plays a video full screen on top of the app's root layout, with an optional close button. play
 * replaces any current VideoView, hides the main view and starts playback. stop, the close button
 * and completion each show the main view again and remove the video view, while errors are only
 * logged here. A tap on the video shows the close button and starts an animation that hides it
 * when it ends; a null videoView is the stopped state.
 */
package ui.video;

import core.AppContext;
import app.device.DeviceInfo;
import app.device.Logger;
import app.player.PlayerRes.AnimIds;
import app.player.PlayerRes.DrawableIds;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
  允许对视频文件进行简单的播放
 */
public class MoviePlayer implements

    MediaPlayer.OnErrorListener
    , MediaPlayer.OnCompletionListener
    , View.OnClickListener
    , Animation.AnimationListener
    , View.OnTouchListener
{
    private VideoView videoView = null;
    private ImageButton closeButton = null;
    /**
     * Must still hold the value used when the button was added, because removeVideoView reads it
     * to decide whether to remove the button.
     */
    private boolean hasControls = false;
    private Animation buttonAnimation = null;
    private RelativeLayout.LayoutParams videoLayoutParams = null;
    private RelativeLayout.LayoutParams buttonLayoutParams = null;
    /**
     * True between the hide animation's start and end callbacks; onTouch uses it to choose between
     * hiding and showing the button.
     */
    private boolean buttonAnimating = false;
    private Context context;
    
    public MoviePlayer(Context context) {
        super();
        this.context = context;
        
        // 视频播放器布局
        videoLayoutParams = new RelativeLayout.LayoutParams(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        // 视频控件布局
        buttonLayoutParams = new RelativeLayout.LayoutParams(0, 0);
        // The button starts at 0×0, which keeps it hidden until setButtonVisible enlarges it. The
        // right margin is a fourteenth of the screen width, e.g. 77 px on a 1080 px screen.
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParams.rightMargin = DeviceInfo.getScreenWidth()/14;
        buttonLayoutParams.bottomMargin = 15;
        
        // 初始化动画
        buttonAnimation = AnimationUtils.loadAnimation(this.context, AnimIds.buttonHide);
        // Fill-after keeps the animation's final frame after it ends, and this class receives the
        // animation's callbacks.
        buttonAnimation.setFillAfter(true);
        buttonAnimation.setAnimationListener(this);
        
        // 初始化图像按钮
        closeButton = new ImageButton(this.context);
        closeButton.setImageResource(DrawableIds.closeIcon);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeButton.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.closeBackground));
        closeButton.setOnClickListener(this);
    }
    
    /** 添加视频视图 */
    private void addVideoView() {
        // 创建新的视频视图
        videoView = new VideoView(context);
        AppContext.getInstance().getRootLayout().addView(videoView, videoLayoutParams);
        
        // 设置触摸, 错误, 完成侦听器
        videoView.setOnTouchListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        
        // Adding the button with buttonLayoutParams also gives setButtonVisible the params it
        // casts.
        if (hasControls)
            AppContext.getInstance().getRootLayout().addView(closeButton, buttonLayoutParams);
    }
    
    /** 从当前布局中删除视频控件 */
    private void removeVideoView() {
        
        if (videoView != null) {
            // 如果有控件, 删除按钮控件
            if (hasControls)
                AppContext.getInstance().getRootLayout().removeView(closeButton);
            
            // 停止播放
            videoView.stopPlayback();
            
            // 删除视频视图
            AppContext.getInstance().getRootLayout().removeView(videoView);
            videoView = null;
            System.gc();
        }
    }
    
    /** 设置按钮是否显示 */
    private void setButtonVisible(boolean enable) {
        
        // Relies on layout params already being on the button, which it gets when addVideoView
        // adds it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        
        // Hiding works by shrinking the button to zero size, which keeps it in the layout for the
        // next tap; disabling it also blocks clicks.
        if (enable) {
            // 显示按钮
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            
        } else {
            // 隐藏按钮
            params.width = 0;
            params.height = 0;
        }
        
        closeButton.setLayoutParams(params);
        closeButton.setEnabled(enable);
    }
    // -----------------------------------------------------------------------------
    
    /**
     * 是否没有播放影片
     * @return True 如果没有播放
     */
    public boolean isFinished() {
        return isStopped();
    }

    public boolean isStopped() {
        return (videoView == null);
    }
    
    /** 暂停播放 */
    public void pause() {
        
        if (videoView != null) 
            videoView.pause();
    }
    
    /**
     * 播放视频
     * @param filename 视频文件名称(含路径)
     * @param showControls 如果影片有屏幕控制则为真
     */
    public void play(String filename, boolean showControls) {
        
        // The old view is removed before hasControls changes, so its button is removed under the
        // flag it was added with; addVideoView then reads the new flag.
        removeVideoView();
        hasControls = showControls;
        addVideoView();
        
        videoView.setVideoPath(filename);
        videoView.requestFocus();
        videoView.start();
        AppContext.getInstance().getMainView().setVisibility(View.INVISIBLE);
    }
    
    /**
     * 释放电影播放器 
     */
    public void release() {
        removeVideoView();
        // Clears the context that addVideoView uses to build each new VideoView.
        context = null;
    }
    
    /**
     * 暂停后恢复播放
     */
    public void resume() {
        
        if (videoView != null)
            videoView.start();
    }
    
    /**
     * 停止播放
     */
    public void stop() {
        
        if (videoView != null) {
            videoView.stopPlayback();
            // The main view is shown again before the video view is removed; removeVideoView calls
            // stopPlayback a second time.
            AppContext.getInstance().getMainView().setVisibility(View.VISIBLE);
            removeVideoView();
        }
    }
    // -----------------------------------------------------------------------------
    
    /** 结束动画 */
    @Override
    public void onAnimationEnd(Animation animation) {
        buttonAnimating = false;
        // Once the hide animation finishes, the button shrinks to zero size.
        setButtonVisible(false);
    }
    
    /** 重复动画 */
    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }
    
    /** 动画开始 */
    @Override
    public void onAnimationStart(Animation animation) {
        buttonAnimating = true;
    }
    
    /** 按钮点击事件
     * Invoked when the user click on a visible button
     */
    @Override
    public void onClick(View v) {
        
        closeButton.clearAnimation();   //消除动画
        
        // 隐藏按钮, 停止播放
        setButtonVisible(false);
        stop();
    }
    
    /**
     * Playback finished: show the main view again and remove the video view
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        
        // 重新显示主视图
        AppContext.getInstance().getMainView().setVisibility(View.VISIBLE);
        removeVideoView();
    }
    
    /**
     * 记录播放错误
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only three error codes are logged; other values of what are ignored.
        switch (what) {
            
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Logger.logError("MoviePlayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.logError("MoviePlayer", "MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logger.logError("MoviePlayer", "MEDIA_ERROR_UNKNOWN");
                break;
        }
        
        // Returning false reports the error as not handled, leaving VideoView's default error
        // handling to run.
        return false;
    }
    
    /** 触摸事件 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        int action = event.getAction();
        // Any first or extra finger going down counts. Without controls, or for other actions, the
        // touch is left to the system.
        int actionMasked = event.getActionMasked();
        
        //如果有控件时按下
        if (hasControls && (action == MotionEvent.ACTION_DOWN 
                            || actionMasked == MotionEvent.ACTION_DOWN 
                            || actionMasked == MotionEvent.ACTION_POINTER_DOWN)) {
            
            // 显示或隐藏按钮
            if (buttonAnimating) {
                
                closeButton.clearAnimation();   //消除动画
                setButtonVisible(false);
            } else {
                
                // A tap during the hide animation hides the button at once; otherwise the button
                // appears and the animation starts again to hide it.
                setButtonVisible(true);
                closeButton.startAnimation(buttonAnimation);
            }
            return true;
        } else {
            // 如果是其他动作，由系统处理
            return false;
        }
    }
}
