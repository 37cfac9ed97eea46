/*
 * Lists course titles, each row with two buttons whose taps are not handled here but posted to the
 * Handler given at construction. A tap posts a message with what set to MSG_COURSE_ACTION, arg1
 * set to the row position and obj set to "old" for the first button or "new" for the second.
 * setCourses sends no change notification, so the caller refreshes the list after calling it.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.MyCourseBean;
import cn.miteren.shgyoutiku.R;

import java.util.ArrayList;

public class CourseAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private ArrayList<MyCourseBean> courses;
    /**
     * Value of what on every message this adapter posts.
     */
    public static final int MSG_COURSE_ACTION = 100;

    public CourseAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setCourses(ArrayList<MyCourseBean> courses) {
        this.courses = courses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setCourses is called.
        if (courses != null) {
            return courses.size();
        } else {
            return 0;
        }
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
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, and the holder is stored as the view's tag so that recycled
            // rows skip the findViewById lookups.
            convertView = LinearLayout.inflate(context,R.layout.item_mycourse_list, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_mycourse_tv_title);
            holder.preButton = (Button) convertView.findViewById(R.id.bt_pre_course);
            holder.newButton = (Button) convertView.findViewById(R.id.bt_news_course);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(courses.get(position).getTitle());
        // Listeners are set again on every bind because a recycled row's buttons would otherwise
        // still carry the position of the row they last showed.
        holder.preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCourseAction("old", position);
            }
        });
        holder.newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCourseAction("new", position);
            }
        });
        return convertView;


    }

    /**
     * A fresh Message is built for each tap; arg1 only identifies a course while the list passed
     * to setCourses stays unchanged.
     */
    private void sendCourseAction(String msg, int position) {
        Message message = new Message();
        message.what = MSG_COURSE_ACTION;
        message.arg1 = position;
        message.obj = msg;
        handler.sendMessage(message);
    }

    public class ViewHolder {
        public TextView title;
        public Button preButton;
        public Button newButton;

    }
}
