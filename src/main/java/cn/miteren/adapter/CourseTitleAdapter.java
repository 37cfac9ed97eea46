/*
 * Shows plain title strings in the course row layout, hiding its dot, line and upper connector so
 * that each row is only a title and two buttons. setData stores the titles together with the list
 * view and an empty-state view. getCount then switches which of those two views is visible each
 * time the list asks for its size. Button taps are posted to the Handler as MSG_COURSE_TITLE
 * messages: arg1 holds the row position, obj the title and arg2 which button was pressed. setData
 * has to run before the adapter is attached, because getCount touches both views.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

import java.util.ArrayList;

public class CourseTitleAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private ArrayList<String> titles;
    /**
     * Value of what on every message this adapter posts.
     */
    public static final int MSG_COURSE_TITLE = 10;
    private RelativeLayout emptyView;
    private ListView listView;

    public CourseTitleAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Replaces all three references together and then refreshes, which runs getCount again and
     * with it the visibility switch.
     */
    public void setData(ArrayList<String> titles, ListView listView,RelativeLayout emptyView) {
        this.titles = titles;
        this.listView = listView;
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int c = 0;
        // A null or empty list shows the empty view instead of the list and reports zero rows; for
        // example, two titles hide emptyView, show the list and return 2.
        if (titles != null && titles.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            c = titles.size();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        return c;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context,R.layout.item_mycourse_list, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_mycourse_tv_title);
            holder.preButton = (Button) convertView.findViewById(R.id.bt_pre_course);
            holder.newButton = (Button) convertView.findViewById(R.id.bt_news_course);
            holder.line = convertView.findViewById(R.id.mycourse_line);
            holder.dot = (ImageView) convertView.findViewById(R.id.mycourse_imagedot);
            // These decorations are hidden only when a row is first inflated; recycled rows keep
            // that state because nothing here shows them again.
            holder.dot.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            // The upper connector is looked up only to hide it, and the holder's upline field is
            // never assigned.
            View view = convertView.findViewById(R.id.mycourse_group_upline);
            view.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(titles.get(position));


        holder.newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = MSG_COURSE_TITLE;
                message.arg1 = position;
                // arg2 is 1 for the new button and 0 for the previous button below, so both
                // buttons share one message code.
                message.arg2 = 1;
                // obj is read from titles when the button is pressed, not when the row is bound,
                // so it comes from the list held at tap time.
                message.obj = titles.get(position);
                handler.sendMessage(message);
            }
        });
        holder.preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = MSG_COURSE_TITLE;
                message.arg1 = position;
                message.arg2 = 0;
                message.obj = titles.get(position);
                handler.sendMessage(message);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public Button preButton;
        public Button newButton;
        public ImageView dot;
        public View line;
        public View upline;
    }
}
