/*
 * Shows a leaderboard in which each row has a username with a rank icon and a score. The score is
 * either an accuracy percentage or a question count, chosen by the type string. The top three
 * positions get a distinct icon. Usernames that match a mobile-number pattern are shown with their
 * middle four digits masked. setRankList and setType only store new values, so the caller must
 * notify the list to redraw.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.RankOfAllGetData;
import cn.miteren.shgyoutiku.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RankOfAllAdapter extends BaseAdapter {
    private Context context;
    private List<RankOfAllGetData> rankList;
    private String type;
    public RankOfAllAdapter(Context context, List<RankOfAllGetData> rankList, String type) {
        this.context = context;
        this.rankList = rankList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // rankList must be non-null; there is no null guard here.
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankHolder holder ;
        if (convertView ==null) {
            holder = new RankHolder();
            convertView = View.inflate(context, R.layout.item_rankofall, null);
            holder.usernameView = (TextView) convertView.findViewById(R.id.rank_username);
            holder.countView = (TextView) convertView.findViewById(R.id.rank_count);
            convertView.setTag(holder);
        }else {
            holder = (RankHolder) convertView.getTag();
        }
        // Positions 0 to 2 get the top icon, and all others get the normal one. The drawable is
        // reloaded on every bind and given its minimum size as bounds, because
        // setCompoundDrawables draws using the bounds already set.
        if (position < 3) {
            Drawable dra = context.getResources().getDrawable(R.mipmap.rankofall_first);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            holder.usernameView.setCompoundDrawablePadding(12);
            holder.usernameView.setCompoundDrawables(dra,null,null,null);
        }else {
            Drawable dra = context.getResources().getDrawable(R.mipmap.rankofall_normal);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            holder.usernameView.setCompoundDrawablePadding(12);
            holder.usernameView.setCompoundDrawables(dra,null,null,null);
        }
        holder.usernameView.setText(""+maskPhone(rankList.get(position).Username));
        // type must be non-null. For "xueba", RightRate is treated as a fraction and truncated, so
        // 0.876 shows as 87%. Any other type shows TestCount with a unit suffix.
        if (type.equals("xueba")) {
            holder.countView.setText((int)(rankList.get(position).RightRate*100)+"%");
        } else {
            holder.countView.setText(rankList.get(position).TestCount+"道");
        }
        return convertView;
    }


    //隐藏手机号中间4为
    public String maskPhone(String phone){
        //手机号是否合法
        String telRegex = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";
        // Matches only whole 11-digit strings that start with 1, where the second and third digits
        // are 30 to 39, 58, 59, 88 or 89. Any other username is returned unchanged, and a null
        // username makes matcher throw.
        Pattern compile = Pattern.compile(telRegex);
        Matcher matcher = compile.matcher(phone);
        boolean find = matcher.find();
        if(find){
            // Keeps the first three and last four of the eleven digits and puts four asterisks in
            // between.
            String masked = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
            return masked;
        }else {
            return phone;
        }

    }

    /**
     * Stores the list without notifying; call notifyDataSetChanged afterwards.
     */
    public void setRankList(List<RankOfAllGetData> rankList) {
        this.rankList = rankList;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Caches the two text views of an inflated row for reuse.
     */
    class RankHolder {
        public TextView usernameView;
        public TextView countView;
    }
}
