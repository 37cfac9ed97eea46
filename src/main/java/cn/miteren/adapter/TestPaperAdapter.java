/*
 * Lists test papers in a RecyclerView, each row showing a title, a count of people who took it,
 * and a start button. Pressing start passes the paper's ID to the listener set through
 * setOnItemClickListener; with no listener set, the press does nothing. setPapers only swaps the
 * list, so the caller must notify the adapter, and a null list shows as empty.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.TestPaper;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;

import java.util.List;

/**
 * 测评的适配器
 */

public class TestPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<TestPaper> papers;
    private Context context ;
    public TestPaperAdapter(Context context){
        this.context = context ;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null root drops the item root's layout_ attributes, so RecyclerView
        // gives the row its default layout params.
        return new TestPaperHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module2_test,null,false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TestPaper paper = papers.get(position);
        TestPaperHolder testPaperHolder = (TestPaperHolder) holder;
        testPaperHolder.titleText.setText(""+paper.Title);
        // For example, a TestCount of 12 shows as "12人做过".
        testPaperHolder.countText.setText(""+paper.TestCount+"人做过");
        // The listener is set again on every bind so a recycled holder sends this paper's ID, not
        // the ID of the row it showed before.
        testPaperHolder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(v,paper.ID);
                }
            }
        });
    }
    private OnRecyclerViewItemClickListener itemClickListener ;
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.itemClickListener = listener ;
    }
    @Override
    public int getItemCount() {
        return papers == null ? 0 :papers.size();
    }
    class TestPaperHolder extends RecyclerView.ViewHolder{
        TextView titleText,countText,startButton ;
        public TestPaperHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_module2_testname);
            startButton = (TextView) itemView.findViewById(R.id.item_module2_starttest);
            countText = (TextView) itemView.findViewById(R.id.item_module2_hasdocount);
        }
    }
    public void setPapers(List<TestPaper> papers) {
        this.papers = papers;
    }
}
