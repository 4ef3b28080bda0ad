/*
 * Shows a two-tab popup that lists either activity or news entries and can switch to a detail view
 * of one entry. onCreate reads which tab to open from the intent, shows the loading view with both
 * tabs disabled and requests that list. onListLoaded installs the matching adapter, re-enables the
 * tabs and may open a detail automatically when the game's pop-up state names an entry. openDetail
 * animates from list to detail and requests the entry, onDetailLoaded fills title, date and web
 * content, and hideDetail clears them and animates back.
 */
package com.minelor.kings_empire.activity.news_activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.data.news.ActivityEntry;
import com.minelor.kings_empire.data.news.NewsEntry;
import com.minelor.kings_empire.data.news.PopUpInfo;
import com.minelor.kings_empire.data.news.PopUpState;
import com.minelor.kings_empire.network.client.listener.NewsDetailListener;
import com.minelor.kings_empire.network.client.listener.NewsListListener;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;

public class MainNewsActivity extends BaseActivity implements NewsDetailListener, NewsListListener {
    /**
     * Which tab to open, from the intent: 1 means activity, 2 means news, and -1 is the default
     * when the extra is absent.
     */
    private int showIndex;
    /**
     * When non-null, onListLoaded returns before opening any detail automatically.
     */
    private String filterKey;
    
    /**
     * Bound to the same view ids that openDetail later binds to titleText and dateText.
     */
    private TextView headerTitle;
    private TextView headerDate;
    
    Button activityTabButton;
    Button newsTabButton;
    
    private Button detailButton;
    Button backButton;
    
    /**
     * Null until the first list loads, which is why hideDetail checks it before refreshing.
     */
    private BaseAdapter listAdapter;
    boolean showingActivity;
    boolean showingNews;
    LoadingView loadingView;
    
    private View.OnClickListener tabClickListener = new MainTabClickListener(this);
    
    private RelativeLayout backgroundLayout;
    private ListView newsListView;
    RelativeLayout listLayout;
    RelativeLayout detailLayout;

	public MainNewsActivity()
    {
        this.showIndex = -1;
        this.filterKey = null;
        this.showingActivity = false;
        this.showingNews = false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_news_holder);
        
        // Both extras are optional: a missing int yields -1 and a missing string yields null.
        showIndex = getIntent().getIntExtra("show_news_or_activity", -1);
        filterKey = getIntent().getStringExtra("filter");
        
        UiUtils.adjustLayout((ViewGroup)this.findViewById(R.id.root_layout));
        backgroundLayout = (RelativeLayout)findViewById(R.id.main_background_layout);
        // Alpha 125 out of 255 draws the background at roughly half opacity.
        backgroundLayout.getBackground().setAlpha(125);
        headerTitle = (TextView)this.findViewById(R.id.popup_detail_title_text);
        headerDate = (TextView)this.findViewById(R.id.detail_date_text);
        activityTabButton = (Button)this.findViewById(R.id.tab_activity);
        newsTabButton = (Button)this.findViewById(R.id.tab_news);
        detailButton = (Button)this.findViewById(R.id.tab_detail);
        backButton = (Button)this.findViewById(R.id.detail_back);
        listLayout = (RelativeLayout)findViewById(R.id.news_list_layout);
        detailLayout = (RelativeLayout)findViewById(R.id.popup_detail_layout);
        newsListView = (ListView)this.findViewById(R.id.popup_news_listview);
        
        activityTabButton.setOnClickListener(tabClickListener);
        newsTabButton.setOnClickListener(tabClickListener);
        detailButton.setOnClickListener(tabClickListener);
        backButton.setOnClickListener(tabClickListener);
        
        loadingView = (LoadingView)this.findViewById(R.id.news_loading_view);
        // The loading view stays up and both tabs stay disabled until onListLoaded or
        // onDetailLoaded re-enables them.
        loadingView.show();
        activityTabButton.setEnabled(false);
        newsTabButton.setEnabled(false);
        // Any value other than 1 or 2, including the default -1, matches no case, so no list is
        // requested and the loading view and disabled tabs stay as set above.
        switch( showIndex ) {
        case 1:
        	showingActivity = true;
    		activityTabButton.setPressed(true);
    		activityTabButton.setFocusable(true);
    	    activityTabButton.setFocusableInTouchMode(true);
    	    activityTabButton.requestFocus();
    	    newsTabButton.setFocusable(false);
    	    newsTabButton.setFocusableInTouchMode(false);
    	    newsTabButton.requestFocus(); 
    	    NetworkManager.getInstance().requestList(this,"activity");
    	    break;
        case 2:
        	showingNews = true;
        	newsTabButton.setPressed(true);
        	activityTabButton.setPressed(false);
        	activityTabButton.setFocusable(false);
    	    activityTabButton.setFocusableInTouchMode(false);
    	    activityTabButton.requestFocus();
    	    newsTabButton.setFocusable(true);
    	    newsTabButton.setFocusableInTouchMode(true);
    	    newsTabButton.requestFocus();
    	    NetworkManager.getInstance().requestList(this,"news");
    	    break;
        }
        
    }
    
    // list layout is gone and detail layout is displayed
    private TextView titleText;
    private TextView dateText;
    private WebView contentWebView;
	/**
	 * Must run before hideDetail, because it binds titleText, dateText and contentWebView, which
	 * hideDetail and onDetailLoaded use without null checks; the views are looked up again on each
	 * call.
	 */
	public final void openDetail(String type, Object entry) {
		titleText = (TextView)this.findViewById(R.id.popup_detail_title_text);
		dateText = (TextView)this.findViewById(R.id.detail_date_text);
		contentWebView = (WebView)this.findViewById(R.id.popup_detail_webview);
		// Transparent background plus, on Honeycomb and later, a software layer requested by
		// reflection; a missing method is ignored and other reflection failures are only printed.
		if( ActiveActivityHolder.getSdkVersion()>= Build.VERSION_CODES.HONEYCOMB) {
        	contentWebView.setBackgroundColor(android.R.color.transparent);
        	try {
        		Method setLayerType = contentWebView.getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
        		Object[] args = new Object[2];
        		// The Paint slot stays null.
        		args[0] = Integer.valueOf(View.LAYER_TYPE_SOFTWARE);
        		setLayerType.invoke(contentWebView, args);
        	} catch (NoSuchMethodException e) {
        	} catch (IllegalArgumentException e) {
        		e.printStackTrace();
        	} catch (IllegalAccessException e) {
        		e.printStackTrace();
        	} catch (InvocationTargetException e) {
        		e.printStackTrace();
        	}
        } else {
        	contentWebView.setBackgroundColor(Color.TRANSPARENT);
        }
		
		
		
		// Shown here and hidden in onDetailLoaded once the requested entry arrives.
		loadingView.show();
		
		Animation listOutAnimation = AnimationUtils.loadAnimation(this,R.anim.popup_news_list_out);
		Animation detailInAnimation = AnimationUtils.loadAnimation(this,R.anim.popup_news_detail_in);
		// Only the list-out animation carries a listener; the detail layout is made visible before
		// its in-animation starts so both animations play together.
		listOutAnimation.setAnimationListener(new DetailShowAnimationListener(this));
		detailLayout.setVisibility(View.VISIBLE);
		detailLayout.startAnimation(detailInAnimation);
		listLayout.startAnimation(listOutAnimation);
		
		// Any type other than "activity" is treated as news, and an entry of the wrong class for
		// its type throws ClassCastException at the cast; the news id is narrowed to int with a
		// cast.
		if( type.equals("activity")) {
			ActivityEntry tEntry = (ActivityEntry)entry;
			NetworkManager.getInstance().requestDetail(this, tEntry.id, "activity");
		} else {
			NewsEntry tEntry = (NewsEntry)entry;
			NetworkManager.getInstance().requestDetail(this, (int)tEntry.id, "news");
		}
	}

	public final void hideDetail() {
		// Clears the previous entry's title, date and markup before the detail animates out.
		titleText.setText("");
		dateText.setText("");
		contentWebView.loadData("", "text/html", "utf-8");
		Animation detailOutAnimation = AnimationUtils.loadAnimation(this,R.anim.popup_news_detail_out);
		Animation listInAnimation = AnimationUtils.loadAnimation(this,R.anim.popup_news_list_in);
		backButton.setVisibility(View.GONE);
		detailOutAnimation.setAnimationListener(new DetailHideAnimationListener(this));
		// Refreshes the list rows, if a list has loaded, before they animate back in.
		if( listAdapter != null )
			listAdapter.notifyDataSetChanged();
		detailLayout.startAnimation(detailOutAnimation);
		// The list is made visible before its in-animation; the detail layout is not hidden here,
		// its out-animation carries a listener instead.
		listLayout.setVisibility(View.VISIBLE);
		listLayout.startAnimation(listInAnimation);
	}
    
	/**
	 * Returns the stored pop-up id only when the stored state equals the given state's value; for
	 * example a stored state matching ActivityPopUpStateNews with id 7 gives 7 for that state,
	 * while a missing PopUpInfo or another state value gives -1.
	 */
	private static int getPopUpStateId(PopUpState popUpState)
    {
        GameContext gameContext = GameContext.getInstance();
        PopUpInfo popupInfo = gameContext.data.popUpInfo;
        if( popupInfo != null && popupInfo.state == popUpState.getValue()) {
            return popupInfo.id;
        }
        return -1;
    }
    
    // loaded detail info
	@Override
	public final void onDetailLoaded(Object entry, String type) {
		// Tabs are re-enabled and the loading view hidden before any content is filled.
		activityTabButton.setEnabled(true);
		newsTabButton.setEnabled(true);
		loadingView.hide();
		Resources resources;
		
		if( type.equals("activity")) {
			ActivityEntry tEntry = (ActivityEntry)entry;
			dateText.setVisibility(View.VISIBLE);
	        this.titleText.setText(tEntry.title);
	        resources = getResources();
	        // Start and end times are multiplied by 1000, taking them as seconds and giving
	        // milliseconds, e.g. 90 becomes 90000.0.
	        double beginTime = tEntry.startTime * 1000.0D;
            double endTime = tEntry.endTime * 1000.0D;
            CharSequence dateString;
            // A range is shown only when both times are non-zero; if either is zero the
            // lease-period string resource is shown instead.
            if( (beginTime != 0.0D) && (endTime != 0.0D ) ) {
            	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d/yyyy HH:mm");
            	// DateFormat.format accepts a Number and formats it as milliseconds in the default
            	// time zone and locale, giving "start--end" with each side in M/d/yyyy HH:mm form.
            	dateString = String.format("%s--%s", new Object[] {simpleDateFormat.format(Double.valueOf(beginTime)), simpleDateFormat.format(Double.valueOf(endTime))});
            } else {
            	dateString = resources.getString(R.string.activity_lease_period);
            }
            this.dateText.setText( dateString );
            contentWebView.loadDataWithBaseURL(null, tEntry.content, "text/html", "utf-8", null);
		} else {
			NewsEntry tEntry = (NewsEntry)entry;
			// News entries have no date line, so the date view is removed from the layout.
			dateText.setVisibility(View.GONE);
	        this.titleText.setText(tEntry.title);
	        contentWebView.loadDataWithBaseURL(null, tEntry.content, "text/html", "utf-8", null);
		}
        
        
        
	}
	
	// loaded list info
	@Override
	public final void onListLoaded(List dataList, String tag) {
		loadingView.hide();
		activityTabButton.setEnabled(true);
		newsTabButton.setEnabled(true);
		listAdapter = null;
		// Any tag other than "activity", including null, gets the news adapter.
		if( tag != null && tag.equals("activity")) {
			listAdapter = new ActivityListAdapter(this, dataList);
		} else {
			listAdapter = new NewsListAdapter(this, dataList);
		}
		newsListView.setAdapter(listAdapter);
		
		// A filter from the intent turns off automatic opening of a detail.
		if( filterKey != null)
			return;
		if( tag != null && tag.equals("activity")) {
			int id = getPopUpStateId(PopUpState.ActivityPopUpStateActivity);
			// Every entry whose id equals the pop-up id opens a detail, since the loop goes on
			// after a match; when the id is -1 an entry with id -1 ends the loop without opening
			// anything, so no detail opens.
			for( int i = 0; i< dataList.size(); i++ ) {
				ActivityEntry item = (ActivityEntry)dataList.get(i);
				if( item.id == id ) {
					if( id == -1 )
						break;
					openDetail("activity", item);
				}
			}
		} else if ( tag != null && tag.equals("news")) {
			// The same scan for news entries, using the news pop-up state; a tag that is neither
			// "activity" nor "news" opens nothing.
			int id = getPopUpStateId(PopUpState.ActivityPopUpStateNews);
			for( int i = 0; i< dataList.size(); i++ ) {
				NewsEntry item = (NewsEntry)dataList.get(i);
				if( item.id == id ) {
					if( id == -1 )
						break;
					openDetail("news", item);
				}
			}
		}
	}
    
}
