/*
 * Shows download tasks with a title, a progress bar, a percentage and an action button, and in any
 * mode other than 1 adds a checkbox to each row for selection. Button taps and checkbox changes
 * are not acted on here but posted to the Handler. Button taps go as MSG_DOWNLOADING with the
 * download object. Checkbox changes go as what 110 with the item's vu, and arg1 set to 1 or -1.
 * Check state lives in checkedStates keyed by row position, so it follows rows, not downloads.
 * Display titles are read from the DownloadDatabase, and a finished download's save path is
 * written to it. setDownloads must run before the list asks for its count, since getCount switches
 * the list and empty views.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;

import com.lecloud.sdk.download.info.LeDownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Database helper used to look up display titles and to store the save path of a finished
     * download.
     */
    private DownloadDatabase titleFormatter;
    private List<LeDownloadInfo> downloads;
    public static final int MSG_DOWNLOADING = 20;
    private Handler handler;
    /**
     * Checked flag for each row index; a missing key is treated as unchecked.
     */
    private Map<Integer, Boolean> checkedStates;
    /**
     * Mode 1 hides the checkboxes; any other value shows them.
     */
    private int mode = 1;

    ListView listView;
    RelativeLayout emptyView;

    /**
     * Gives every row of the list already set through setDownloads the same flag, reading that
     * list rather than the downloads argument. For example, three stored downloads and true give
     * {0:true, 1:true, 2:true}. With no stored list, the map is left as it was.
     */
    public void setDownloadsChecked(List<LeDownloadInfo> downloads, boolean bool,ListView listView,RelativeLayout emptyView) {
        this.emptyView = emptyView;
        this.listView = listView;
        if (this.downloads != null) {
            // A new map replaces the old one, so entries beyond the current size are dropped.
            checkedStates = new HashMap<>();
            for (int i = 0; i < this.downloads.size(); i++) {
                checkedStates.put(i, bool);
            }
        }
        notifyDataSetChanged();
    }

    public DownloadingAdapter(Context context, Handler handler) {
        this.context = context;
        titleFormatter = new DownloadDatabase(context);
        this.handler = handler;
        checkedStates = new HashMap<>();
    }

    public void setDownloads(List<LeDownloadInfo> downloads,ListView listView,RelativeLayout emptyView) {
        this.downloads = downloads;
        this.emptyView = emptyView;
        this.listView = listView;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int c = 0;
        // Besides returning the size, each call switches visibility between the list and the empty
        // view.
        if (downloads == null || downloads.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            c = downloads.size();
        }
        return c;
    }

    /**
     * Refreshes so that every visible row applies the checkbox visibility again.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getDownload(position);
    }

    public LeDownloadInfo getDownload(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context,
                    R.layout.item_downloading_list, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_downloading_tv_title);
            holder.progressText = (TextView) convertView
                    .findViewById(R.id.item_downloading_tv_progress);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.item_downloading_progressbar);
            holder.actionButton = (Button) convertView
                    .findViewById(R.id.item_downloading_btn_download);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.item_downloading_checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mode == 1) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // The listener is rebound on every call so a recycled checkbox records into this position,
        // not the one it showed before. It is bound after setChecked, so a state change made here
        // does not fire it.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Rows with no stored entry show as unchecked.
        holder.checkBox.setChecked(checkedStates.containsKey(position) && checkedStates.get(position));
        bindCheckBox(holder, position);
        final LeDownloadInfo download = downloads.get(position);
        holder.title.setText(titleFormatter.getVideoTitle(download));
        // Both byte counts are narrowed to int, and the file length itself becomes the bar's
        // maximum.
        holder.progressBar.setMax((int) download.getFileLength());
        holder.progressBar.setProgress((int) download.getProgress());
        if (downloads != null && downloads.size() > 0) {

            // A finished download leaves the list after this layout pass, which still counts it;
            // its path is stored, as the list screen does for the finished ones it drops.
            if (downloads.get(position).getDownloadState() == 3) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The save path is stored under the download's vu before the entry is
                        // removed from the list.
                        titleFormatter.updateVideoPath(download.getVu(), download.getFileSavePath());
                        downloads.remove(download);
                        notifyDataSetChanged();
                    }
                });
            }
        }
        // The percentage is computed as a float and then truncated; for example, 512 of 2048 gives
        // 25.0 and shows 25%. A zero or negative length leaves 0%.
        float percentage = 0;
        if (download.getFileLength() > 0) {
            percentage = (float) download.getProgress()
                    / download.getFileLength() * 100;
        }
        holder.progressText.setText(((int) percentage) + "%");
        // The label follows the state code. States 0 and 3 disable the button, while states 1 and
        // 2 and any other value leave it enabled, so a tap reaches the Handler.
        if (download.getDownloadState() == 0) {// 等待中
            holder.actionButton.setText("等待中");
            holder.actionButton.setEnabled(false);
        } else if (download.getDownloadState() == 1) {
            holder.actionButton.setText("暂停");
            holder.actionButton.setEnabled(true);
        } else if (download.getDownloadState() == 2) {
            holder.actionButton.setText("继续");
            holder.actionButton.setEnabled(true);
        } else if (download.getDownloadState() == 3) {
            holder.actionButton.setText("完成");
            holder.actionButton.setEnabled(false);
            notifyDataSetChanged();
        } else {
            holder.actionButton.setText("重试");
            holder.actionButton.setEnabled(true);
        }

        // The download captured at bind time is sent rather than its position.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.os.Message message = new android.os.Message();
                message.what = MSG_DOWNLOADING;
                message.obj = download;
                handler.sendMessage(message);
            }
        });
        return convertView;
    }

    /**
     * Each change first writes the new flag into checkedStates, then posts what 110 with arg1 set
     * to 1 for checked or -1 for unchecked, and the item's vu in obj.
     */
    private void bindCheckBox(ViewHolder holder, final int position) {
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean b) {
                        checkedStates.put(position, b);
                        if (b) {
                            android.os.Message message = new android.os.Message();
                            message.arg1 = 1;
                            message.what = 110;
                            // getDownload runs when the box changes, so the vu belongs to
                            // whichever download sits at this position at that moment.
                            message.obj = getDownload(position).getVu();
                            handler.sendMessage(message);
                        } else {
                            android.os.Message message = new android.os.Message();
                            message.arg1 = -1;
                            message.what = 110;
                            message.obj = getDownload(position).getVu();
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    public class ViewHolder {
        public TextView title;
        public TextView progressText;
        public Button actionButton;
        public ProgressBar progressBar;
        public CheckBox checkBox;
    }
}
