/*
 * Turns the conversation's ChatMessage list into bubble rows and routes taps back to the owning
 * IMActivity. The view type packs content kind and side into one number; onCreateViewHolder
 * unpacks it for gravity, and onBindViewHolder re-derives the kind per message to pick a binder.
 * Text-like rows go through bindText, which parses emoji and HTML and turns each link into an
 * in-app action. Media rows load a thumbnail with Glide and open a gallery preview. Every row ends
 * with bindStatus, which shows the player's unsent messages and lets a failed one be retried.
 */
package app.questionnaire;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrovan.aics.bean.MediaInfo;
import com.renrovan.aics.ui.activity.FormCreateActivity;
import com.renrovan.aics.ui.activity.IMActivity;
import com.renrovan.aics.ui.activity.ImageAndVideoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import aics.ResourceUtils;
import app.api.ChatMessage;
import emoji.EmojiParser;
import text.MessageTextHelper;

/**
 * The conversation's bubbles: the player's on the right, the agent's on the left, the system's in
 * the middle. One row type per kind of message content: text, picture or video, form, rating
 * request, log request and recharge records.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.BubbleHolder> {
    /**
     * Sides must stay 0, 1 and 2, because the view type is kind * 3 + side and the side is
     * recovered with % 3.
     */
    private static final int RIGHT = 0, LEFT = 1, CENTER = 2;
    private final IMActivity activity;
    /**
     * The caller's list is kept, not copied, and insertHistory adds to it in place.
     */
    private List<ChatMessage> messages;
    private final int formRequestCode;
    /**
     * Holds one helper per holder ever created, each wrapping that holder's text view; the list
     * only grows here.
     */
    private final List<MessageTextHelper> textHelpers = new ArrayList<>();
    private final EmojiParser parser = new EmojiParser();

    public MessageAdapter(IMActivity activity, List<ChatMessage> messages, int formRequestCode) {
        this.activity = activity;
        this.messages = messages;
        this.formRequestCode = formRequestCode;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /** Older messages go on top; the list stays where it was, below the refresh header. */
    public void insertHistory(List<ChatMessage> history, int headerHeight) {
        messages.addAll(0, history);
        // Example: with 20 older messages, the former first row moves to position 20 and is
        // scrolled to sit headerHeight pixels below the top, so the visible content does not jump.
        notifyItemRangeInserted(0, history.size());
        RecyclerView.LayoutManager manager = activity.recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(history.size(), headerHeight);
        }
    }

    public List<MessageTextHelper> getTextHelpers() {
        return textHelpers;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        int side = message.getSource() == ChatMessage.MessageSender.PLAYER ? RIGHT
                : message.getSource() == ChatMessage.MessageSender.SYSTEM || message.getSource() == ChatMessage.MessageSender.EXTRA ? CENTER : LEFT;
        // Example: an agent's picture is kind 1 on side LEFT, giving 1 * 3 + 1 = 4; kinds 0 to 5
        // give 18 possible types.
        return kind(message) * 3 + side;
    }

    private static int kind(ChatMessage message) {
        ChatMessage.ContentType type = message.getContentType();
        if (type == ChatMessage.ContentType.PIC || type == ChatMessage.ContentType.VIDEO) {
            return 1;
        } else if (type == ChatMessage.ContentType.FORM || type == ChatMessage.ContentType.FORM_REQUEST) {
            return 2;
        } else if (type == ChatMessage.ContentType.RATING_REQUEST) {
            return 3;
        } else if (type == ChatMessage.ContentType.CLIENT_APP_LOG_REQUEST) {
            return 4;
        } else if (type == ChatMessage.ContentType.PLAYER_RECHARGE_RECORD_RESULT) {
            return 5;
        }
        // Text, and any content type not listed, is kind 0. Log requests (kind 4) have no binder
        // of their own and also render through bindText.
        return 0;
    }

    @Override
    public BubbleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(activity.getIdByName("tgs_aics_im_item_message"), parent, false);
        int side = viewType % 3;
        ((LinearLayout) view).setGravity(side == RIGHT ? Gravity.END : side == LEFT ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        BubbleHolder holder = new BubbleHolder(view);
        textHelpers.add(new MessageTextHelper(holder.text));
        return holder;
    }

    @Override
    public void onBindViewHolder(BubbleHolder holder, int position) {
        ChatMessage message = messages.get(position);
        ChatMessage.MessageContent content = message.getMessageContent();
        // Holders are recycled, so visibility is reset before every bind; each binder below also
        // sets or clears its own click listeners.
        holder.media.setVisibility(View.GONE);
        holder.text.setVisibility(View.VISIBLE);
        String html = content == null || content.getText() == null ? "" : content.getText();
        switch (kind(message)) {
            case 1:
                bindMedia(holder, message, content);
                break;
            case 2:
                // A form row shows the form's title, or the message text when there is no form
                // detail, and opens the form when tapped.
                String title = content.getFormDetail() != null ? content.getFormDetail().getTitle() : html;
                holder.text.setText(title);
                holder.text.setOnClickListener(v -> openForm(message, content));
                break;
            case 3:
                bindText(holder, message, html + "<p><a href=\"aics://evaluate\">" + string("tgs_aics_go_to_evaluate") + "</a></p>");
                break;
            case 5:
                String tips = content.getRechargeRecordsResult() != null ? content.getRechargeRecordsResult().getQueryTips() : "";
                // The query tips are shown only when the message has no text of its own.
                bindText(holder, message, TextUtils.isEmpty(html) ? tips : html);
                break;
            default:
                bindText(holder, message, html);
        }
        bindStatus(holder, message);
    }

    private void bindText(BubbleHolder holder, ChatMessage message, String html) {
        // Each URLSpan left by the parser is swapped for a ClickableSpan over the same range, so a
        // tapped link goes to openLink instead of the default link handling.
        SpannableStringBuilder text = new SpannableStringBuilder(parser.parse(html));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            String url = span.getURL();
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openLink(message, url);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.text.setText(text);
        // Without a movement method the spans would not receive taps. The row listener is cleared
        // so a recycled form row does not open a form.
        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
        holder.text.setOnClickListener(null);
    }

    private void openLink(ChatMessage message, String url) {
        if (url.startsWith("aics://log_upload")) {
            activity.uploadClientLog(message);
        } else if (url.startsWith("aics://evaluate")) {
            activity.showEvaluationDialog(message);
        } else {
            activity.openFaqUrl(url, message.getMessageId(), message.isCommitted());
        }
    }

    private void openForm(ChatMessage message, ChatMessage.MessageContent content) {
        String url = content.getSelfServiceUrl();
        if (TextUtils.isEmpty(url) && content.getFormDetail() != null) {
            url = "aics://form?id=" + content.getFormDetail().getFormId() + "&language=" + content.getFormDetail().getLanguage();
        }
        Intent intent = new Intent(activity, FormCreateActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("message_id_with_form", message.getMessageId());
        intent.putExtra("form_is_committed", message.isCommitted());
        intent.putExtra("is_from_im_activity", true);
        // The form screen's result returns to the activity under formRequestCode.
        activity.startActivityForResult(intent, formRequestCode);
    }

    private void bindMedia(BubbleHolder holder, ChatMessage message, ChatMessage.MessageContent content) {
        // A media message without files falls back to a text bubble.
        if (content.getFiles().isEmpty()) {
            bindText(holder, message, content.getText() == null ? "" : content.getText());
            return;
        }
        ChatMessage.MessageContent.FileInfo file = content.getFiles().get(0);
        holder.text.setVisibility(View.GONE);
        holder.media.setVisibility(View.VISIBLE);
        // Only the first file is shown; the local path is used when the thumbnail URL is empty.
        String thumbnail = TextUtils.isEmpty(file.getThumbnailUrl()) ? file.getLocalPath() : file.getThumbnailUrl();
        Glide.with(activity).load(thumbnail).into(holder.media);
        holder.media.setOnClickListener(v -> {
            // The gallery is built at tap time from every media message with a file, in list
            // order. Each entry carries the message id in filePath, the URL (or else the local
            // path) as display name, and selected set for videos. The tapped message's id is
            // passed alongside.
            ArrayList<MediaInfo> gallery = new ArrayList<>();
            for (ChatMessage each : messages) {
                int kind = kind(each);
                if (kind == 1 && !each.getMessageContent().getFiles().isEmpty()) {
                    ChatMessage.MessageContent.FileInfo eachFile = each.getMessageContent().getFiles().get(0);
                    MediaInfo info = new MediaInfo();
                    info.setFilePath(each.getMessageId());
                    info.setDisplayName(TextUtils.isEmpty(eachFile.getUrl()) ? eachFile.getLocalPath() : eachFile.getUrl());
                    info.setSelected(each.getContentType() == ChatMessage.ContentType.VIDEO);
                    gallery.add(info);
                }
            }
            Intent intent = new Intent(activity, ImageAndVideoPreviewActivity.class);
            intent.putExtra("aics_media_info_list", gallery);
            intent.putExtra("aics_current_media_unique_id", message.getMessageId());
            activity.startActivity(intent);
        });
    }

    /** The player's bubbles tell their sending state; a failed one is sent again when tapped. */
    private void bindStatus(BubbleHolder holder, ChatMessage message) {
        ChatMessage.SendStatus status = message.getSendStatus();
        // Only the player's sending or failed messages show a status line; for other messages the
        // text is still set but stays hidden.
        boolean shown = message.getSource() == ChatMessage.MessageSender.PLAYER
                && (status == ChatMessage.SendStatus.SENDING || status == ChatMessage.SendStatus.FAILED);
        holder.status.setVisibility(shown ? View.VISIBLE : View.GONE);
        holder.status.setOnClickListener(null);
        if (status == ChatMessage.SendStatus.SENDING) {
            holder.status.setText(string("tgs_aics_sending"));
        } else if (status == ChatMessage.SendStatus.FAILED) {
            holder.status.setText(string("tgs_aics_send_fail_try_again_later"));
            holder.status.setOnClickListener(v -> {
                // A failed media message is marked as sending and its local file is uploaded
                // again; any other kind is resent through sendMessage. Either way the whole list
                // is redrawn so the new state shows.
                if (kind(message) == 1) {
                    message.setSendStatus(ChatMessage.SendStatus.SENDING);
                    notifyDataSetChanged();
                    ChatMessage.MessageContent.FileInfo file = message.getMessageContent().getFiles().get(0);
                    activity.uploadFileAndSend(file.getLocalPath(), message);
                } else {
                    activity.sendMessage(message, activity::handleMessageSendResult);
                    notifyDataSetChanged();
                }
            });
        }
    }

    private String string(String name) {
        return ResourceUtils.getStringRes(activity, name);
    }

    static class BubbleHolder extends RecyclerView.ViewHolder {
        final TextView text, status;
        final ImageView media;

        BubbleHolder(View view) {
            super(view);
            // Child views are looked up by resource name at runtime, so the layout must keep these
            // three ids.
            text = view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_im_item_text"));
            media = view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_im_item_media"));
            status = view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_im_item_status"));
        }
    }
}
