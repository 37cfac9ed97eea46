/*
 * Holds the views of one answer option row (its label, its text, a marker for whether it is the
 * right choice, and the root layout), each looked up once when the holder is created so rebinding
 * only sets values.
 */
package cn.miteren.retrofit.testpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

public class ChoiceViewHolder  extends RecyclerView.ViewHolder{
    public TextView choiceName;
    public TextView choiceContent;
    public LinearLayout choiceRootView;
    public TextView choiceIsRight;

    public ChoiceViewHolder(View view) {
        super(view);
        choiceName = (TextView) view.findViewById(R.id.choice_name);
        choiceContent = (TextView) view.findViewById(R.id.choice_content);
        choiceRootView = (LinearLayout) view.findViewById(R.id.choice_rootview);
        choiceIsRight = (TextView) view.findViewById(R.id.choice_is_right);
    }
}
