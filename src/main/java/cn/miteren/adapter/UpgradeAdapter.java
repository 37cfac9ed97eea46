/*
 * Drives a single-layout RecyclerView list in two modes fixed at construction. Mode 1 lists
 * package types as centered tabs with one highlighted selection. Any other mode lists products,
 * each marked as contained or not in the currently selected package. onBindViewHolder resets
 * padding, colors, text size and gravity on every bind, because a recycled holder keeps whatever
 * its last bind set. The setters only store references, and in product mode setSelectedPackage has
 * to be called before binding because its ModuleIds are read for every row.
 */
package cn.miteren.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.UpGradeBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class UpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UpGradeBean.Data.PackageType> packageTypes;
    private List<UpGradeBean.Data.BaseProductList> productList;
    private OnRecyclerViewItemClickListener listener;
    private UpGradeBean.Data.PackageType selectedPackage;
    /**
     * A value of 1 selects package-type mode, and any other value selects product mode.
     */
    private int mode;
    /**
     * This is the index of the highlighted package row, and -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public UpgradeAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppUtils.inflateView(R.layout.item_upgrade_right);
        return new UpgradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UpgradeViewHolder viewHolder = (UpgradeViewHolder) holder;
        if (mode != 1) {
            viewHolder.textView.setPadding(AppUtils.dpToPx(5),
                    AppUtils.dpToPx(5),
                    AppUtils.dpToPx(5),
                    AppUtils.dpToPx(5));
            viewHolder.textView.setText(productList.get(position).Title);
            viewHolder.textView.setTextSize(11);
            viewHolder.textView.setTextColor(Color.parseColor("#777777"));
            viewHolder.textView.setGravity(Gravity.LEFT);
            viewHolder.textView.setBackgroundColor(Color.parseColor("#ffffff"));
            // A linear scan looks for this product's id in the selected package's ModuleIds. For
            // example, ids {"a","b"} and ProductsId "b" stop at i=1 with isHas true.
            boolean isHas=false;
            for (int i = 0; i < selectedPackage.ModuleIds.length; i++) {
                if (productList.get(position).ProductsId.equals(selectedPackage.ModuleIds[i])){
                    isHas=true;
                    break;
                }
            }
            // The right-hand drawable shows whether the product is included in the package.
            if (isHas)
            viewHolder.textView.setCompoundDrawables(null, null,
                    AppUtils.getDrawable(R.mipmap.upgrade_contain), null);
            else viewHolder.textView.setCompoundDrawables(null,null,
                    AppUtils.getDrawable( R.mipmap.upgrade_unselect),null);
        } else {
            // Any product drawable left on a recycled view is cleared before the package-tab style
            // is applied.
            viewHolder.textView.setCompoundDrawables(null, null, null, null);
            viewHolder.textView.setText(packageTypes.get(position).Title);
            viewHolder.textView.setTextSize(15);
            viewHolder.textView.setPadding(AppUtils.dpToPx(3),
                    AppUtils.dpToPx(8),
                    AppUtils.dpToPx(3),
                    AppUtils.dpToPx(8));
            viewHolder.textView.setTextColor(Color.parseColor("#333333"));
            viewHolder.textView.setGravity(Gravity.CENTER);
            viewHolder.textView.setBackgroundColor(Color.parseColor("#f7f7f7"));
            // The selected tab overrides the grey default set just above with a white background
            // and accent-colored text.
            if (selectedPosition == position) {
                viewHolder.textView.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.textView.setTextColor(AppUtils.getColor(R.color.colorAccount));
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the index, not the item. In mode 1 the tapped row
                    // becomes the selection and the whole list rebinds, which clears the old
                    // highlight. With no listener set, the selection does not change either.
                    listener.onItemClick(v, position);
                    if (mode == 1) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list the mode reads, and a missing list gives 0.
        if (mode == 1) {
            return packageTypes == null ? 0 : packageTypes.size();
        } else {
            return productList == null ? 0 : productList.size();
        }
    }

    public void setProductList(List<UpGradeBean.Data.BaseProductList> productList) {
        this.productList = productList;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list and its initial highlight are set together, for example 0 to highlight the first
     * tab or -1 for none.
     */
    public void setPackageTypes(List<UpGradeBean.Data.PackageType> packageTypes, int selectedPosition) {
        this.packageTypes = packageTypes;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPackage(UpGradeBean.Data.PackageType selectedPackage) {
        this.selectedPackage = selectedPackage;
    }

    class UpgradeViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public UpgradeViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_upgrade_textview);
        }
    }
}
