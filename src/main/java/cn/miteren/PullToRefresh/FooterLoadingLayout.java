/*
 * Footer shown under a pull-to-load list: it inflates pull_to_load_footer as its loading view and
 * switches a progress bar and hint text per load state. onStateChanged hides both views before
 * handing on to the superclass, and each state hook then shows only what its state needs: nothing
 * on reset, the hint when pulled, ready or out of data, and both while refreshing.
 */
package cn.miteren.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

public class FooterLoadingLayout extends LoadingLayout {

    private ProgressBar progressBar;
    private TextView hintTextView;

    public FooterLoadingLayout(Context context) {
        super(context);
        // Runs after super(...); setting RESET here gives the footer its reset look right away.
        initViews(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        progressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
        hintTextView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
        setState(ILoadingLayout.State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
        return container;
    }

    /**
     * The footer shows no last-updated time, so the label is dropped.
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public int getContentSize() {
        View view = findViewById(R.id.pull_to_load_footer_content);
        if (null != view) {
            return view.getHeight();
        }

        // Falls back to 40 dp when the content view is not found, e.g. 80 px at density 2.0;
        // before layout, getHeight returns 0 rather than this fallback.
        return (int) (getResources().getDisplayMetrics().density * 40);
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        // Hides both views before super, so a view shown for the old state does not stay visible.
        progressBar.setVisibility(View.GONE);
        hintTextView.setVisibility(View.INVISIBLE);

        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        // Sets the text but leaves visibility as onStateChanged set it, so the hint remains
        // invisible after a reset.
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    protected void onPulled() {
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal2);
    }

    @Override
    protected void onReleaseToRefresh() {
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    protected void onNoMoreData() {
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pushmsg_center_no_more_msg);
    }

}
