/*
 * Runs a three-tab store screen whose grid is filled either from network results or from a local
 * StoreGridAdapter. Three flags, pendingLoad, inventoryMode and filterAll, mark the active tab;
 * onClick sets exactly one of them, clears the grid, and then either sends a NetworkManager
 * request or installs the adapter directly. NetworkManager replies through the StoreListener and
 * StoreDataListener callbacks, which drop results that arrive after the user has switched tabs. A
 * non-empty "buy_res" extra opens the screen on the second tab.
 */
package com.minelor.kings_empire.store;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.store.listener.StoreListener;
import com.minelor.kings_empire.network.store.listener.StoreDataListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreActivity extends BaseActivity implements View.OnClickListener, StoreListener, StoreDataListener {
    LoadingView loadingView;
 	ArrayList items;
 	GridView gridView;
 	ActivityHolder callback;
 	/**
 	 * The callback is optional; notifyCallback does nothing while it is null.
 	 */
 	public final void notifyCallback()
 	{
 		if(callback!=null)
 			callback.onCallback();
 	}
	 /**
	  * A non-empty value taken from the "buy_res" extra selects the second tab at start.
	  */
	 private String buyResource;
	
	 /**
	  * Set when a request starts. Each tab switch checks it before hiding loadingView.
	  */
	 boolean loading = false;
	  private Button leftButton;
	  private Button rightButton;
	  private TextView titleText;
	  private String tag = "storeactivity";
	  private String category;
	  private String lastQuery = "";
	  private boolean filterAll = false;
	  private boolean inventoryMode = false;
	  private boolean pendingLoad = false;
	  private Button firstTab;
	  private Button secondTab;
	  private Button thirdTab;
	
	  private RelativeLayout contentLayout;

	
  @Override
  public final void onListLoaded(ArrayList list)
  {
    // Results are used only while the first tab is still active and the list is non-empty;
    // otherwise they are dropped.
    if ((this.pendingLoad) &&( list.size()>0))
    {
      ItemsLoadedRunnable itemsLoaded = new ItemsLoadedRunnable(this, list);
      // The callback may arrive off the UI thread, so the grid update is posted to the current
      // activity's UI thread.
      ActiveActivityHolder.currentActivity.runOnUiThread(itemsLoaded);
    }
  }
  
  @Override
  public final void onFilteredLoaded(ArrayList list, boolean inv) 
  {
    // The result is accepted only while the third tab is active, for a non-inventory reply, and
    // for category "all"; otherwise the grid and the indicator are left as they are.
    if ((filterAll)&&(!inv)&&category.equals("all"))
    {
      AdapterUpdateRunnable adapter = new AdapterUpdateRunnable(this, list);
      this.gridView.setAdapter(adapter);
      this.loadingView.hide();
      this.loading = false;
    }
  }
  
  /**
   * Sends an empty category string with the caller's parameter map, unlike the third tab, which
   * sends "all" with no map.
   */
  public final void requestStore(HashMap map)
  {
	    NetworkManager.getInstance().request("", map, this);
  }

  @Override
  public void onClick(View v) {
		  if(v.getId()==R.id.store_first_tab)
		  {
			  // Tapping the tab that is already active does nothing, so repeated taps do not send
			  // duplicate requests.
			  if(!pendingLoad)
			  {
			      pendingLoad = true;
			      inventoryMode=false;
			      filterAll = false;
			      if(loading)
			      {
			    	  loadingView.hide();
			      }
			      // The grid is emptied before the request so that items from another tab are not
			      // shown while loading.
			      gridView.removeAllViewsInLayout();
			      gridView.setAdapter(null);
			      NetworkManager.getInstance().request(this);
			      loadingView.show();
			      loading = true;
			      // Focus marks the active tab: only the chosen button stays focusable, and it
			      // requests focus.
			      firstTab.setFocusable(true);		
			      firstTab.setFocusableInTouchMode(true);
			      firstTab.requestFocus();
			      secondTab.setFocusable(false);		
			      secondTab.setFocusableInTouchMode(false);
			      thirdTab.setFocusable(false);		
			      thirdTab.setFocusableInTouchMode(false);
			  }
		  }
		  else if(v.getId()==R.id.store_second_tab)
		  {
			  if(!inventoryMode)
			  {
			      this.pendingLoad = false;
			      inventoryMode = true;
			      filterAll = false;
			      this.gridView.removeAllViewsInLayout();
			      gridView.setAdapter(null);
			      if(loading)
			      {
			    	  loadingView.hide();
			      }
			      // The inventory tab needs no request; its adapter is built from this activity at
			      // once.
			      gridView.setAdapter(new StoreGridAdapter(this));
				  firstTab.setFocusable(false);		
				  firstTab.setFocusableInTouchMode(false);
				  secondTab.setFocusable(true);		
				  secondTab.setFocusableInTouchMode(true);
				  secondTab.requestFocus();
				  thirdTab.setFocusable(false);		
				  thirdTab.setFocusableInTouchMode(false);		      
			  }
		  }
		  else if(v.getId()==R.id.store_third_tab)
		  {
			  if(!filterAll)
			  {
			      pendingLoad = false;
			      inventoryMode = false;
			      filterAll = true;
			      this.gridView.removeAllViewsInLayout();
			      this.gridView.setAdapter(null);
			      if(loading)
			      {
			    	  loadingView.hide();
			      }
			      category = "all";
			      // Asks for category "all" with no parameter map; onFilteredLoaded checks for
			      // that same category.
			      NetworkManager.getInstance().request(category, null, this);
			      loadingView.show();
			      loading = true;
			      firstTab.setFocusable(false);		
			      firstTab.setFocusableInTouchMode(false);
			      secondTab.setFocusable(false);		
			      secondTab.setFocusableInTouchMode(false);
			      thirdTab.setFocusable(true);
			      thirdTab.setFocusableInTouchMode(true);
			      thirdTab.requestFocus();		      
			  }
		  }
	  }

  @Override
	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
	  setContentView(R.layout.store);
	  Intent intent = getIntent();
	  buyResource = intent.getStringExtra("buy_res");
	  ViewGroup rootView = ((ViewGroup) findViewById(R.id.root_view));
	  UiUtils.applyLayout(rootView);
	  loadingView = (LoadingView)findViewById(R.id.store_progress_loading_holder);
	  Typeface tf = UiUtils.getTypeface("Georgia Bold.ttf");
	  leftButton = (Button) findViewById(R.id.buttonLeft);
	  rightButton = (Button) findViewById(R.id.buttonRight);
	  titleText = (TextView) findViewById(R.id.buttonTitle);
	  contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
	  titleText.setText(getResources().getString(R.string.android_store));
	  titleText.setTypeface(tf);
	  firstTab = (Button) findViewById(R.id.store_first_tab);
	  secondTab = (Button) findViewById(R.id.store_second_tab);
	  thirdTab = (Button) findViewById(R.id.store_third_tab);
	  gridView = (GridView) findViewById(R.id.store_grid_view);
	  firstTab.setTypeface(tf);
	  secondTab.setTypeface(tf);
	  thirdTab.setTypeface(tf);
	  leftButton.setOnClickListener(new PrevPageClickListener(this));
	  rightButton.setOnClickListener(new NextPageClickListener(this));
	  // loading is set before any request, so the first tab switch hides the indicator shown
	  // below.
	  loading = true;
	  firstTab.setOnClickListener(this);
	  secondTab.setOnClickListener(this);
	  thirdTab.setOnClickListener(this);
	  
	  // A non-empty buy_res opens on the second tab without the loading indicator; otherwise the
	  // first tab gets focus and the indicator is shown.
	  if(buyResource != null && !buyResource.equals(""))
	  {
	      secondTab.setFocusable(true);		
	      secondTab.setFocusableInTouchMode(true);
	      secondTab.requestFocus();
	  }
	  else
	  {
	      firstTab.setFocusable(true);		
	      firstTab.setFocusableInTouchMode(true);
	      firstTab.requestFocus();			  
		  loadingView.show();	  
	  }
	  // The same check then picks the grid source: a local adapter when buy_res is set, or else a
	  // network request whose result onListLoaded accepts because pendingLoad is set.
	  if(buyResource != null && !buyResource.equals(""))
	  {
		  inventoryMode = true;
	      gridView.setAdapter(new StoreGridAdapter(this));
	  }
	  else
	  {
	      pendingLoad = true;
	      NetworkManager.getInstance().request(this);
	  }
  }
  @Override
  public void onDestroy() {
      super.onDestroy();
  }  
  @Override
  public void onResume() {
      // This screen is registered as the current activity before super.onResume, so onListLoaded
      // posts its work to this activity's UI thread.
      ActiveActivityHolder.currentActivity = this;
      super.onResume();
  }

  @Override
  protected void onStart() {
      super.onStart();
  }

  @Override
  public void onStop() {
      super.onStop();
  }
  
	
}
