/*
 * Shows the player's mail in three tabs: personal and system mail fetched from the server through
 * NetworkManager, and a third list read from CleanupTasks local storage. onCreate builds the
 * views, registers for the two unread-count keys on the game's BuildingData and requests the first
 * personal page. Replies arrive in onMailsLoaded, which splits them by type into the static
 * personalMails and systemMails lists before showMails binds one of them to the ListView. The
 * static lists, mailAdapter and currentTab are shared with MailsDetailActivity, which removes
 * deleted mail from those lists and reads currentTab. Marking a tab read reuses onMailsLoaded,
 * told apart by the markingAllRead flag.
 */
package com.minelor.kings_empire.activity.mails;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.data.buildings.BuildingData;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.callback.MailRequestListener;
import com.minelor.kings_empire.utils.ConfirmDialog;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.observer.DataChangeListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.util.ArrayList;

public class MailsActivity extends BaseActivity
  implements View.OnClickListener, MailRequestListener, DataChangeListener
{
  /**
   * The LOAD_* values are the ones stored in currentTab: 1 for personal, 2 for system and 3 for
   * the local list. MailsDetailActivity switches on them too.
   */
  static final int LOAD_ALL = 3;
  static final int LOAD_PERSONAL = 1;
  static final int LOAD_SYSTEM = 2;
  private ArrayList allMails;
  /**
   * Static so MailsDetailActivity can refresh the list after removing a mail; showMails replaces
   * it with a new adapter on each call.
   */
  public static MailListAdapter mailAdapter = null;
  public static ArrayList personalMails;
  public static ArrayList systemMails;
  /**
   * The selected tab. It is static because MailsDetailActivity reads it to pick which unread
   * counter to decrement and which buttons to show.
   */
  public static int currentTab = 1;
  int firstVisibleItem;
  int visibleItemCount;
  int itemCount;
  private Button allTabButton;
  private Button backButton;
  private BuildingData countObserver;
  private ConfirmDialog deleteDialog;
  private Button helpButton;
  /**
   * Set just before the mark-all-read request; onMailsLoaded checks it to recognise that request's
   * reply.
   */
  private boolean markingAllRead = false;

  private LoadingView loadingView;
  private Button personalTabButton;
  private Button systemTabButton;
  private Button sendButton;
  private Button clearAllButton;
  private Button systemCountBadge;
  private Button personalCountBadge;



  private RelativeLayout emptyView;
  ListView listView;

  private boolean firstLoad = true;

  /**
   * The list read from CleanupTasks for the third tab, refreshed on every switch to that tab and
   * in onResume.
   */
  private ArrayList fetchedMails;

  private int pageIndex = 0;
  int page = 0;
  /**
   * Busy flags checked by the tab buttons, so a tap during a pending request is ignored;
   * onLoadFinished clears both.
   */
  private boolean personalLoading = false;
  private boolean systemLoading = false;

  private TextView titleText;

  /**
   * Footer row with its own spinner, added under the list in onCreate and hidden whenever
   * showMails binds data.
   */
  ViewGroup loadingFooter;
  private AdapterView.OnItemClickListener itemClickListener = new MailItemClickListener(this);

  /**
   * Binds the given list. A new adapter is built on each call and stored in the static
   * mailAdapter, the empty view shows only for a zero-size list, and the footer spinner is hidden.
   * Called from onMailsLoaded, the third tab and onResume.
   */
  private void showMails(ArrayList mails) {
    if (mails.size() == 0) {
      this.emptyView.setVisibility(View.VISIBLE);
    }else{
      emptyView.setVisibility(View.GONE);
    }
    this.listView.setVisibility(View.VISIBLE);
    mailAdapter = new MailListAdapter(this, mails);
    mailAdapter.notifyDataSetChanged();
    this.listView.setAdapter(mailAdapter);
    this.itemCount = mailAdapter.getCount();
    this.loadingFooter.setVisibility(View.GONE);
    this.firstLoad = false;
  }

  /**
   * Observer callback for the two BuildingData keys registered in onCreate. It updates the
   * matching badge with the current count and hides the badge at zero or below; any other key
   * returns with no change.
   */
  @Override
  public final void onDataChanged(String key)
  {
    if (key.equals("new_system_message_count"))
    {
      if (GameContext.getInstance().getBuildingData().newSystemMessageCount > 0)
      {
        systemCountBadge.setVisibility(View.VISIBLE);
        systemCountBadge.setText(GameContext.getInstance().getBuildingData().newSystemMessageCount+"");
      }
      else
      {
        systemCountBadge.setVisibility(View.GONE);
      }
    }
    else
    {
      if (!key.equals("new_personal_message_count"))
        return;
      if (GameContext.getInstance().getBuildingData().newPersonalMessageCount > 0)
      {
        personalCountBadge.setVisibility(View.VISIBLE);
        personalCountBadge.setText(GameContext.getInstance().getBuildingData().newPersonalMessageCount+"");
      }
      else
      {
        personalCountBadge.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Clears both busy flags and hides the full-screen spinner, so the tab buttons accept taps
   * again.
   */
  @Override
  public final void onLoadFinished()
  {
    this.personalLoading = false;
    this.systemLoading = false;
    this.loadingView.hide();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view)
  {
    int i = view.getId();
    switch (i)
    {
      case R.id.bar_back:
        UiUtils.goBack(this);
      break;
      case R.id.recieve_mail_button:
        // A tap is ignored while systemLoading is set, and this branch sets that flag itself
        // below, so repeat taps during its request are dropped.
        if (this.systemLoading)
          break;
        currentTab = 1;
        this.loadingView.show();
        this.listView.setVisibility(View.GONE);

        // Both lists are emptied before the reload, so onMailsLoaded's id check starts fresh and
        // neither tab keeps old entries.
        this.personalMails.clear();
        this.systemMails.clear();
        this.emptyView.setVisibility(View.GONE);
        this.page = 1;
        this.systemLoading = true;

        // Requests page 1 with "personal" as the final argument; because currentTab is 1,
        // onMailsLoaded then shows personalMails.
        NetworkManager.getInstance().request("messages.json", "genius", PlayerProfile.getInstance().getPlayerId(), "personal", page, "personal", this);
        clearAllButton.setVisibility(View.VISIBLE);
        // Only the chosen tab stays focusable. The later requestFocus calls on the other two
        // buttons therefore do nothing, and focus stays on this tab.
        personalTabButton.setFocusable(true);
        personalTabButton.setFocusableInTouchMode(true);
        personalTabButton.requestFocus();
        systemTabButton.setFocusable(false);
        systemTabButton.setFocusableInTouchMode(false);
        systemTabButton.requestFocus();
        allTabButton.setFocusable(false);
        allTabButton.setFocusableInTouchMode(false);
        allTabButton.requestFocus();
      break;
      case R.id.send_mail_button:
        // Guarded by personalLoading, which this branch sets below, so repeat taps during its
        // request are dropped.
        if (this.personalLoading)
          break;
        currentTab = 2;
        this.loadingView.show();
        this.listView.setVisibility(View.GONE);
        this.personalMails.clear();
        this.systemMails.clear();
        this.emptyView.setVisibility(View.GONE);
        this.page = 1;
        this.personalLoading = true;
        // The same request as the personal tab but with "system" as the final argument. The reply
        // is split the same way, and systemMails is shown because currentTab is 2.
        NetworkManager.getInstance().request("messages.json", "genius", PlayerProfile.getInstance().getPlayerId(), "personal", page, "system", this);
        clearAllButton.setVisibility(View.VISIBLE);
        systemTabButton.setFocusable(true);
        systemTabButton.setFocusableInTouchMode(true);
        systemTabButton.requestFocus();
        allTabButton.setFocusable(false);
        allTabButton.setFocusableInTouchMode(false);
        allTabButton.requestFocus();
        personalTabButton.setFocusable(false);
        personalTabButton.setFocusableInTouchMode(false);
        personalTabButton.requestFocus();
      break;
      // The third tab makes no network call: it reads the list straight from CleanupTasks, clears
      // both busy flags and hides the clear-all button.
      case R.id.history_button:
        currentTab = 3;
        this.systemLoading = false;
        this.personalLoading = false;
        this.fetchedMails = CleanupTasks.getInstance().getFetchedMails(PlayerProfile.getInstance().getPlayerId());
        showMails(this.fetchedMails);
        clearAllButton.setVisibility(View.INVISIBLE);
        allTabButton.setFocusable(true);
        allTabButton.setFocusableInTouchMode(true);
        allTabButton.requestFocus();
        systemTabButton.setFocusable(false);
        systemTabButton.setFocusableInTouchMode(false);
        systemTabButton.requestFocus();
        personalTabButton.setFocusable(false);
        personalTabButton.setFocusableInTouchMode(false);
        personalTabButton.requestFocus();
      break;
      case R.id.bar_help:
        Intent intent = new Intent();
        intent.putExtra("bottom_string", "bottom_bar_mail");
        intent.setClass(this, GameHelpActivity.class);
        startActivity(intent);
      break;
      case R.id.all_sent_button:
        Intent sendMailIntent = new Intent();
        sendMailIntent.setClass(this, MailSendActivity.class);
        sendMailIntent.putExtra("alliance", false);
        startActivity(sendMailIntent);
      break;
      case R.id.clean_mail_button:
        // The dialog sends its buttons to this activity's onClick, where confirm_ok sends the
        // mark-all-read request.
        deleteDialog = ConfirmDialog.create(this, getString(R.string.str_clear_all), getString(R.string.mail_del_all_tip));
        deleteDialog.setListener(this);
        deleteDialog.show();
      break;
      case R.id.confirm_ok:
        if (deleteDialog != null)
          deleteDialog.dismiss();
        // Maps the tab to the request's category: tab 1 gives "personal" and tab 2 gives "system",
        // while any other tab leaves it null.
        String str = null;
        if (currentTab == 1)
          str = "personal";
        else if (currentTab == 2)
          str = "system";
        this.markingAllRead = true;
        // The reply is handled in onMailsLoaded's markingAllRead branch, which marks the tab's
        // mail as read and adjusts the unread counters.
        NetworkManager.getInstance().request("messages/mark_all_as_read.json", null, PlayerProfile.getInstance().getPlayerId()+"", null, -1, str, this);

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_mail);
    ViewGroup titleBar = (ViewGroup)findViewById(R.id.title_bar);
    UiUtils.adaptLayout(titleBar);
    this.backButton = ((Button)this.findViewById(R.id.bar_back));
    this.helpButton = ((Button)this.findViewById(R.id.bar_help));
    this.titleText = ((TextView)this.findViewById(R.id.bar_text));
    this.titleText.setText(getResources().getString(R.string.mail_title));
    this.personalTabButton = ((Button)this.findViewById(R.id.recieve_mail_button));
    this.systemTabButton = ((Button)this.findViewById(R.id.send_mail_button));
    this.allTabButton = ((Button)this.findViewById(R.id.history_button));
    this.sendButton = ((Button)this.findViewById(R.id.all_sent_button));
    this.clearAllButton = ((Button)this.findViewById(R.id.clean_mail_button));
    this.listView = ((ListView)this.findViewById(R.id.mail_list));
    // Kept invisible until showMails binds the first reply, while the full-screen loadingView
    // covers the wait.
    this.listView.setVisibility(View.INVISIBLE);
    this.loadingFooter = ((ViewGroup)getLayoutInflater().inflate(R.layout.item_loading,null));
    UiUtils.adaptLayout(this.loadingFooter);
    LoadingView footerLoadingView = (LoadingView)this.loadingFooter.findViewById(R.id.loading_view);
    footerLoadingView.show();
    this.loadingFooter.setVisibility(View.GONE);
    // The footer is added before any setAdapter call, as ListView on older Android versions
    // requires.
    this.listView.addFooterView(this.loadingFooter);
    this.loadingView = ((LoadingView)this.findViewById(R.id.loading_view));

    this.loadingView.show();
    this.emptyView = ((RelativeLayout)this.findViewById(R.id.empty_view));
    this.emptyView.setVisibility(View.GONE);
    this.systemCountBadge = (Button)findViewById(R.id.system_count_badge);
    this.personalCountBadge = (Button)findViewById(R.id.personal_count_badge);
    TextView emptymessageText= (TextView)findViewById(R.id.empty_message);

    Typeface font = UiUtils.loadTypeface("Georgia Bold.ttf");
    this.systemCountBadge.setTypeface(font);
    this.personalTabButton.setTypeface(font);
    this.systemTabButton.setTypeface(font);
    this.allTabButton.setTypeface(font);
    this.sendButton.setTypeface(font);
    this.clearAllButton.setTypeface(font);
    this.systemCountBadge.setTypeface(font);
    this.personalCountBadge.setTypeface(font);
    emptymessageText.setTypeface(font);

    // Sets the first badge state from the current counts; later changes come through onDataChanged
    // once the observers below are registered.
    if (GameContext.getInstance().getBuildingData().newSystemMessageCount > 0){
      systemCountBadge.setVisibility(View.VISIBLE);
      systemCountBadge.setText(GameContext.getInstance().getBuildingData().newSystemMessageCount+"");
    } else {
      systemCountBadge.setVisibility(View.GONE);
    }
    if (GameContext.getInstance().getBuildingData().newPersonalMessageCount > 0){
      personalCountBadge.setVisibility(View.VISIBLE);
      personalCountBadge.setText(GameContext.getInstance().getBuildingData().newPersonalMessageCount+"");
    } else {
      personalCountBadge.setVisibility(View.GONE);
    }
    this.backButton.setOnClickListener(this);
    this.helpButton.setOnClickListener(this);
    this.personalTabButton.setOnClickListener(this);
    this.personalTabButton.setFocusable(true);
    this.personalTabButton.setFocusableInTouchMode(true);
    this.personalTabButton.requestFocus();
    this.systemTabButton.setOnClickListener(this);
    this.allTabButton.setOnClickListener(this);
    this.sendButton.setOnClickListener(this);
    this.clearAllButton.setOnClickListener(this);
    this.listView.setOnItemClickListener(this.itemClickListener);
    this.listView.setOnScrollListener(new MailScrollListener(this));
    // The static lists are recreated here, so a new instance of this screen discards the mail held
    // by an earlier one.
    allMails = new ArrayList();
    personalMails = new ArrayList();
    systemMails = new ArrayList();

    this.fetchedMails = new ArrayList();
    this.markingAllRead = false;
    currentTab = 1;
    this.page = 1;
    this.systemLoading = false;
    // Drops any earlier registration before adding new ones, so the activity is not registered
    // twice for the same key.
    if (this.countObserver != null){
      this.countObserver.removeObserver(this, "new_system_message_count");
      this.countObserver.removeObserver(this, "new_personal_message_count");
      this.countObserver = null;
    }
    this.countObserver = GameContext.getInstance().getBuildingData();
    this.countObserver.addObserver(this, "new_system_message_count");
    this.countObserver.addObserver(this, "new_personal_message_count");
    // First load: the personal tab, page 1, with the reply going to onMailsLoaded.
    NetworkManager.getInstance().request("messages.json", "genius", PlayerProfile.getInstance().getPlayerId(), "personal", this.page, "personal", this);
  }

  @Override
  protected void onDestroy()
  {
    // Unregisters the badge observers so BuildingData stops calling into a destroyed activity.
    if (this.countObserver != null)
    {
      this.countObserver.removeObserver(this, "new_system_message_count");
      this.countObserver.removeObserver(this, "new_personal_message_count");
      this.countObserver = null;
    }
    super.onDestroy();
  }

  /**
   * Server callback. With more false the reply is a mail page: each mail of type 1 or 2 goes to
   * personalMails and any other type to systemMails, skipping ids already in that list, and then
   * the current tab's list is shown. With more true it acts only when a mark-all-read request is
   * pending.
   */
  @Override
  public final void onMailsLoaded(ArrayList mails, boolean more)
  {
    if (!more)
    {

      this.allMails = mails;

      // The duplicate check is a linear scan by id, so a mail seen in an earlier reply is added
      // only once. For example, if ids 5 and 7 are listed and a reply holds 7 and 9, the list ends
      // as 5, 7, 9.
      for (MailData mailData : (ArrayList<MailData>)allMails){
        if (mailData.getType() == 1 || mailData.getType() == 2){

          boolean listed = false;
          for(MailData data : (ArrayList<MailData>)personalMails){
            if (mailData.getId() == data.getId()){
              listed = true;
            }
          }
          if (!listed){
            personalMails.add(mailData);
          }
        }else{

          boolean listed = false;
          for(MailData data : (ArrayList<MailData>)systemMails){
            if (mailData.getId() == data.getId()){
              listed = true;
            }
          }
          if (!listed){
            systemMails.add(mailData);
          }
        }
      }


      if (currentTab == MailsActivity.LOAD_PERSONAL){
        showMails(personalMails);
        // The scroll position is list size times (page - 1). Every path shown sets page to 1, so
        // with 3 mails this gives 3 × 0 = 0 and the list opens at the top.
        this.listView.setSelection(personalMails.size() * (this.page-1));
        this.personalLoading = false;
      } else if (currentTab == MailsActivity.LOAD_SYSTEM){
        showMails(systemMails);
        this.listView.setSelection(systemMails.size() * (this.page-1));
        this.systemLoading = false;
      }
      // Hides the full-screen spinner. On the third tab the lists are still filled but nothing is
      // shown, since that tab reads local data.
      loadingView.hide();
      return;
    }
    // Marks every mail of the current tab as read and subtracts that tab's unread count from the
    // total. For example, a total of 7 with 3 unread personal mails becomes 4, and the personal
    // count becomes 0.
    if (this.markingAllRead){
      this.markingAllRead = false;
      if (currentTab == MailsActivity.LOAD_PERSONAL){
        int i;
        for (i = 0; i < personalMails.size(); i++)
        {
          ((MailData)personalMails.get(i)).setRead(true);
        }
        i = GameContext.getInstance().getBuildingData().newMessageCount;
        int j = GameContext.getInstance().getBuildingData().newPersonalMessageCount;
        GameContext.getInstance().getBuildingData().setNewMessageCount(i - j);
        GameContext.getInstance().getBuildingData().setNewPersonalMessageCount(0);
        showMails(personalMails);
        return;
      }else if (currentTab == MailsActivity.LOAD_SYSTEM){
        int i;
        for (i = 0; i < systemMails.size(); i++)
        {
          ((MailData)systemMails.get(i)).setRead(true);
        }
        i = GameContext.getInstance().getBuildingData().newMessageCount;
        int j = GameContext.getInstance().getBuildingData().newSystemMessageCount;
        GameContext.getInstance().getBuildingData().setNewMessageCount(i - j);
        GameContext.getInstance().getBuildingData().setNewSystemMessageCount(0);
        showMails(systemMails);
        return;
      }
    }

  }

  @Override
  public void onResume()
  {
    // On the third tab the stored list is read again on each resume, so it matches the store after
    // the user returns from another screen; the server tabs keep their lists as they were.
    if (currentTab != 1 && currentTab != 2)
    {
      this.fetchedMails = CleanupTasks.getInstance().getFetchedMails(PlayerProfile.getInstance().getPlayerId());
      showMails(this.fetchedMails);
    }
    super.onResume();
  }
}
