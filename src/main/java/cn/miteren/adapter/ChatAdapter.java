/*
 * Binds a RecyclerView of chat messages preceded by any number of header views. Positions below
 * headers.size() are headers, each with its own view type from 2 up, and the rest map to contents
 * at position minus the header count. Each message is built as HTML with a colored name prefix
 * chosen by comparing the sender with the current user's name, and bracketed emoji tokens are
 * turned into image tags. Row clicks pass the message index to the registered listener.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.UserContentBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:聊天adapter
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<UserContentBean> contents;
    /**
     * Kept in insertion order; a header's index here equals its view type minus 2, which
     * onCreateViewHolder relies on.
     */
    private List<HeaderInfo> headers;
    private OnRecyclerViewItemClickListener listener;
    private boolean enabled;
    /**
     * Compared with each message's sender to pick the own-message color; onBindViewHolder may
     * overwrite it from the stored username or NickName.
     */
    private String username;
    private List<String> emojis = new ArrayList<>();


    public ChatAdapter(Context context, ArrayList<UserContentBean> contents) {
        this.headers = new ArrayList<HeaderInfo>();
        this.context = context;
        this.contents = contents;
        emojis = AppUtils.getEmojiList(emojis);
    }

    /**
     * Each added header shifts every message position by one; no notify call is made here.
     */
    public void addHeaderView(View view) {
        HeaderInfo e = new HeaderInfo();
        e.view = view;
        // View types from 2 up mark headers, one per header. Messages use the default type from super.
        e.type = 2 + headers.size();
        headers.add(e);
    }

    class HeaderInfo {
        public int type;
        public View view;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemCilckListener) {
        this.listener = onItemCilckListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType >= 2) {
            // Each header has its own view type, so viewType - 2 is its index.
            holder = new HeaderViewHolder(headers.get(viewType - 2).view);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder = new MessageViewHolder(v);
            // The adapter is the click listener for every message row; the row's tag, set on bind,
            // carries the message index.
            v.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The stored username replaces the field when it is non-empty and different; a non-empty
        // stored NickName, read further down, then takes priority over both.
        String username1 = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        if (!TextUtils.isEmpty(username1)) {
            if (!username.equals(username1)) {
                username = username1;
            }
        }
        // Header holders need no binding because their views are supplied whole. Example: with 2
        // headers, position 5 binds contents index 3 and tags the row with 3.
        if (position >= headers.size()) {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            messageHolder.itemView.setTag(position - headers.size());
            UserContentBean user = contents.get(position - headers.size());
            // Only level-1 senders get web URLs made clickable; the mask is reset otherwise
            // because holders are reused.
            if (user.level == 1) {
                messageHolder.content.setAutoLinkMask(Linkify.WEB_URLS);
            } else {
                messageHolder.content.setAutoLinkMask(0);
            }
            String nickName = (String) SpUtils.get(AppUtils.getAppContext(), "NickName", "");
            if (!TextUtils.isEmpty(nickName)) {
                username = nickName;
            }
            // Name and text are HTML-encoded before being wrapped in font tags, so characters such
            // as < or & show as text instead of markup; a null content shows the word "null".
            String nameText = TextUtils.htmlEncode(user.name);
            String contentText = user.content == null ? "null" : TextUtils.htmlEncode(user.content);
            // The own-user color wins even for a level-1 sender; level 1 gets the second color and
            // everyone else the third.
            String nameColor = user.name.equals(username) ? "<font color=#FF791F>" + nameText + " : " + "</font>"
                    : user.level == 1 ? "<font color=#FF5757>" + nameText + " : " + "</font>"
                    : "<font color=#028BA2>" + nameText + " : " + "</font>";
            String content = nameColor + "<font color=#262626>" + contentText + "</font>";
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Level 3 messages drop the name prefix and are centered with white text on a
            // different background; all other levels align left.
            if (user.level == 3) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                content = "<font color=#ffffff>" + contentText + "</font>";
                messageHolder.content.setBackgroundResource(R.drawable.chat_userself_bg);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                messageHolder.content.setBackgroundResource(R.drawable.commit_rb_backgroup);
            }
            // Margins and padding are converted from dp on every bind.
            params.setMargins(AppUtils.dpToPx(10.0), AppUtils.dpToPx(3.0), AppUtils.dpToPx(10.0), AppUtils.dpToPx(3.0));
            messageHolder.content.setPadding(AppUtils.dpToPx(8.0), AppUtils.dpToPx(4.0), AppUtils.dpToPx(8.0), AppUtils.dpToPx(4.0));
            messageHolder.content.setLayoutParams(params);
            if (user.thumbBitmap == null) {
                // Emoji replacement runs after encoding; htmlEncode leaves square brackets
                // unchanged, so tokens such as [鲜花] survive it.
                content = replaceEmoji(content);
                messageHolder.content.setText(Html.fromHtml(content, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        return AppUtils.getDrawable(Integer.parseInt(source));
                    }
                }, null));
                // Text-only messages hide the image view, which a reused holder may have shown for
                // a thumbnail message.
                messageHolder.image.setVisibility(View.GONE);
                messageHolder.content.setVisibility(View.VISIBLE);
            } else {
                messageHolder.image.setVisibility(View.VISIBLE);
                // With a thumbnail, the markup is parsed without emoji replacement.
                messageHolder.content.setText(Html.fromHtml(content));
                messageHolder.image.setImageBitmap(user.thumbBitmap);
            }
        }
    }

    /**
     * Each listed name is replaced wherever it appears; bracketed text not in this list stays as
     * plain text.
     */
    private String replaceEmoji(String content) {
        // Matches bracketed emoji names, with the brackets escaped for the regex, and turns each
        // into an img tag. Its src is given to Integer.parseInt and then to AppUtils.getDrawable.
        return content.replaceAll("\\[鲜花\\]","<img src='2130837801'>")
                .replaceAll("\\[礼物\\]","<img src='2130837658'>")
                .replaceAll("\\[愤怒\\]","<img src='2130837589'>")
                .replaceAll("\\[鄙视\\]","<img src='2130837598'>")
                .replaceAll("\\[伤心\\]","<img src='2130837636'>")
                .replaceAll("\\[再见\\]","<img src='2130837659'>")
                .replaceAll("\\[高兴\\]","<img src='2130837688'>")
                .replaceAll("\\[流汗\\]","<img src='2130837746'>")
                .replaceAll("\\[无聊\\]","<img src='2130837757'>")
                .replaceAll("\\[疑问\\]","<img src='2130837790'>")
                .replaceAll("\\[你好\\]","<img src='2130837824'>")
                .replaceAll("\\[反对\\]","<img src='2130837587'>")
                .replaceAll("\\[赞同\\]","<img src='2130837588'>")
                .replaceAll("\\[鼓掌\\]","<img src='2130837590'>")
                .replaceAll("\\[太快了\\]","<img src='2130837791'>")
                .replaceAll("\\[太慢了\\]","<img src='2130837823'>")
                .replaceAll("\\[值得思考\\]","<img src='2130837836'>")
                .replaceAll("\\[凋谢\\]","<img src='2130837800'>");
    }

    @Override
    public int getItemCount() {
        return contents.size() + headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Header types start at 2 and messages fall back to super, which returns 0, so the
            // viewType >= 2 test in onCreateViewHolder tells them apart.
            return headers.get(position).type;
        } else return super.getItemViewType(position);
    }

    public void setContents(ArrayList<UserContentBean> contents) {
        if (contents != null) {
            try {
                // Stores a shallow copy, so later adds or removes on the caller's list are not
                // seen until setContents is called again; a null argument is ignored and the old
                // list kept.
                this.contents = (ArrayList<UserContentBean>) contents.clone();
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public ImageView image;
        public RelativeLayout rootView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.chat_content);
            image = (ImageView) itemView.findViewById(R.id.chat_content_image);
            rootView = (RelativeLayout) itemView.findViewById(R.id.message_rll_rootview);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the message index set in onBindViewHolder, not the adapter position, so
            // headers are already subtracted.
            listener.onItemClick(v, v.getTag());
        }
    }

    public void clearHeaders() {
        // No notify call is made here, so the list keeps showing the old headers until it is
        // refreshed.
        if (headers != null && headers.size() > 0) headers.clear();
    }
}
