package com.minelor.kings_empire.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.utils.map.MapPosition;
import com.minelor.kings_empire.utils.system.BaseActivity;

/**
 * The main game screen: the top bar (resources) and the bottom bar (modes and screens) over the
 * game scene. The cocos2d scene is not rebuilt: a stand-in view says whether the city or the
 * world map is shown, and where the camera is.
 */
public class MainGameActivity extends BaseActivity {
    /**
     * The static handle used by the runnables and updateMode. It is null after this screen is
     * destroyed.
     */
    public static MainGameActivity instance;
    public MainGameTopBar topBar;
    public MainGameBottomBar menuBar;
    /**
     * bottomMenu and menuBar name the same bar.
     */
    public MainGameBottomBar bottomMenu;
    public SceneManager sceneManager;
    public final ChatListener chatListener = new ChatListener();
    /** 21: the mode changed, the top bar shows the current city again. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // topBar is null when onCreate left for login, so the message is ignored then.
            if (msg.what == 21 && topBar != null) {
                topBar.bindCity(GameContext.getInstance().city);
            }
        }
    };

    public static MainGameActivity getInstance() {
        return instance;
    }

    /** The scene follows the bottom bar's mode. */
    public static void updateMode() {
        // Needs a live instance. modeState 1 is the world map; any other value shows the city.
        if (instance.menuBar.modeState == 1) {
            instance.sceneManager.showWorldMap();
        } else {
            instance.sceneManager.showCityScene();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so it is set even when the screen leaves for login below.
        instance = this;
        super.onCreate(savedInstanceState);
        if (GameContext.getInstance().city == null) {
            // no player signed in yet
            startActivity(new Intent(this, MainLoginActivity.class));
            // Returning early leaves the bars null, which onDestroy and the handler check.
            finish();
            return;
        }
        setContentView(R.layout.main_game);
        sceneManager = new SceneManager((TextView) findViewById(R.id.main_game_scene));
        topBar = (MainGameTopBar) findViewById(R.id.main_game_top_bar);
        menuBar = (MainGameBottomBar) findViewById(R.id.main_game_bottom_bar);
        bottomMenu = menuBar;
        sceneManager.showCityScene();
    }

    @Override
    protected void onDestroy() {
        // A null topBar means onCreate returned early, so nothing was bound.
        if (topBar != null) {
            topBar.unbindListeners();
            menuBar.unregisterListeners();
        }
        // Cleared only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Leaves the game (logout): the clock stops and the screen closes. */
    public void shutdown() {
        GameContext.getInstance().clock.stop();
        finish();
    }

    /** Told by the chat screen when it closes: the bar shows the chat line again. */
    public class ChatListener {
        public void onChatClosed() {
            menuBar.requestChatMessages();
            menuBar.showChatBar();
        }
    }

    /** Stand-in for the cocos2d scenes: the city, or the world map around a position. */
    public static class SceneManager {
        private final TextView view;
        private MapPosition position;

        SceneManager(TextView view) {
            this.view = view;
        }

        public void showCityScene() {
            view.setText(view.getContext().getString(R.string.scene_city, GameContext.getInstance().city.name));
        }

        public void showWorldMap() {
            // The first world view centres on the current city. Later views keep the last
            // position.
            if (position == null) {
                position = new MapPosition(GameContext.getInstance().city.x, GameContext.getInstance().city.y);
            }
            view.setText(view.getContext().getString(R.string.scene_world, position.x, position.y));
        }

        /** The camera goes to a place of the world map. */
        public void moveTo(MapPosition position) {
            this.position = position;
            showWorldMap();
        }
    }
}
