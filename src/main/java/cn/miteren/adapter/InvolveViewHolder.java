/*
 * Holds the views of one knowledge-point row: two texts, a progress bar, an icon and three more
 * plain views.
 */
package cn.miteren.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 涉及考点(知识点)列表的条目
 */
class InvolveViewHolder {
    TextView titleText;
    TextView infoText;
    ProgressBar progressBar;
    View groupLine;
    View resultUpline;
    ImageView iconView;
    View testpointUpline;
}
