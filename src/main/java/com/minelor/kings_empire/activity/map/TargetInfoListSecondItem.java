/*
 * Shows one row of a map target screen and starts its action: scout, occupy, attack, dispatch,
 * transport, reinforce, or a soldier heal from the church screen. bindTarget must run first. It
 * records the action type and target tile, subscribes to data-change keys on the city, its
 * resources or its soldiers, inflates the layout and wires the buttons. Observed changes reach
 * onDataChanged and are posted to the current activity's UI thread. The refresh methods and
 * updateTotalCost recompute totals from GameContext's city. Requests go through RequestManager
 * with this item as the callback, and most callbacks hide the loading view and show the action
 * button again.
 */
package com.minelor.kings_empire.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.building.SoldierDialog;
import com.minelor.kings_empire.activity.building.church.BuildingChurchActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.map.MapTile;
import com.minelor.kings_empire.model.march.MarchInfo;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.model.user.UserSession;
import com.minelor.kings_empire.network.RequestManager;
import com.minelor.kings_empire.net.api.callback.RequestCallback;
import com.minelor.kings_empire.net.api.callback.RequestListener;
import com.minelor.kings_empire.net.api.callback.ResponseCallback;
import com.minelor.kings_empire.net.api.callback.ResponseListener;
import com.minelor.kings_empire.net.api.callback.ResultCallback;
import com.minelor.kings_empire.net.api.callback.ResultListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.DataObserver;
import com.minelor.kings_empire.utils.ImageLoader;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The item is itself the listener for requests, image loading and model observers. Each of those
 * paths calls back into this one instance, so they all share its views and fields.
 */
public class TargetInfoListSecondItem extends RelativeLayout implements RequestCallback,ResponseCallback,ResultCallback,ResultListener,ResponseListener,RequestListener,DataChangeListener,DataObserver
{
    /**
     * Hidden in onResult, onClose, onError, onTimeout, onFailure, onComplete, onCancelled and
     * onRetry. startHeal also hides it when a revive is already running.
     */
    public LoadingView loadingView;
    private ImageView iconView;
    private ImageView soldierIcon;
    /**
     * Created only by startHeal, and only while a revive is running. clearDialog drops the
     * reference without dismissing the dialog.
     */
    SoldierDialog dialog;
    /**
     * Set to true when startHeal shows the dialog and set back to false by clearDialogShowing.
     */
    boolean dialogShowing;
    private TextView countLabel;
    private TextView soldierLabel;
    private TextView nameLabel;
    private ImageView healIcon;
    private TextView coordinatesText;
    private TextView totalText;
    Button messageButton;
    TextView messageText;
    private TextView targetNameLabel;
    private TextView amountText;
    private TextView capacityLabel;
    private TextView rateText;
    private TextView secondaryLabel;
    public Button actionButton;
    Button secondaryButton;
    /**
     * True while the action button has its normal width. refreshDisplay scales the width by 2.3
     * only when this flag flips, so repeated refreshes in the same revive state do not keep
     * resizing the button.
     */
    private boolean expanded;
    /**
     * Set by bindTarget. It decides which observer keys are added there and removed again in
     * unregisterListeners.
     */
    ActionType actionType;
    /**
     * Tile passed to bindTarget. Its name and coordinates fill the target text, and
     * sendMarchRequest reads its march.
     */
    MapTile targetInfo;
    /**
     * Built once in the constructor and handed to every SoldierDialog that startHeal creates.
     */
    View.OnClickListener clickListener;
    Context context;
    /**
     * -1 means no item is selected. showMessage sets it and resetSelectedId clears it.
     */
    int selectedId;

    /**
     * Only sets up state here. Every view field stays null until bindTarget inflates the layout,
     * so no refresh or callback may run before bindTarget.
     */
    public TargetInfoListSecondItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.expanded = true;
        this.clickListener = new HealDialogClickListener(this);
        this.healIcon = null;
        this.selectedId = -1;
        this.dialogShowing = false;
        this.context = context;
    }

    /**
     * Only clears this item's reference. Whoever calls it is responsible for the dialog's own
     * lifecycle.
     */
    static void clearDialog(TargetInfoListSecondItem item)
    {
        item.dialog = null;
    }

    static void resetSelectedId(TargetInfoListSecondItem item)
    {
        item.selectedId = -1;
    }

    // Healing always proceeds; other actions need at least one soldier selected
    static boolean hasSoldiersToSend(TargetInfoListSecondItem item)
    {
        // Healing needs no troops from the city list. Every other action is blocked until some
        // soldiers are picked.
        if(item.actionType == ActionType.HealSoldier)
            return true;
        // Reads the live city soldier list. A soldier type counts once its dispatch count is above
        // zero, so an empty list, or one with nothing picked, returns false.
        ArrayList soldiers = GameContext.getInstance().city.soldiers;
        for(int i = 0; i < soldiers.size(); i++)
        {
            if(((BattleSoldier)soldiers.get(i)).getDispatchCount() > 0L)
                return true;
        }
        return false;
    }

    // Shows the waiting dialog while a revive is running, otherwise sends the heal request
    static void startHeal(TargetInfoListSecondItem item)
    {
        // A positive reviveDuration means a revive is already running. In that case no request is
        // sent, and a dialog is shown with the remaining duration narrowed to int.
        if(GameContext.getInstance().city.reviveDuration > 0L)
        {
            // No request goes out in this branch, so nothing else would restore the button or hide
            // the loading view.
            item.loadingView.hide();
            item.actionButton.setVisibility(View.VISIBLE);
            item.dialogShowing = true;
            item.dialog = SoldierDialog.create(item.context, (int)GameContext.getInstance().city.reviveDuration, item.clickListener);
            // The dismiss listener gets this item so that closing the dialog can act on its
            // fields.
            item.dialog.setOnDismissListener(new DialogDismissListener(item));
            item.dialog.show();
        } else
        {
            // The context must be a BuildingChurchActivity here, or the cast throws
            // ClassCastException. The heal request covers the soldiers listed in its soldier list
            // view, and this item receives the response.
            ArrayList soldiersList = ((BuildingChurchActivity)item.context).presenter.soldierListView.getSoldiersList();
            RequestManager.getInstance().healSoldiers(true, soldiersList, 0, GameContext.getInstance().city.id, item);
        }
        // Runs after either branch, so the presenter's popup is hidden and laid out with zero
        // bounds whether the dialog was shown or a request was sent.
        if(item.context != null && ((BuildingChurchActivity)item.context).presenter != null
                && ((BuildingChurchActivity)item.context).presenter.popupView != null)
        {
            ((BuildingChurchActivity)item.context).presenter.popupView.setVisibility(View.GONE);
            ((BuildingChurchActivity)item.context).presenter.popupView.layout(0, 0, 0, 0);
        }
    }

    static void sendMarchRequest(TargetInfoListSecondItem item)
    {
        // Nothing is sent when the tile has no march or the march has no participants.
        MarchInfo march = item.targetInfo.march;
        if(march != null && march.getParticipants() != null)
        {
            int marchId = march.id;
            // If the logged-in user is the march's source player, the source id is sent; in every
            // other case the target id is. Example: source 7 and target 9 send 7 for user 7, and 9
            // for user 9 or user 5.
            long playerId = UserSession.getInstance().getUserId() == march.getParticipants().getSourcePlayerId() ? march.getParticipants().getSourcePlayerId() : march.getParticipants().getTargetPlayerId();
            // Without a loaded city no request is made, so none of the callbacks run.
            if(GameContext.getInstance().city != null)
            {
                long cityId = GameContext.getInstance().city.id;
                RequestManager.getInstance().requestMarch(marchId, playerId, cityId, item);
            }
        }
    }

    // True when any resource has an amount set for transport
    static boolean hasTransportResources()
    {
        // Checks the five resource types in turn. If any of food, wood, stone, iron or gold has a
        // positive transport count, it returns true; if all five are zero, it returns false.
        ResourceCost resources = GameContext.getInstance().city.resources;
        boolean hasAny = resources.food.transportCount > 0L;
        if(resources.wood.transportCount > 0L)
            hasAny = true;
        if(resources.stone.transportCount > 0L)
            hasAny = true;
        if(resources.iron.transportCount > 0L)
            hasAny = true;
        if(resources.gold.transportCount > 0L)
            hasAny = true;
        return hasAny;
    }

    final void refreshDisplay()
    {
        // Width changes are made on the button's own params object, so they take effect on the
        // next layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.actionButton.getLayoutParams();
        BuildingChurchActivity activity = (BuildingChurchActivity)this.context;
        ArrayList soldiers;
        // Nothing is updated unless the church presenter and its soldier list view exist and a
        // city is loaded.
        if(context != null && activity.presenter != null && activity.presenter.soldierListView != null)
        {
            soldiers = activity.presenter.soldierListView.getSoldiersList();
            if(GameContext.getInstance().city != null)
                if(GameContext.getInstance().city.reviveDuration <= 0L)
                {
                    // An empty or missing list shows no totals. The presenter is asked to reload
                    // the soldiers instead.
                    if(soldiers == null || soldiers.size() == 0)
                    {
                        if(activity.presenter != null)
                            activity.presenter.refreshSoldiers();
                    } else
                    {
                        if(!this.expanded)
                        {
                            // Undoes the 2.3 widening from the revive branch. For example, a
                            // button widened to about 460 goes back to about 200, with int
                            // truncation applied.
                            layoutParams.width = (int)(layoutParams.width / 2.3F);
                            this.expanded = true;
                        }
                        this.actionButton.setLayoutParams(layoutParams);
                        this.soldierIcon.setVisibility(View.VISIBLE);
                        this.soldierLabel.setVisibility(View.VISIBLE);
                        this.totalText.setVisibility(View.VISIBLE);
                        this.actionButton.setText(this.context.getResources().getString(R.string.heal_button));
                        // Both totals are sums of count times the per-soldier value. Example: 10
                        // soldiers at cost 3 and time 5, plus 4 at cost 2 and time 6, give cost 38
                        // and time 74, which goes to formatTime.
                        long reviveTime = 0L;
                        long reviveCost = 0L;
                        for(int i = 0; i < soldiers.size(); i++)
                        {
                            BattleSoldier soldier = (BattleSoldier)soldiers.get(i);
                            reviveCost += soldier.getCount() * soldier.getReviveCost();
                            reviveTime += soldier.getCount() * soldier.getReviveTime();
                        }

                        this.amountText.setText(ActiveActivityHolder.formatTime((int)reviveTime, true));
                        this.totalText.setText(String.valueOf(reviveCost));
                    }
                } else
                {
                    // While a revive runs, the button is widened once, the cost views are hidden,
                    // and the remaining reviveDuration is shown in place of the computed time.
                    if(this.expanded)
                    {
                        layoutParams.width = (int)(2.3F * layoutParams.width);
                        this.expanded = false;
                        // Padding scales with screen density. At density 2 each side gets 70 px.
                        int padding = (int)(35F * UiUtils.density);
                        this.actionButton.setPadding(padding, 0, padding, 0);
                    }
                    this.soldierIcon.setVisibility(View.GONE);
                    this.soldierLabel.setVisibility(View.GONE);
                    this.totalText.setVisibility(View.GONE);
                    this.actionButton.setText(this.context.getResources().getString(R.string.heal_in_progress));
                    this.amountText.setText(ActiveActivityHolder.formatTime((int)GameContext.getInstance().city.reviveDuration, true));
                }
        }
        return;
    }

    static void clearDialogShowing(TargetInfoListSecondItem item)
    {
        item.dialogShowing = false;
    }

    /**
     * Does work only in heal mode. It shows the cost views when soldiers are listed and hides them
     * otherwise, then writes the totals, or the running revive's remaining time.
     */
    final void refreshHealView()
    {
        long reviveCost = 0L;
        BuildingChurchActivity activity = (BuildingChurchActivity)this.context;
        ArrayList soldiers;
        if(activity != null && activity.presenter != null && activity.presenter.soldierListView != null)
        {
            soldiers = activity.presenter.soldierListView.getSoldiersList();
            if(this.actionType == ActionType.HealSoldier)
            {
                if(activity.presenter.soldierListView.getSoldiersList() != null && activity.presenter.soldierListView.getSoldiersList().size() > 0)
                {
                    this.countLabel.setVisibility(View.VISIBLE);
                    this.coordinatesText.setVisibility(View.VISIBLE);
                    this.soldierIcon.setVisibility(View.VISIBLE);
                    this.soldierLabel.setVisibility(View.VISIBLE);
                    this.totalText.setVisibility(View.VISIBLE);
                    this.healIcon.setVisibility(View.VISIBLE);
                    // When soldiers are listed but no city is loaded, it returns before touching
                    // any totals.
                    if(GameContext.getInstance().city == null)
                        return;
                    // In heal mode the source text field shows the city's revive refresh time, not
                    // coordinates.
                    this.coordinatesText.setText(ActiveActivityHolder.formatTime((int)GameContext.getInstance().city.reviveRefreshTime, true));
                } else
                {
                    this.countLabel.setVisibility(View.GONE);
                    this.coordinatesText.setVisibility(View.GONE);
                    this.soldierIcon.setVisibility(View.GONE);
                    this.soldierLabel.setVisibility(View.GONE);
                    this.totalText.setVisibility(View.GONE);
                    this.healIcon.setVisibility(View.GONE);
                }
                if(GameContext.getInstance().city != null)
                    if(GameContext.getInstance().city.reviveDuration <= 0L)
                    {
                        long reviveTime = 0L;
                        // The null check in the loop condition lets a missing or empty list
                        // produce cost 0 and time 0.
                        for(int i = 0; soldiers != null && i < soldiers.size(); i++)
                        {
                            BattleSoldier soldier = (BattleSoldier)soldiers.get(i);
                            reviveCost += soldier.getCount() * soldier.getReviveCost();
                            reviveTime += soldier.getCount() * soldier.getReviveTime();
                        }

                        this.totalText.setText(String.valueOf(reviveCost));
                        this.amountText.setText(ActiveActivityHolder.formatTime((int)reviveTime, true));
                    } else
                    {
                        // While a revive runs, totalText shows the remaining duration instead of a
                        // cost, and amountText is left as refreshDisplay set it.
                        this.totalText.setText(ActiveActivityHolder.formatTime((int)GameContext.getInstance().city.reviveDuration, true));
                    }
            }
        }
    }

    private int calculateTravelCost()
    {
        // Needs a loaded city. calculateDistance is evaluated again for each picked soldier type,
        // and the cost is summed as float before the int cast.
        List soldiers = GameContext.getInstance().city.soldiers;
        float cost = 0.0F;
        for(int i = 0; i < soldiers.size(); i++)
        {
            BattleSoldier soldier = (BattleSoldier)soldiers.get(i);
            if(soldier.getDispatchCount() > 0L)
                cost += (float)Math.ceil(soldier.getDispatchCount() * soldier.getFoodCost() / 100D * calculateDistance());
        }

        // Each soldier type with soldiers picked costs ceil(picked * foodCost / 100 * distance),
        // and the sum is doubled. For example, 50 soldiers at foodCost 4 over distance 3 give
        // ceil(6) = 6, so the method returns 12.
        return 2 * (int)cost;
    }

    private float calculateDistance()
    {
        // The context must be a MapTargetInfoActivity. The same-row and same-column shortcuts give
        // the same value as the Euclidean formula. Example: city (0,0) and tile (3,4) give 5, and
        // (0,2) to (0,7) gives 5.
        City city = GameContext.getInstance().city;
        MapTile tile = ((MapTargetInfoActivity)context).tile;
        float distance;
        if(tile.x == city.x)
            distance = Math.abs(tile.y - city.y);
        else
        if(tile.y == city.y)
            distance = Math.abs(tile.x - city.x);
        else
            distance = (float)Math.sqrt((float)(Math.pow(tile.x - city.x, 2D) + Math.pow(tile.y - city.y, 2D)));
        return distance;
    }

    public final void refresh()
    {
        // refreshHealView runs second, so where both methods write the same view's text or
        // visibility, its choice is the one that stays.
        refreshDisplay();
        refreshHealView();
    }

    public final void showMessage(int itemId, String imageUrl, String itemName)
    {
        // The selection is stored before the image loads. The image arrives later through
        // onImageLoaded, and only when the URL is non-null and non-empty.
        selectedId = itemId;
        if(imageUrl != null && !imageUrl.equals(""))
        {
            new ImageLoader(imageUrl, this).load();
        }
        messageButton.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(itemName);
    }

    public final void bindTarget(ActionType type, MapTile tile)
    {
        // actionType is assigned before unregisterListeners runs, so the removal covers the new
        // type's keys. This item is dropped from those keys before they are added again.
        actionType = type;
        unregisterListeners();
        if(type == ActionType.transport)
        {
            ResourceCost resources = GameContext.getInstance().city.resources;
            resources.food.addObserver(this, "res_transport_count");
            resources.wood.addObserver(this, "res_transport_count");
            resources.stone.addObserver(this, "res_transport_count");
            resources.iron.addObserver(this, "res_transport_count");
            resources.gold.addObserver(this, "res_transport_count");
        } else
        if(type == ActionType.HealSoldier)
        {
            // The two city keys are told apart in onDataChanged, which posts a different UI update
            // for each.
            GameContext.getInstance().city.addObserver(this, "city_reviveduration");
            GameContext.getInstance().city.addObserver(this, "city_reviverefreshtime");
        } else
        {
            // One observer is added for each soldier currently in the list. Soldiers added to the
            // list later are not observed until bindTarget runs again.
            List soldiers = GameContext.getInstance().city.soldiers;
            for(int j = 0; j < soldiers.size(); j++)
                ((BattleSoldier)soldiers.get(j)).addObserver(this, "soldier_transport_count");

        }
        targetInfo = tile;
        // Inflates the row layout into this view and scales it. Every findViewById below depends
        // on this having run.
        UiUtils.scaleViews((ViewGroup)LayoutInflater.from(context).inflate(R.layout.item_target_info_list_second, this));
        healIcon = (ImageView)findViewById(R.id.target_heal_icon);
        nameLabel = (TextView)findViewById(R.id.target_source_label);
        countLabel = (TextView)findViewById(R.id.target_source_label);
        coordinatesText = (TextView)findViewById(R.id.target_source_text);
        soldierLabel = (TextView)findViewById(R.id.target_target_label);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        totalText = (TextView)findViewById(R.id.target_target_text);
        targetNameLabel = (TextView)findViewById(R.id.target_time_label);
        amountText = (TextView)findViewById(R.id.target_time_text);
        capacityLabel = (TextView)findViewById(R.id.target_food_label);
        rateText = (TextView)findViewById(R.id.target_food_text);
        secondaryLabel = (TextView)findViewById(R.id.target_item_label);
        actionButton = (Button)findViewById(R.id.target_action_button);
        secondaryButton = (Button)findViewById(R.id.target_item_button);
        iconView = (ImageView)findViewById(R.id.target_food_icon);
        messageButton = (Button)findViewById(R.id.target_item_clear_button);
        soldierIcon = (ImageView)findViewById(R.id.target_cost_icon);
        messageText = (TextView)findViewById(R.id.target_item_text);
        // One typeface is applied to the labels, the texts and the two main buttons.
        android.graphics.Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
        nameLabel.setTypeface(typeface);
        coordinatesText.setTypeface(typeface);
        soldierLabel.setTypeface(typeface);
        totalText.setTypeface(typeface);
        targetNameLabel.setTypeface(typeface);
        amountText.setTypeface(typeface);
        capacityLabel.setTypeface(typeface);
        rateText.setTypeface(typeface);
        secondaryLabel.setTypeface(typeface);
        actionButton.setTypeface(typeface);
        messageButton.setTypeface(typeface);
        messageText.setTypeface(typeface);
        // Per action, this chooses which optional views stay visible and which resource string the
        // action button shows.
        if(actionType == ActionType.scout)
        {
            secondaryLabel.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            actionButton.setText(context.getResources().getString(R.string.btn_scout));
        } else
        if(actionType == ActionType.occupy || actionType == ActionType.Attack)
        {
            secondaryLabel.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            if(actionType == ActionType.occupy)
                actionButton.setText(context.getResources().getString(R.string.btn_occupy));
            else
            if(actionType == ActionType.Attack)
                actionButton.setText(context.getResources().getString(R.string.btn_attack));
        } else
        if(actionType == ActionType.dispatch)
        {
            secondaryLabel.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            targetNameLabel.setText(context.getResources().getString(R.string.target_label_arrive_time));
            actionButton.setText(context.getResources().getString(R.string.btn_dispatch));
        } else
        if(actionType == ActionType.transport)
        {
            secondaryLabel.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            targetNameLabel.setText(context.getResources().getString(R.string.target_label_arrive_time));
            actionButton.setText(context.getResources().getString(R.string.btn_transport));
            iconView.setVisibility(View.GONE);
            capacityLabel.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the rate text's space in the layout for
            // transport.
            rateText.setVisibility(View.INVISIBLE);
        } else
        if(actionType == ActionType.reinforce || actionType == ActionType.RinforceCapital)
        {
            secondaryLabel.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            actionButton.setText(context.getResources().getString(R.string.btn_reinforce));
        } else
        if(actionType == ActionType.HealSoldier)
        {
            secondaryLabel.setVisibility(View.GONE);
            capacityLabel.setVisibility(View.GONE);
            rateText.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            // In heal mode the reused labels are resource strings with a trailing colon.
            countLabel.setText(String.format("%s:", new Object[] {
                context.getResources().getString(R.string.heal_count_label)
            }));
            soldierLabel.setText(String.format("%s:", new Object[] {
                context.getResources().getString(R.string.heal_button)
            }));
            targetNameLabel.setText(String.format("%s:", new Object[] {
                context.getResources().getString(R.string.heal_time_label)
            }));
        }
        // Listeners are attached on each bind, replacing any set by an earlier bind.
        secondaryButton.setOnClickListener(new SecondaryClickListener(this));
        messageButton.setOnClickListener(new MessageClickListener(this));
        actionButton.setOnClickListener(new ActionClickListener(this));
        // Heal mode fills its numbers through refresh. The other modes show the source city and
        // the target as name plus coordinates, for example "Castle (12, 40)", and show nothing
        // when no city is loaded.
        if(actionType == ActionType.HealSoldier)
        {
            refresh();
        } else
        {
            City city = GameContext.getInstance().city;
            if(city != null)
            {
                String sourceText = String.format("%s (%d, %d)", new Object[] {
                    city.name, Integer.valueOf(city.x), Integer.valueOf(city.y)
                });
                coordinatesText.setText(sourceText);
                String targetText = String.format("%s (%d, %d)", new Object[] {
                    targetInfo.name, Integer.valueOf(targetInfo.x), Integer.valueOf(targetInfo.y)
                });
                totalText.setText(targetText);
            }
        }
    }

    @Override
    public final void onDataChanged(String key)
    {
        // Model notifications may arrive off the UI thread, so each case posts a runnable through
        // the current activity's runOnUiThread. Any key other than the two city keys, including
        // the transport count keys, takes the last branch.
        if(key.equals("city_reviveduration"))
        {
            FontUtils durationUpdater = new FontUtils(this);
            ActiveActivityHolder.currentActivity.runOnUiThread(durationUpdater);
        } else
        if(key.equals("city_reviverefreshtime"))
        {
            FriendSendClickListener refreshTimeUpdater = new FriendSendClickListener(this);
            ActiveActivityHolder.currentActivity.runOnUiThread(refreshTimeUpdater);
        } else
        {
            ConfirmClickListener countUpdater = new ConfirmClickListener(this);
            ActiveActivityHolder.currentActivity.runOnUiThread(countUpdater);
        }
    }

    @Override
    public final void onImageLoaded(String url, Drawable drawable)
    {
        // The loaded drawable is handed to a runnable that runs on the UI thread, because view
        // changes must not be made from the loader's thread.
        TargetTouchListener imageSetter = new TargetTouchListener(this, drawable);
        ActiveActivityHolder.currentActivity.runOnUiThread(imageSetter);
    }

    @Override
    public final void onResult(JSONObject result)
    {
        // On success the response JSON goes back as the "data" extra with result code 1, and the
        // activity finishes. The context must be a MapTargetInfoActivity.
        loadingView.hide();
        actionButton.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.putExtra("data", result.toString());
        ((MapTargetInfoActivity)context).setResult(1, intent);
        UiUtils.finishActivity((MapTargetInfoActivity)context);
    }

    @Override
    public final void onClose()
    {
        // Hides the loading view and shows an error, but leaves the action button's visibility
        // unchanged.
        loadingView.hide();
        UiUtils.showError((MapTargetInfoActivity)context);
    }

    @Override
    public final void onError()
    {
        loadingView.hide();
        actionButton.setVisibility(View.VISIBLE);
    }

    public final void updateTotalCost()
    {
        // Shows the travel food cost and picks the warning colour when it exceeds the city's food
        // count. Example: a cost of 12 with 10 food turns the warning colour on.
        rateText.setText(String.valueOf(calculateTravelCost()));
        if(GameContext.getInstance().city != null)
        {
            float timePerUnit = 0.0F;
            if(calculateTravelCost() > GameContext.getInstance().city.resources.food.count)
                rateText.setTextColor(context.getResources().getColor(R.color.target_cost_warning));
            else
                rateText.setTextColor(context.getResources().getColor(R.color.target_cost_normal));
            float distance = calculateDistance();
            // For transport, any resource with a positive transport count gives 20 per unit of
            // distance; with none picked it stays 0. Example: a distance of 5 with any resource
            // picked gives 100.
            if(actionType == ActionType.transport)
            {
                ResourceCost resources = GameContext.getInstance().city.resources;
                if(resources.gold.transportCount > 0L)
                    timePerUnit = 20F;
                else
                if(resources.food.transportCount > 0L)
                    timePerUnit = 20F;
                else
                if(resources.wood.transportCount > 0L)
                    timePerUnit = 20F;
                else
                if(resources.stone.transportCount > 0L)
                    timePerUnit = 20F;
                else
                if(resources.iron.transportCount > 0L)
                    timePerUnit = 20F;
            } else
            {
                // For troops, the time per unit is the dispatch-weighted mean of the move times,
                // rounded up. Example: 10 soldiers at move time 6 and 20 at 10 give 260 / 30 ≈
                // 8.67, which becomes 9; at distance 5 this shows 45.
                float sum = 0.0F;
                float soldierCount = 0.0F;
                for(Iterator iterator = GameContext.getInstance().city.soldiers.iterator(); iterator.hasNext();)
                {
                    BattleSoldier soldier = (BattleSoldier)iterator.next();
                    if(soldier.getDispatchCount() > 0L)
                    {
                        sum += (float)(soldier.getMoveTime() * soldier.getDispatchCount());
                        soldierCount = soldier.getDispatchCount() + soldierCount;
                    }
                }

                // With no soldiers picked the division is skipped, and the time shown is
                // formatTime(0).
                if(soldierCount != 0.0F)
                    timePerUnit = (float)Math.ceil(sum / soldierCount);
            }
            // The distance-times-rate product is truncated to int before it is formatted.
            amountText.setText(ActiveActivityHolder.formatTime((int)(distance * timePerUnit), true));
        }
    }

    @Override
    public final void onTimeout()
    {
        loadingView.hide();
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBack()
    {
        UiUtils.finishActivity((MapTargetInfoActivity)context);
    }

    @Override
    public final void onFailure()
    {
        loadingView.hide();
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onComplete()
    {
        // Besides restoring the button, a finished heal asks the church presenter to reload
        // soldiers so the list and totals reflect the heal.
        loadingView.hide();
        actionButton.setVisibility(View.VISIBLE);
        if(actionType == ActionType.HealSoldier && ((BuildingChurchActivity)context).presenter != null)
            ((BuildingChurchActivity)context).presenter.refreshSoldiers();
    }

    @Override
    public final void onCancelled()
    {
        loadingView.hide();
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDismiss()
    {
        // Shows an error without hiding the loading view or restoring the button.
        UiUtils.showError((MapTargetInfoActivity)context);
    }

    @Override
    public final void onRetry()
    {
        loadingView.hide();
        actionButton.setVisibility(View.VISIBLE);
    }

    public final void unregisterListeners()
    {
        // Mirrors the registration in bindTarget using the current actionType and the current
        // soldier list. It needs a loaded city, and only the observers matching that type are
        // removed.
        if(actionType == ActionType.transport)
        {
            ResourceCost resources = GameContext.getInstance().city.resources;
            resources.food.removeObserver(this, "res_transport_count");
            resources.wood.removeObserver(this, "res_transport_count");
            resources.stone.removeObserver(this, "res_transport_count");
            resources.iron.removeObserver(this, "res_transport_count");
            resources.gold.removeObserver(this, "res_transport_count");
        } else
        if(actionType == ActionType.HealSoldier)
        {
            GameContext.getInstance().city.removeObserver(this, "city_reviveduration");
            GameContext.getInstance().city.removeObserver(this, "city_reviverefreshtime");
        } else
        {
            List soldiers = GameContext.getInstance().city.soldiers;
            for(int i = 0; i < soldiers.size(); i++)
                ((BattleSoldier)soldiers.get(i)).removeObserver(this, "soldier_transport_count");

        }
    }

    /**
     * onStart and onStop are left empty, so starting and stopping a request changes nothing in
     * this view.
     */
    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onStop()
    {
    }
}
