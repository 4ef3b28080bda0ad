/*
 * Shows a help panel whose title and text depend on the intent extras "building_type" and
 * "bottom_string". onCreate binds the views, applies the Georgia Bold typeface, loads four
 * show/hide animations, each with a listener that receives this activity, and starts the image
 * show animation. showHelpText fills the text in three layers: defaults first, then the building
 * type, then bottom_string, which overrides the message. Back and the close button both go through
 * playCloseAnimation instead of finishing directly.
 */
package com.minelor.kings_empire.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

public class GameHelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fields without the private modifier are reachable from the static showHelpText, which works
     * on a passed-in activity.
     */
    RelativeLayout container;
    ImageView helpImage;
    private Button closeButton;
    TextView titleView;
    TextView messageView;
    /**
     * Stays null when the extra is absent, which keeps the default title and text.
     */
    BuildingType buildingType;
    /**
     * When present, it replaces whatever message the building-type branch chose.
     */
    String bottomString;
    Animation showTitleAnim;
    Animation hideTitleAnim;
    private Animation showImageAnim;
    Animation hideImageAnim;
    private Animation panelCloseAnim;
    Animation panelOutAnim;
    
    /**
     * Back and the close button both come here. It loads both panel animations and plays only the
     * closing one.
     */
    final void playCloseAnimation() {
        panelCloseAnim = AnimationUtils.loadAnimation(this, R.anim.help_panel_close);
        panelOutAnim = AnimationUtils.loadAnimation(this, R.anim.gift_show_animation);
        panelCloseAnim.setAnimationListener(new PanelInAnimListener(this));
        panelOutAnim.setAnimationListener(new PanelOutAnimListener(this));
        this.container.startAnimation(this.panelCloseAnim);
    }

    // Fills in the title and the help text for the requested building or topic.
    static void showHelpText(GameHelpActivity activity) {
        // Defaults are written first, so a null building type keeps them.
        activity.messageView.setText(activity.getResources().getString(R.string.help_default_text));
        activity.titleView.setText(R.string.help_default_title);
        if (activity.buildingType != null) {
            if (activity.buildingType == BuildingType.Territory) {
                // Territory and Overview read from ActiveActivityHolder.currentActivity, so it must
                // be set.
                activity.messageView.setText(ActiveActivityHolder.currentActivity.getResources().getString(R.string.help_territory_text));
            } else if (activity.buildingType == BuildingType.Facebook) {
                // The message is the "info" extra used verbatim. The title has every colon
                // removed, for example "A:B:" becomes "AB".
                String info = activity.getIntent().getStringExtra("info");
                activity.messageView.setText(info);
                String title = activity.getString(R.string.help_facebook_title);
                activity.titleView.setText(title.replace(":", ""));
            } else if (activity.buildingType == BuildingType.Overview) {
                activity.messageView.setText(ActiveActivityHolder.currentActivity.getResources().getString(R.string.help_overview_text));
            } else {
                // For any other type, the building is fetched from the GameContext singleton's
                // building manager, and its guide key forms a resource name. For example, key
                // "farm" gives "guide_message_farm".
                String guideKey = GameContext.getInstance().buildingManager.getBuilding(activity.buildingType).guide.key;
                activity.messageView.setText(ActiveActivityHolder.getLocalizedString(String.format("guide_message_%s", guideKey)));
            }
        }
        // Applied last, so it overrides the message from any branch but leaves the title as set.
        if (activity.bottomString != null) {
            activity.messageView.setText(ActiveActivityHolder.getLocalizedString(String.format("guide_message_%s", activity.bottomString)));
        }
    }
    
    @Override
    public void onBackPressed() {
        playCloseAnimation();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bottom_text_close_btn:
                playCloseAnimation();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set. If both are absent, showHelpText falls back to
        // the default strings.
        buildingType = (BuildingType) getIntent().getSerializableExtra(
                "building_type");
        bottomString = getIntent().getStringExtra("bottom_string");
        setContentView(R.layout.activity_game_help);
        
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_view);
		UiUtils.adjustForScreen(rootLayout);
        // Taps on the dimmed area outside the panel go to this listener.
        rootLayout.setOnClickListener(new ActivityHolder(this));
        
        container = (RelativeLayout) findViewById(R.id.help_body);
        // On Android, setting even a null click listener makes the view clickable. Taps inside the
        // panel are therefore consumed and do not reach the root listener.
        container.setOnClickListener(null);
        helpImage = (ImageView) findViewById(R.id.help_body_image);
        closeButton = (Button) findViewById(R.id.bottom_text_close_btn);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.help_body_title);
        messageView = (TextView) findViewById(R.id.help_body_text);
        Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
        messageView.setTypeface(typeface);
        titleView.setTypeface(typeface);
        // Both texts start empty and are filled later by showHelpText.
        titleView.setText("");
        messageView.setText("");
        // Lets help text longer than the view scroll inside it.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        showTitleAnim = AnimationUtils.loadAnimation(this, R.anim.help_title_show);
        showImageAnim = AnimationUtils.loadAnimation(this, R.anim.help_image_show);
        hideTitleAnim = AnimationUtils.loadAnimation(this, R.anim.help_title_hide);
        hideImageAnim = AnimationUtils.loadAnimation(this, R.anim.help_image_hide);
        showTitleAnim.setAnimationListener(new ShowTitleAnimListener(this));
        showImageAnim.setAnimationListener(new ShowImageAnimListener(this));
        hideTitleAnim.setAnimationListener(new HideTitleAnimListener(this));
        hideImageAnim.setAnimationListener(new HideImageAnimListener(this));
        // Only the image show animation is started here; the title and hide animations are just
        // prepared.
        helpImage.setVisibility(View.VISIBLE);
        helpImage.startAnimation(showImageAnim);
    }
}
