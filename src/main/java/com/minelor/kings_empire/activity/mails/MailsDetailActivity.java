/*
 * Shows one mail passed in the "detail_mail" extra: header texts, an HTML body in a WebView, and
 * favorite, report and reply buttons whose visibility depends on MailsActivity.currentTab, the
 * mail type and the "isHideDelete" extra. Opening an unread mail lowers the game's unread
 * counters. Confirming the report dialog removes the mail from MailsActivity's static list,
 * refreshes that screen's adapter and sends a delete request, and a callback with more set then
 * closes this screen. Favorites are toggled through CleanupTasks, and the favorite button's
 * background follows the stored state.
 */
package com.minelor.kings_empire.activity.mails;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.callback.MailRequestListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ConfirmDialog;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MailsDetailActivity extends BaseActivity
  implements View.OnClickListener, MailRequestListener
{
  private Button backButton;
  private MailData mail;
  private Button reportButton;
  private Button favoriteButton;
  private Button replyButton;
  private Button helpButton;
  private ImageView headerImage;
  private TextView senderText;
  private TextView typeText;
  private TextView dateText;
  private WebView contentView;
  private TextView titleText;
  private ConfirmDialog reportDialog;
  /**
   * Read from the "isHideDelete" extra; when true, report and reply are hidden whatever the tab.
   */
  private boolean hideDelete = false;

  /**
   * Does nothing: this screen has no spinner or busy flag to reset.
   */
  @Override
  public final void onLoadFinished()
  {
  }

  /**
   * The only request sent from here is the delete, and a callback with more set closes the screen
   * and returns to the list.
   */
  @Override
  public final void onMailsLoaded(ArrayList mails, boolean more)
  {
    if (more)
    {
      UiUtils.closeActivity(this);
    }
  }

  @Override
  public void onClick(View view)
  {
    int i = view.getId();
    switch (i)
    {
      case R.id.bar_back:
        UiUtils.closeActivity(this);
      break;
      // OK on the report dialog, sent here through setListener(this).
      case R.id.confirm_ok:
        if (reportDialog != null)
          reportDialog.dismiss();
        // Types 1 and 2 are held in personalMails and all other types in systemMails, matching how
        // MailsActivity splits them.
        if ((mail.getType() == 1) || (mail.getType() == 2))
        {
          for (int j = 0; j < MailsActivity.personalMails.size(); j++)
          {
            if (this.mail.getId() != ((MailData)MailsActivity.personalMails.get(j)).getId())
              continue;
            MailsActivity.personalMails.remove(j);
          }
        }
        else
        {
          for (int j = 0; j < MailsActivity.systemMails.size(); j++)
          {
            if (this.mail.getId() != ((MailData)MailsActivity.systemMails.get(j)).getId())
              continue;
            MailsActivity.systemMails.remove(j);
          }
        }
        // Refreshes the list screen's adapter after the removal, before the server is told.
        MailsActivity.mailAdapter.notifyDataSetChanged();
        // The path is built from the id, so id 42 gives "messages/42", with "delete" passed as the
        // method argument.
        NetworkManager.getInstance().request(String.format("messages/%d",mail.getId()), null, null, "delete", -1, null, this);
      break;
      case R.id.reply_mail:
        Intent sendMailIntent = new Intent();
        sendMailIntent.putExtra("mail", mail);
        sendMailIntent.putExtra("alliance",false);
        sendMailIntent.setClass(this, MailSendActivity.class);
        startActivity(sendMailIntent);
      break;
      case R.id.favarate_button:
        // Toggles the stored favorite. Background bg_mail_share marks a stored favorite and
        // bg_mail_favarate an unstored one, the same mapping used at the end of onCreate.
        if (CleanupTasks.getInstance().isFavorite(this.mail.getId()))
        {
          CleanupTasks.getInstance().removeFavorite(this.mail.getId());
          favoriteButton.setBackgroundResource(R.drawable.bg_mail_favarate);
        }else{
          CleanupTasks.getInstance().addFavorite(mail);
          favoriteButton.setBackgroundResource(R.drawable.bg_mail_share);
        }
        break;
      case R.id.report_button:

        reportDialog = ConfirmDialog.create(this, getString(R.string.report_mail_tip), getString(R.string.report_mail_tip2));
        reportDialog.setListener(this);

        reportDialog.show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mail_details);
    this.mail = ((MailData)getIntent().getSerializableExtra("detail_mail"));
    this.hideDelete = getIntent().getBooleanExtra("isHideDelete", false);
    ViewGroup titleBar = (ViewGroup)findViewById(R.id.title_bar);
    UiUtils.adaptLayout(titleBar);
    this.backButton = ((Button)this.findViewById(R.id.bar_back));
    this.helpButton = ((Button)this.findViewById(R.id.bar_help));
    this.helpButton.setVisibility(View.GONE);
    this.titleText = ((TextView)this.findViewById(R.id.bar_text));
    this.titleText.setText(getResources().getString(R.string.mail_title));
    this.headerImage = ((ImageView)this.findViewById(R.id.html_image));
    this.headerImage.setVisibility(View.GONE);
    this.favoriteButton = ((Button)this.findViewById(R.id.favarate_button));
    this.reportButton = ((Button)this.findViewById(R.id.report_button));
    this.replyButton = ((Button)this.findViewById(R.id.reply_mail));
    this.typeText = ((TextView)this.findViewById(R.id.mail_detail_type));
    this.senderText = ((TextView)this.findViewById(R.id.mail_sender));
    this.dateText = ((TextView)this.findViewById(R.id.mail_detail_time));
    this.contentView = ((WebView)this.findViewById(R.id.mail_detail_content));
    // From Honeycomb on, the WebView is moved to a software layer through reflection, so the
    // method is looked up at run time. A missing method is ignored and the view keeps its default
    // layer.
    if (ActiveActivityHolder.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
    {
      this.contentView.setBackgroundColor(android.R.color.transparent);
      this.contentView.getSettings().setMinimumLogicalFontSize(20);
      this.contentView.getSettings().setMinimumFontSize(20);
      try
      {
        Method setLayerType = this.contentView.getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
        Object[] args = new Object[2];
        args[0] = Integer.valueOf(View.LAYER_TYPE_SOFTWARE);
        // args[1] stays null, so no Paint is passed.
        setLayerType.invoke(this.contentView, args);
      }
      catch (NoSuchMethodException e)
      {
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      this.contentView.setBackgroundColor(Color.TRANSPARENT);
    }
    this.contentView.getSettings().setJavaScriptEnabled(true);
    this.contentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
    // A plain WebViewClient keeps link navigation inside this view instead of handing it to
    // another app.
    this.contentView.setWebViewClient(new WebViewClient());
    this.contentView.setVisibility(View.INVISIBLE);
    Typeface font = UiUtils.loadTypeface("Georgia Bold.ttf");
    typeText.setTypeface(font);
    senderText.setTypeface(font);
    dateText.setTypeface(font);
    this.backButton.setOnClickListener(this);
    this.reportButton.setOnClickListener(this);
    this.favoriteButton.setOnClickListener(this);
    this.replyButton.setOnClickListener(this);
    this.senderText.setText(getString(R.string.mail_detail_sender)+this.mail.getSender());
    this.dateText.setText(ActiveActivityHolder.formatTime(this.mail.getTime()));
    String str = this.mail.getContent();
    this.contentView.setVisibility(View.VISIBLE);
    this.contentView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
    // Label by type: 1, 2 and 9 show the mail's name, 3 shows the system label and 4 the alliance
    // label, while other types leave the view unset.
    switch (this.mail.getType())
    {
      default:
      break;
      case 1:
        this.typeText.setText(getString(R.string.mail_detail_type) + mail.getName());
      break;
      case 2:
        this.typeText.setText(getString(R.string.mail_detail_type) + mail.getName());
      break;
      case 3:
        this.typeText.setText(getString(R.string.mail_detail_type) + getString(R.string.mail_type_system));
      break;
      case 4:
        this.typeText.setText(getString(R.string.mail_detail_type) + getString(R.string.mail_type_alliance));
      break;
      case 9:
        this.typeText.setText(getString(R.string.mail_detail_type) + mail.getName());
    }
    // An unread mail lowers the total unread count by one and, on tab 1 or 2, that tab's count as
    // well. For example, a total of 5 and a personal count of 2 on tab 1 become 4 and 1; on tab 3
    // only the total changes.
    if (!this.mail.isRead())
    {
      int i = GameContext.getInstance().getBuildingData().newMessageCount;
      GameContext.getInstance().getBuildingData().setNewMessageCount(i - 1);
      switch (MailsActivity.currentTab)
      {
      default:
        break;
      case MailsActivity.LOAD_PERSONAL:
        i = GameContext.getInstance().getBuildingData().newPersonalMessageCount;
        GameContext.getInstance().getBuildingData().setNewPersonalMessageCount(i - 1);
        break;
      case MailsActivity.LOAD_SYSTEM:
        i = GameContext.getInstance().getBuildingData().newSystemMessageCount;
        GameContext.getInstance().getBuildingData().setNewSystemMessageCount(i - 1);
      }
    }
    // On the personal tab all three buttons show. The system tab hides reply, and the third tab
    // hides report and shows reply only for type 1.
    switch (MailsActivity.currentTab)
    {
    default:
      break;
    case MailsActivity.LOAD_PERSONAL:
      this.favoriteButton.setVisibility(View.VISIBLE);
      this.reportButton.setVisibility(View.VISIBLE);
      this.replyButton.setVisibility(View.VISIBLE);
      break;
    case MailsActivity.LOAD_SYSTEM:
      this.favoriteButton.setVisibility(View.VISIBLE);
      this.reportButton.setVisibility(View.VISIBLE);
      this.replyButton.setVisibility(View.GONE);
      break;
    case MailsActivity.LOAD_ALL:
      this.favoriteButton.setVisibility(View.VISIBLE);
      this.reportButton.setVisibility(View.GONE);
      if (this.mail.getType() == 1)
      {
        this.replyButton.setVisibility(View.VISIBLE);
        break;
      }
      this.replyButton.setVisibility(View.GONE);
    }
    // Applied after the tab rules, so it overrides them.
    if (this.hideDelete)
    {
      this.reportButton.setVisibility(View.GONE);
      this.replyButton.setVisibility(View.GONE);
    }
    // Sets the starting favorite background, using the same mapping as the toggle in onClick.
    if (CleanupTasks.getInstance().isFavorite(this.mail.getId()))
      this.favoriteButton.setBackgroundResource(R.drawable.bg_mail_share);
    else
      favoriteButton.setBackgroundResource(R.drawable.bg_mail_favarate);
  }
  
}
