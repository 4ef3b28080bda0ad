/*
 * Runs the wishing-well screen, which has a ring of 16 reward slots, a highlight that steps around
 * them, and a won reward that flies into a result panel. onCreate asks the server for the wheel.
 * onRewardsLoaded shuffles the reply, and loadRewardImages hands each slot's picture and amount to
 * the handler as a message. A wish press either sends a free request or, when no wishes are left,
 * opens a diamond or store dialog. The single-reward reply then finds the matching slot, lowers
 * the wish count and starts the highlight, and showReward credits the prize and builds its fly-in
 * animation. The spinning flag, both buttons and the refresh task are shared across these steps,
 * and the static methods taking the activity give outside code access to that same state.
 */
package com.minelor.kings_empire.activity.building.wishing;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.data.buildings.BuildingData;
import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.protocol.callback.ProtocolCallback;
import com.minelor.kings_empire.store.StoreActivity;
import com.minelor.kings_empire.utils.ConfirmDialog;
import com.minelor.kings_empire.utils.ImageLoader;
import com.minelor.kings_empire.utils.DataObserver;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WishingActivity extends BaseActivity
  implements View.OnClickListener, ProtocolCallback, DataChangeListener, DataObserver
{
  /**
   * Static, so it is shared by every instance of this activity. It is set only when a diamond-paid
   * wish is sent and cleared on a free wish. onRewardsLoaded consumes it, takes one diamond off
   * the local balance, and clears it so the charge happens once.
   */
  private static boolean awaitingPurchase = false;
  /**
   * The slotLabel and slotImage fields numbered 0 to 15 are picked by selectedSlot in showReward,
   * which copies the chosen pair into the result panel.
   */
  TextView slotLabel3;
  TextView slotLabel1;
  TextView slotLabel2;
  TextView slotLabel4;
  TextView slotLabel5;
  TextView slotLabel6;
  TextView slotLabel7;
  TextView slotLabel8;
  TextView slotLabel9;
  TextView slotLabel10;
  TextView slotLabel11;
  TextView slotLabel0;
  TextView slotLabel12;
  TextView slotLabel13;
  TextView slotLabel14;
  TextView slotLabel15;
  Button closeButton;
  /**
   * Source of the wish count, the building id and the player's diamonds; the activity listens to
   * it under the key building_wishing_count from onCreate until onDestroy.
   */
  private BuildingData buildingData;
  private TextView wishCountText;
  /**
   * Copy of buildingData.wishCount clamped to zero or more; it is used only for the label text.
   */
  private int wishCount;
  private Button helpButton;
  public Button wishButton;
  /**
   * Sixteen moves built once by buildSlotAnimations. Entry i carries the highlight from ring
   * position i to position i + 1, and entry 15 wraps back to position 0.
   */
  ArrayList slotAnimations;
  /**
   * Reward from the last wish. Its type decides how showReward credits it: 0 adds diamonds, 2 and
   * 3 add to an item count, and any other type credits nothing.
   */
  WishingReward selectedReward;
  /**
   * Index into rewardList of the slot matching the last result. It stays -1 when no slot matched,
   * and showReward then falls to its default case.
   */
  int selectedSlot = -1;
  ImageView slotImage2;
  ImageView slotImage3;
  ImageView slotImage4;
  ImageView slotImage5;
  ImageView slotImage6;
  ImageView slotImage7;
  ImageView slotImage10;
  ImageView slotImage11;
  ImageView slotImage12;
  ImageView slotImage13;
  ImageView slotImage14;
  ImageView slotImage15;
  ImageView slotImage8;
  ImageView slotImage9;
  ImageView slotImage1;
  LoadingView loadingView;
  RelativeLayout wheelLayout;
  int stepIndex = 0;
  int animationStep = 0;
  /**
   * True from a wish press until a failure or resetSpinning clears it; while it is set, onClick
   * ignores further wish presses.
   */
  boolean spinning = false;
  /**
   * Entry of slotAnimations that the highlight starts from when a wish result arrives.
   */
  int slotIndex = 0;
  ImageView highlightImage;
  ImageView slotImage0;
  ImageView rewardImage;
  TextView rewardText;
  Animation rewardAnimation;
  /**
   * Pixel start point of the reward fly-in, computed in showReward from the chosen slot's
   * position.
   */
  float rewardStartX;
  float rewardStartY;
  ImageView flashImage;
  Animation flashAnimation;
  ConfirmDialog confirmDialog;
  /**
   * The timer's current task; showReward and onDestroy cancel it.
   */
  TimerTask refreshTask;
  /**
   * Gets one message per slot with what set to the slot index plus one (1 to 16), the picture in
   * obj and the amount in arg1. It also gets what = 100 once more than 12 images have loaded.
   */
  Handler handler = new WishingHandler(this);
  /**
   * Shuffled wheel contents. loadRewardImages and onImageLoaded read entries 0 to 15, so the list
   * must hold at least 16 rewards by the time either runs.
   */
  private ArrayList rewardList;
  private int pendingIndex = 0;
  /**
   * Counts onImageLoaded callbacks since the last loadRewardImages, not slots filled.
   */
  private int resultCount = 0;

  /**
   * Created and scheduled in onCreate and cancelled in onDestroy.
   */
  Timer refreshTimer = null;
  /**
   * Starts at 100 ms; onRewardsLoaded lowers it to 50 ms when a wish result arrives.
   */
  long animationDelay = 100L;

  private String buildingType = "wishing_well";

  private boolean unusedFlag = false;

  // Credits the won reward and flies its picture from the chosen slot into the result panel.
  static void showReward(WishingActivity activity) {
    // Re-enables both buttons so the player can wish again or leave once the prize is being shown.
    activity.closeButton.setEnabled(true);
    activity.wishButton.setEnabled(true);
    // Stops only the current refresh task and leaves the timer itself in place; the check is false
    // once onDestroy has released refreshTimer.
    if (activity.refreshTimer != null) {
      activity.refreshTask.cancel();
    }
    // Type 0 adds the amount straight to the diamond balance, so 40 diamonds plus a reward of 5
    // gives 45.
    if (activity.selectedReward.type == 0) {
      long diamonds = GameContext.getInstance().gameData.player.currency.diamonds;
      GameContext.getInstance().gameData.player.currency.setDiamonds(diamonds + activity.selectedReward.amount);
    } else if (2 == activity.selectedReward.type) {
      // Item rewards need an itemKey and an item that gameData already knows; otherwise nothing is
      // credited.
      if (activity.selectedReward.itemKey != null) {
        GameItem item = GameContext.getInstance().gameData.getItem(activity.selectedReward.itemKey);
        if (item != null) {
          GameContext.getInstance().gameData.getItem(activity.selectedReward.itemKey).setCount(item.getCount() + activity.selectedReward.amount);
        }
      }
    } else if (3 == activity.selectedReward.type && activity.selectedReward.itemKey != null) {
      GameItem item = GameContext.getInstance().gameData.getItem(activity.selectedReward.itemKey);
      if (item != null) {
        GameContext.getInstance().gameData.getItem(activity.selectedReward.itemKey).setCount(item.getCount() + activity.selectedReward.amount);
      }
    }
    activity.highlightImage.setVisibility(View.GONE);
    // Copies the chosen slot's picture and label into the result panel and takes that slot's
    // top-left as the start point. A selectedSlot of -1 reaches default and leaves the panel and
    // the start point as they were.
    switch (activity.selectedSlot) {
      case 0:
        activity.rewardImage.setImageDrawable(activity.slotImage0.getDrawable());
        activity.rewardText.setText(activity.slotLabel0.getText());
        activity.rewardStartX = activity.slotImage0.getLeft();
        activity.rewardStartY = activity.slotImage0.getTop();
        break;
      case 1:
        activity.rewardImage.setImageDrawable(activity.slotImage1.getDrawable());
        activity.rewardText.setText(activity.slotLabel1.getText());
        activity.rewardStartX = activity.slotImage1.getLeft();
        activity.rewardStartY = activity.slotImage1.getTop();
        break;
      case 2:
        activity.rewardImage.setImageDrawable(activity.slotImage2.getDrawable());
        activity.rewardText.setText(activity.slotLabel2.getText());
        activity.rewardStartX = activity.slotImage2.getLeft();
        activity.rewardStartY = activity.slotImage2.getTop();
        break;
      case 3:
        activity.rewardImage.setImageDrawable(activity.slotImage3.getDrawable());
        activity.rewardText.setText(activity.slotLabel3.getText());
        activity.rewardStartX = activity.slotImage3.getLeft();
        activity.rewardStartY = activity.slotImage3.getTop();
        break;
      case 4:
        activity.rewardImage.setImageDrawable(activity.slotImage4.getDrawable());
        activity.rewardText.setText(activity.slotLabel4.getText());
        activity.rewardStartX = activity.slotImage4.getLeft();
        activity.rewardStartY = activity.slotImage4.getTop();
        break;
      case 5:
        activity.rewardImage.setImageDrawable(activity.slotImage5.getDrawable());
        activity.rewardText.setText(activity.slotLabel5.getText());
        activity.rewardStartX = activity.slotImage5.getLeft();
        activity.rewardStartY = activity.slotImage5.getTop();
        break;
      case 6:
        activity.rewardImage.setImageDrawable(activity.slotImage6.getDrawable());
        activity.rewardText.setText(activity.slotLabel6.getText());
        activity.rewardStartX = activity.slotImage6.getLeft();
        activity.rewardStartY = activity.slotImage6.getTop();
        break;
      case 7:
        activity.rewardImage.setImageDrawable(activity.slotImage7.getDrawable());
        activity.rewardText.setText(activity.slotLabel7.getText());
        activity.rewardStartX = activity.slotImage7.getLeft();
        activity.rewardStartY = activity.slotImage7.getTop();
        break;
      case 8:
        activity.rewardImage.setImageDrawable(activity.slotImage8.getDrawable());
        activity.rewardText.setText(activity.slotLabel8.getText());
        activity.rewardStartX = activity.slotImage8.getLeft();
        activity.rewardStartY = activity.slotImage8.getTop();
        break;
      case 9:
        activity.rewardImage.setImageDrawable(activity.slotImage9.getDrawable());
        activity.rewardText.setText(activity.slotLabel9.getText());
        activity.rewardStartX = activity.slotImage9.getLeft();
        activity.rewardStartY = activity.slotImage9.getTop();
        break;
      case 10:
        activity.rewardImage.setImageDrawable(activity.slotImage10.getDrawable());
        activity.rewardText.setText(activity.slotLabel10.getText());
        activity.rewardStartX = activity.slotImage10.getLeft();
        activity.rewardStartY = activity.slotImage10.getTop();
        break;
      case 11:
        activity.rewardImage.setImageDrawable(activity.slotImage11.getDrawable());
        activity.rewardText.setText(activity.slotLabel11.getText());
        activity.rewardStartX = activity.slotImage11.getLeft();
        activity.rewardStartY = activity.slotImage11.getTop();
        break;
      case 12:
        activity.rewardImage.setImageDrawable(activity.slotImage12.getDrawable());
        activity.rewardText.setText(activity.slotLabel12.getText());
        activity.rewardStartX = activity.slotImage12.getLeft();
        activity.rewardStartY = activity.slotImage12.getTop();
        break;
      case 13:
        activity.rewardImage.setImageDrawable(activity.slotImage13.getDrawable());
        activity.rewardText.setText(activity.slotLabel13.getText());
        activity.rewardStartX = activity.slotImage13.getLeft();
        activity.rewardStartY = activity.slotImage13.getTop();
        break;
      case 14:
        activity.rewardImage.setImageDrawable(activity.slotImage14.getDrawable());
        activity.rewardText.setText(activity.slotLabel14.getText());
        activity.rewardStartX = activity.slotImage14.getLeft();
        activity.rewardStartY = activity.slotImage14.getTop();
        break;
      case 15:
        activity.rewardImage.setImageDrawable(activity.slotImage15.getDrawable());
        activity.rewardText.setText(activity.slotLabel15.getText());
        activity.rewardStartX = activity.slotImage15.getLeft();
        activity.rewardStartY = activity.slotImage15.getTop();
        break;
      default:
        break;
    }
    // Subtracting the full size difference lines the reward image's right and bottom edges up with
    // the slot's, and slot 0's size stands in for every slot. Example: slot left 300, reward width
    // 120 and slot width 80 give a start of 300 - 40 = 260.
    activity.rewardStartX -= (float) (activity.rewardImage.getWidth() - activity.slotImage0.getWidth());
    activity.rewardStartY -= (float) (activity.rewardImage.getHeight() - activity.slotImage0.getHeight());
    // Continuing the example, with wheelLayout's left at 200, offsetX is 60, so the image begins
    // 60 px right of its laid-out place and slides back to it.
    float offsetX = activity.rewardStartX - activity.wheelLayout.getLeft();
    float offsetY = activity.rewardStartY - activity.wheelLayout.getTop();
    // Uses absolute pixel deltas that end at 0, the view's own position, and fill-after keeps it
    // there. The animation is stored in rewardAnimation and is not started by this method.
    activity.rewardAnimation = new TranslateAnimation(offsetX, 0.0F, offsetY, 0.0F);
    activity.rewardAnimation.setDuration(1300L);
    activity.rewardAnimation.setFillEnabled(true);
    activity.rewardAnimation.setFillAfter(true);
    activity.rewardAnimation.setInterpolator(new LinearInterpolator());
    activity.rewardAnimation.setAnimationListener(new RewardAnimationListener(activity));
    // The popup step runs on the handler 800 ms after this method returns, after the reward has
    // already been credited above.
    activity.handler.postDelayed(new RewardPopupRunnable(activity), 800L);
  }

  /**
   * Clears the flag that makes onClick ignore wish presses; it is static so that code holding only
   * the activity can call it.
   */
  static void resetSpinning(WishingActivity activity) {
    activity.spinning = false;
  }

  static void startFlashAnimation(WishingActivity activity) {
    // Sweeps the flash image diagonally in 500 ms, from one own-size step left and up to one
    // own-size step right and down.
    activity.flashAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F,
        Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    activity.flashAnimation.setDuration(500L);
    activity.flashAnimation.setFillEnabled(true);
    activity.flashAnimation.setFillAfter(true);
    activity.flashAnimation.setInterpolator(new LinearInterpolator());
    activity.flashImage.setVisibility(View.VISIBLE);
    // setAnimation only attaches the animation to the view; unlike startAnimation, it does not
    // itself trigger a redraw.
    activity.flashImage.setAnimation(activity.flashAnimation);
  }

  // One single-step move per slot, walking the highlight around the 16 slots of the wheel.
  private void buildSlotAnimations()
  {
    float toX = 0.0F;
    float fromY = 0.0F;
    float toY = 0.0F;
    float fromX = 0.0F;
    // The cases trace a 5 by 5 ring. Moves 0 to 3 go up the left side from (0,0) to (0,-4), 4 to 7
    // go right along the top to (4,-4), 8 to 11 go down the right side to (4,0), and 12 to 15 go
    // left along the bottom back to (0,0).
    for (int i = 0; i < 16; i++)
    {
      switch (i)
      {
      case 0:
        fromX = 0.0F;
        fromY = 0.0F;
        toY = -1.0F;
        toX = 0.0F;
        break;
      case 1:
        fromX = 0.0F;
        fromY = -1.0F;
        toY = -2.0F;
        toX = 0.0F;
        break;
      case 2:
        fromX = 0.0F;
        fromY = -2.0F;
        toY = -3.0F;
        toX = 0.0F;
        break;
      case 3:
        fromX = 0.0F;
        fromY = -3.0F;
        toY = -4.0F;
        toX = 0.0F;
        break;
      case 4:
        fromX = 0.0F;
        fromY = -4.0F;
        toY = -4.0F;
        toX = 1.0F;
        break;
      case 5:
        fromX = 1.0F;
        fromY = -4.0F;
        toY = -4.0F;
        toX = 2.0F;
        break;
      case 6:
        fromX = 2.0F;
        fromY = -4.0F;
        toY = -4.0F;
        toX = 3.0F;
        break;
      case 7:
        fromX = 3.0F;
        fromY = -4.0F;
        toY = -4.0F;
        toX = 4.0F;
        break;
      case 8:
        fromX = 4.0F;
        fromY = -4.0F;
        toY = -3.0F;
        toX = 4.0F;
        break;
      case 9:
        fromX = 4.0F;
        fromY = -3.0F;
        toY = -2.0F;
        toX = 4.0F;
        break;
      case 10:
        fromX = 4.0F;
        fromY = -2.0F;
        toY = -1.0F;
        toX = 4.0F;
        break;
      case 11:
        fromX = 4.0F;
        fromY = -1.0F;
        toY = 0.0F;
        toX = 4.0F;
        break;
      case 12:
        fromX = 4.0F;
        fromY = 0.0F;
        toY = 0.0F;
        toX = 3.0F;
        break;
      case 13:
        fromX = 3.0F;
        fromY = 0.0F;
        toY = 0.0F;
        toX = 2.0F;
        break;
      case 14:
        fromX = 2.0F;
        fromY = 0.0F;
        toY = 0.0F;
        toX = 1.0F;
        break;
      case 15:
        fromX = 1.0F;
        fromY = 0.0F;
        toY = 0.0F;
        toX = 0.0F;
        break;
      default:
        fromX = 0.0F;
        fromY = 0.0F;
        toY = 0.0F;
        toX = 0.0F;
        break;
      }

      // Every value is a multiple of the highlight's own size.
      Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
          Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
      // Each step lasts 10 ms, and every move gets a WheelAnimationListener bound to this
      // activity.
      animation.setDuration(10);
      animation.setFillEnabled(true);
      // Fill-after keeps the highlight at each move's end point; without it the view would return
      // to its laid-out spot between moves.
      animation.setFillAfter(true);
      animation.setInterpolator(new LinearInterpolator());
      animation.setAnimationListener(new WheelAnimationListener(this));

      // Moves are added in order, so a move's list index equals the ring position it starts from.
      this.slotAnimations.add(animation);
    }
  }

  @Override
  public final void onRequestFailed() {
    // Undoes the start-of-wish state set in onClick, with both buttons usable again and spinning
    // cleared, so the player can retry.
    closeButton.setEnabled(true);
    wishButton.setEnabled(true);
    spinning = false;
  }

  @Override
  public final void onDataChanged(String key) {
    // Reacts only to the wish-count key, and negative counts display as 0, so -1 shows 0.
    if (key.equals("building_wishing_count")) {
      wishCount = buildingData.wishCount;
      wishCount = (wishCount >= 0 ? wishCount : 0);
      wishCountText.setText(getString(R.string.levup_wishing_cout) + this.wishCount);
    }

  }

  @Override
  public final void onImageLoaded(String url, Drawable drawable)
  {
    // Counts every callback, including those for a URL shared by several slots.
    resultCount += 1;
    // Several slots can use the same URL; each matching slot gets its own message carrying its own
    // amount.
    for (int i = 0; i < 16; i++) {
      WishingReward reward = (WishingReward)this.rewardList.get(i);
      if ((reward.imageUrl != null) && (reward.imageUrl.equals(url)))
      {
        int amount = reward.amount;
        Message message = new Message();
        message.obj = drawable;
        // what is the slot index plus one, so slot 0 gives 1 and no slot message can equal 100.
        message.what = (i + 1);
        message.arg1 = amount;
        this.handler.sendMessage(message);
      }
    }

    // Fires on the 13th callback and again on each later one; with fewer than 13 remote images it
    // is never sent from here.
    if (this.resultCount > 12)
      this.handler.sendEmptyMessage(100);
  }

  @Override public final void onRewardsLoaded(ArrayList rewards) {
    // Two or more entries are the wheel contents; a single entry is the result of a wish.
    if ((rewards != null) && (rewards.size() >= 2)) {
        int count = rewards.size();
        ArrayList shuffled = new ArrayList();
        ArrayList remaining = new ArrayList();
        for (int i = 0; i < count; i++)
            remaining.add((WishingReward)rewards.get(i));
        Random random = new Random();
        for (int j = 0; j < count; j++) {
            // nextInt(count - j) picks among the entries not yet taken, so every order is equally
            // likely. For [A,B,C] with picks 1, 0 and 0 the result is [B,A,C].
            int pick = random.nextInt(count - j);
            shuffled.add((WishingReward)remaining.get(pick));
            remaining.remove(pick);
        }
        this.rewardList = shuffled;
        // Replaces any earlier wheel before its images start loading.
        loadRewardImages();
        return;
    }

    // A null first entry leaves selectedReward and selectedSlot as the previous wish left them.
    if (rewards.get(0) != null)
    {
      this.selectedReward = ((WishingReward)rewards.get(0));
      int matchIndex = -1;
      if ((this.rewardList != null) && (this.selectedReward != null))
      {
        // The first entry with the same amount, type and rewardId wins, so duplicate rewards
        // resolve to the earliest shuffled position.
        for (int n = 0; n < this.rewardList.size(); n++) {
          WishingReward candidate = (WishingReward)this.rewardList.get(n);
          if ((candidate.amount == this.selectedReward.amount) && (candidate.type == this.selectedReward.type) && (candidate.rewardId == this.selectedReward.rewardId)) {
            matchIndex = n;
            break;
          }
        }

      }

      this.selectedSlot = matchIndex;
    }

    // Paid wishes were sent with the flag set; one diamond comes off the local balance and the
    // flag is cleared so the charge happens once.
    if (awaitingPurchase)
    {
      awaitingPurchase = false;
      long diamond = GameContext.getInstance().gameData.player.currency.diamonds - 1L;
      GameContext.getInstance().gameData.player.currency.setDiamonds(diamond);
    }

      // Applies to paid wishes too, so a count of 0 becomes -1; onDataChanged clamps the shown
      // value back to 0.
      buildingData.setWishCount(buildingData.wishCount - 1);

      // Marks the spin active, lowers animationDelay and resets animationStep before starting the
      // highlight on the move indexed by slotIndex.
      spinning = true;
      animationDelay = 50L;
      animationStep = 0;
      // buildSlotAnimations fills all 16 entries with non-null moves, so this passes for any
      // slotIndex from 0 to 15.
      if (slotAnimations.get(slotIndex) != null)
          highlightImage.startAnimation((Animation) slotAnimations.get(slotIndex));
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId()) {
      // Back closes the screen, and help opens GameHelpActivity with the building type as an
      // extra.
      case R.id.BackButton:
          finish();
          break;
      case R.id.buttonHelp:
      {
          Intent intent = new Intent();
          intent.putExtra("building_type", BuildingType.WISHING_WELL);
          intent.setClass(this, GameHelpActivity.class);
          startActivity(intent);
          break;
      }
      case R.id.Wishing_button_Wishing:
          // A second press while a wish is already in progress is ignored.
          if (spinning) {
              return;
          }
          wishButton.setEnabled(false);
          closeButton.setEnabled(false);
          spinning = true;
          // A new task object replaces refreshTask but is not scheduled here.
          refreshTask = new WishingTimerTask(this);
          // Clears and hides the wheel layout and resets animationStep for the new wish.
          wheelLayout.clearAnimation();
          wheelLayout.setVisibility(View.INVISIBLE);
          animationStep = 0;

          // With no free wishes left, a dialog offers a diamond purchase when the balance is
          // positive; otherwise it shows the same text with a different confirm label.
          if (buildingData.wishCount <= 0) {
              if (buildingData.player.currency.diamonds > 0L) {
                  String content = getString(R.string.Wishing_Dialog_1_Content);
                  confirmDialog = ConfirmDialog.create(this, getString(R.string.diamond_title), content);
                  confirmDialog.setConfirmText(getString(R.string.store_buy));
              } else {
                  confirmDialog = ConfirmDialog.create(this, getString(R.string.diamond_title), getString(R.string.Wishing_Dialog_1_Content));
                  confirmDialog.setConfirmText(getString(R.string.Wishing_Dialog_1_Button));
                  // Only the no-diamond branch re-enables the buttons before the dialog shows;
                  // with diamonds they stay disabled until the dialog is answered.
                  closeButton.setEnabled(true);
                  wishButton.setEnabled(true);
              }
              // Confirm presses come back to this same onClick, and closing goes through a
              // DialogCallback bound to this activity.
              confirmDialog.setConfirmListener(this);
              confirmDialog.setCloseListener(new DialogCallback(this));
              confirmDialog.show();
              return;
          }
          // Free wish: clears the paid marker so onRewardsLoaded charges no diamond, then sends
          // the request with 0 as the third argument.
          awaitingPurchase = false;
          NetworkManager.getInstance().requestWishing(PlayerProfile.getInstance().getUserId(), this.buildingData.buildingId, 0, this);
          break;
      // Purchase confirm: with diamonds, it sends the wish with 1 and marks it paid; with none, it
      // clears spinning and opens the store.
      case R.id.confirm_ok:
          if (confirmDialog != null) {
              confirmDialog.dismiss();
          }
          if (buildingData.player.currency.diamonds > 0L) {
              awaitingPurchase = true;
              NetworkManager.getInstance().requestWishing(PlayerProfile.getInstance().getUserId(), this.buildingData.buildingId, 1, this);
              return;
          } else {
              spinning = false;
              Intent intent = new Intent();
              intent.setClass(this, StoreActivity.class);
              startActivity(intent);
              return;
          }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wishing);
    // Scales the root layout once, before any view is looked up or any position is read.
    UiUtils.scaleLayout((ViewGroup)findViewById(R.id.wishingRoot));
    closeButton = (Button) findViewById(R.id.BackButton);
    helpButton = (Button) findViewById(R.id.buttonHelp);
    wishButton = (Button) findViewById(R.id.Wishing_button_Wishing);
    highlightImage = (ImageView) findViewById(R.id.wishing_highlight);
    highlightImage.setVisibility(View.INVISIBLE);
    slotImage0 = (ImageView) findViewById(R.id.wishing_slot_image_0);
    slotImage1= (ImageView) findViewById(R.id.wishing_slot_image_1);
    slotImage2 = (ImageView) findViewById(R.id.wishing_slot_image_2);
    slotImage3= (ImageView) findViewById(R.id.wishing_slot_image_3);
    slotImage4 = (ImageView) findViewById(R.id.wishing_slot_image_4);
    slotImage5 = (ImageView) findViewById(R.id.wishing_slot_image_5);
    slotImage6 = (ImageView) findViewById(R.id.wishing_slot_image_6);
    slotImage7 = (ImageView) findViewById(R.id.wishing_slot_image_7);
    slotImage8 = (ImageView) findViewById(R.id.wishing_slot_image_8);
    slotImage9 = (ImageView) findViewById(R.id.wishing_slot_image_9);
    slotImage10 = (ImageView) findViewById(R.id.wishing_slot_image_10);
    slotImage11= (ImageView) findViewById(R.id.wishing_slot_image_11);
    slotImage12 = (ImageView) findViewById(R.id.wishing_slot_image_12);
    slotImage13 = (ImageView) findViewById(R.id.wishing_slot_image_13);
    slotImage14 = (ImageView) findViewById(R.id.wishing_slot_image_14);
    slotImage15 = (ImageView) findViewById(R.id.wishing_slot_image_15);
    slotLabel0 = (TextView) findViewById(R.id.wishing_slot_label_0);
    slotLabel1 = (TextView) findViewById(R.id.wishing_slot_label_1);
    slotLabel2 = (TextView) findViewById(R.id.wishing_slot_label_2);
    slotLabel3 = (TextView) findViewById(R.id.wishing_slot_label_3);
    slotLabel4 = (TextView) findViewById(R.id.wishing_slot_label_4);
    slotLabel5 = (TextView) findViewById(R.id.wishing_slot_label_5);
    slotLabel6 = (TextView) findViewById(R.id.wishing_slot_label_6);
    slotLabel7 = (TextView) findViewById(R.id.wishing_slot_label_7);
    slotLabel8 = (TextView) findViewById(R.id.wishing_slot_label_8);
    slotLabel9 = (TextView) findViewById(R.id.wishing_slot_label_9);
    slotLabel10 = (TextView) findViewById(R.id.wishing_slot_label_10);
    slotLabel11 = (TextView) findViewById(R.id.wishing_slot_label_11);
    slotLabel12 = (TextView) findViewById(R.id.wishing_slot_label_12);
    slotLabel13 = (TextView) findViewById(R.id.wishing_slot_label_13);
    slotLabel14 = (TextView) findViewById(R.id.wishing_slot_label_14);
    slotLabel15 = (TextView) findViewById(R.id.wishing_slot_label_15);
    wishCountText = (TextView) findViewById(R.id.wishing_count_txt);
    TextView titleText = (TextView) findViewById(R.id.wishing_Title_text);
    loadingView = (LoadingView) findViewById(R.id.custom_loading);
    // The loading view shows while the wish button and the wheel start hidden, as the wheel
    // contents are fetched.
    loadingView.show();
    wishButton.setVisibility(View.INVISIBLE);
    wheelLayout = (RelativeLayout) findViewById(R.id.wishing_wheel);
    wheelLayout.setVisibility(View.INVISIBLE);
    rewardImage = (ImageView)findViewById(R.id.wishing_reward_image);
    rewardText = (TextView)findViewById(R.id.wishing_reward_text);
    flashImage = (ImageView)findViewById(R.id.wishing_flash_image);
    flashImage.setVisibility(View.INVISIBLE);
    // One typeface is shared by the wish button, all 16 slot labels, the count, the reward text
    // and the title.
    Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
    wishButton.setTypeface(typeface);
    slotLabel0.setTypeface(typeface);
    slotLabel1.setTypeface(typeface);
    slotLabel2.setTypeface(typeface);
    slotLabel3.setTypeface(typeface);
    slotLabel4.setTypeface(typeface);
    slotLabel5.setTypeface(typeface);
    slotLabel6.setTypeface(typeface);
    slotLabel7.setTypeface(typeface);
    slotLabel8.setTypeface(typeface);
    slotLabel9.setTypeface(typeface);
    slotLabel10.setTypeface(typeface);
    slotLabel11.setTypeface(typeface);
    slotLabel12.setTypeface(typeface);
    slotLabel13.setTypeface(typeface);
    slotLabel14.setTypeface(typeface);
    slotLabel15.setTypeface(typeface);
    wishCountText.setTypeface(typeface);
    rewardText.setTypeface(typeface);
    titleText.setTypeface(typeface);
    closeButton.setOnClickListener(this);
    helpButton.setOnClickListener(this);
    wishButton.setOnClickListener(this);
    // Drops any earlier registration before adding a new one, so the activity is never registered
    // twice.
    if (this.buildingData != null) {
      this.buildingData.removeListener(this, "building_wishing_count");
      this.buildingData = null;
    }

    this.buildingData = GameContext.getInstance().getBuildingData();
    this.buildingData.addListener(this, "building_wishing_count");
    this.wishCount = this.buildingData.wishCount;
    // Same clamping as onDataChanged, so a stored -2 shows as 0.
    this.wishCount = (this.wishCount >= 0 ? this.wishCount : 0);
    this.wishCountText.setText(getString(R.string.levup_wishing_cout) + this.wishCount);
    // Placeholder so selectedReward is non-null before any wish result arrives.
    this.selectedReward = new WishingReward();
    this.slotAnimations = new ArrayList();
    this.refreshTimer = new Timer();
    this.refreshTask = new WishingTimerTask(this);
    // First run after 500 ms and then every 30 ms, on the timer's own thread.
    this.refreshTimer.schedule(this.refreshTask, 500L, 30L);
    this.slotIndex = 0;
    this.rewardList = new ArrayList();
    // Needs slotAnimations, which was created just above.
    buildSlotAnimations();
    // Initial request with -1 as the building id; a reply of two or more rewards fills the wheel
    // through onRewardsLoaded.
    NetworkManager.getInstance().requestWishing(PlayerProfile.getInstance().getUserId(), -1L, 0, this);
    getWindow().getAttributes().windowAnimations = R.style.WishingWindowAnim;
  }

  @Override
  protected void onDestroy() {
    if (this.buildingData != null) {
      // Unregisters first, so count changes stop reaching this activity once it is gone.
      this.buildingData.removeListener(this, "building_wishing_count");
      this.buildingData = null;
    }

    this.slotImage0 = null;
    this.slotImage1 = null;
    this.slotImage2 = null;
    this.slotImage3 = null;
    this.slotImage4 = null;
    this.slotImage5 = null;
    this.slotImage6 = null;
    this.slotImage7 = null;
    this.slotImage8 = null;
    this.slotImage9 = null;
    this.slotImage11 = null;
    this.slotImage12 = null;
    this.slotImage13 = null;
    this.slotImage14 = null;
    this.slotImage15 = null;
    this.slotImage10 = null;
    // Stops any running highlight move and wheel animation before the view references are dropped.
    this.highlightImage.clearAnimation();
    this.highlightImage = null;
    this.wheelLayout.clearAnimation();
    this.wheelLayout = null;
    // Cancelling both the timer and its current task stops further runs of WishingTimerTask; the
    // null check covers a timer already released.
    if (this.refreshTimer != null) {
      this.refreshTimer.cancel();
      this.refreshTask.cancel();
      this.refreshTimer = null;
    }
    super.onDestroy();
  }

  // Rewards with an image URL are loaded remotely; the rest get the bundled placeholder picture.
  private void loadRewardImages() {
    // Resets the counter that onImageLoaded compares with 12.
    this.resultCount = 0;
    // Reads entries 0 to 15, so rewardList must hold 16 or more rewards.
    for (int i = 0; i < 16; i++) {
      Object reward = new WishingReward();
      reward = (WishingReward)this.rewardList.get(i);
      if (((WishingReward)reward).imageUrl != null) {
        // Passes this activity as the listener; onImageLoaded then matches the loaded picture to
        // slots by URL.
        new ImageLoader(((WishingReward)reward).imageUrl, this).load();
      }
      else
      {
        // Slots without a URL are messaged at once in the same form, with what set to index + 1
        // and arg1 to the amount, but they never add to resultCount.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        int amount = ((WishingReward)reward).amount;
        Message message = new Message();
        message.obj = bitmapDrawable;
        message.what = (i + 1);
        message.arg1 = amount;
        this.handler.sendMessage(message);
      }
    }
  }

}
