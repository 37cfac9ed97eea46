/*
 * A ListView that, when built, inflates the header_estimate layout, keeps references to its four
 * rows of views, and adds that header as the list's first item. Each row has a name text, a star
 * text, a RatingBar and a mark text. Callers fill these public fields directly.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

public class EstimateListView extends ListView {
  public TextView nameText0;
  public TextView nameText1;
  public TextView nameText2;
  public TextView nameText3;
  public TextView starText0;
  public TextView starText1;
  public TextView starText2;
  public TextView starText3;
  public RatingBar ratingBar0;
  public RatingBar ratingBar1;
  public RatingBar ratingBar2;
  public RatingBar ratingBar3;
  public TextView markText0;
  public TextView markText1;
  public TextView markText2;
  public TextView markText3;

  /**
   * Every constructor routes to the three-argument one, so the header is added whether the view is
   * created in code or from XML.
   */
  public EstimateListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EstimateListView(Context context) {
    this(context, null);
  }

  public EstimateListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The header is inflated through AppUtils.inflateView, not from the context passed in.
    View headerView = AppUtils.inflateView(R.layout.header_estimate);
    // The fields with suffix 0–3 map to the header ids with the same suffix.
    nameText0 = ((TextView)headerView.findViewById(R.id.headerName0));
    nameText1 = ((TextView)headerView.findViewById(R.id.headerName1));
    nameText2 = ((TextView)headerView.findViewById(R.id.headerName2));
    nameText3 = ((TextView)headerView.findViewById(R.id.headerName3));
    starText0 = ((TextView)headerView.findViewById(R.id.headerstar_tv0));
    starText1 = ((TextView)headerView.findViewById(R.id.headerstar_tv1));
    starText2 = ((TextView)headerView.findViewById(R.id.headerstar_tv2));
    starText3 = ((TextView)headerView.findViewById(R.id.headerstar_tv3));
    //星评
    ratingBar0 = ((RatingBar)headerView.findViewById(R.id.headerstar0));
    ratingBar1 = ((RatingBar)headerView.findViewById(R.id.headerstar1));
    ratingBar2 = ((RatingBar)headerView.findViewById(R.id.headerstar2));
    ratingBar3 = ((RatingBar)headerView.findViewById(R.id.headerstar3));
    markText0 = ((TextView)headerView.findViewById(R.id.headermarkName0));
    markText1 = ((TextView)headerView.findViewById(R.id.headermarkName1));
    markText2 = ((TextView)headerView.findViewById(R.id.headermarkName2));
    markText3 = ((TextView)headerView.findViewById(R.id.headermarkName3));
    // Adding the header inside the constructor places it before any adapter the caller sets later.
    addHeaderView(headerView);
  }
}
