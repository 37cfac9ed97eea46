/*
 * Binds one purchased product of an order list into a RecyclerView row and wires the row's buttons
 * to the screens that open that product. The nested holder collects the row's views through
 * ButterKnife. bind fills the image and texts, hides every action button, and then shows buttons
 * again from OrderStatus, ProductsType, IsExpired, IsComment, IsUpGrade, ExpiresType and FileUrl.
 * It then installs click listeners that branch on the same fields to build Intents. The listeners
 * capture the arguments of the latest bind, so a recycled row acts on its current product. Most
 * steps sit in their own try block, so an exception skips only the rest of that block.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.GaoPinActivity;
import cn.miteren.activity.MyDindanDetailsRcyActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.activity.TestPointActivity;
import cn.miteren.activity.TestPointDetailActivity;
import cn.miteren.activity.UpGradeClassActivity;
import cn.miteren.activity.YatiLookDetailActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.activity.ZhentiActivity;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppStatusChecker;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CommentStarLoader;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;

public class DindanAaapterReyUtil {

    /**
     * ButterKnife fills these fields in the constructor. Every bound id must exist in the row
     * layout the caller inflates, and bind() in the outer class reads the fields directly.
     */
    public static class ViewHalder extends RecyclerView.ViewHolder {
        @BindView(R.id.currency_iv)
        ImageView currency_iv;
        @BindView(R.id.currency_title)
        TextView currency_title;
        @BindView(R.id.currency_jiage)
        TextView currency_jiage;
        @BindView(R.id.currency_num)
        TextView currency_num;
        @BindView(R.id.currency_xufei)
        TextView currency_xufei;//续费课程按钮
        @BindView(R.id.currency_youxiao)
        TextView currency_youxiao; //时间
        @BindView(R.id.currency_banci)
        TextView currency_banci; //升级版型按钮
        @BindView(R.id.currency_gostudey)
        TextView currency_gostudey; //去学习按钮
        @BindView(R.id.currency_gopinjia)
        TextView currency_gopinjia; //去评价按钮
        @BindView(R.id.currency_godati)
        TextView currency_godati; //去答题按钮
        @BindView(R.id.ll_currency_shopoperation)
        RelativeLayout ll_currency_shopoperation; // 操作按钮
        @BindView(R.id.view_currency)
        View view_currency;  //按钮上面的分割符
        /**
         * Expiry text, set from ExpireTime; bind shows it only for OrderStatus 1 with a non-blank
         * ExpireTime.
         */
        @BindView(R.id.tvguoqi_time)
        TextView tvguoqi_time;



        public ViewHalder(View itemView) {
            super(itemView);
            // Binding runs once per holder; when the holder is recycled, bind() rewrites the
            // texts, visibilities and listeners on these same views.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Fills holder from products and installs listeners. listType 1 makes a tap on the whole row
     * open the order detail screen. listType 2 adds isTurnToDetail false when a renewal opens
     * OrderBuyActivity. itemIndex is posted on the RxBus when the comment button is tapped. Call
     * on the UI thread, since it touches views.
     */
    public static void bind(final Activity activity, final MyOrderZikaoBean.Data.Products products, ViewHalder holder, final int listType, final int position, final int itemIndex) {
        // Built on every bind and captured by this row's listeners.
        final CustomToast toast = new CustomToast(activity);
        // If any call here throws, the texts after it in this block keep the values from the
        // holder's previous bind. Example: Price 9.9 and Count 2 render as "¥9.9" and "数量×2".
        try {
            AppUtils.loadImageWithPlaceholder(holder.currency_iv, products.Img, R.mipmap.u_default);
            holder.currency_title.setText(products.Title);
            holder.currency_jiage.setText("¥" + products.Price);
            holder.currency_num.setText("数量×" + products.Count);
            holder.tvguoqi_time.setText(products.ExpireTime);
            holder.currency_youxiao.setText(products.ExpiryDate);

        } catch (Exception e) {
        }

     try {
        // Expiry text and the divider show only for paid orders (OrderStatus 1) with a non-blank
        // ExpireTime. A null ExpireTime counts as blank.
        if (products.ExpireTime != null && !TextUtils.isEmpty(products.ExpireTime.trim()) && products.OrderStatus == 1) {
            holder.tvguoqi_time.setVisibility(View.VISIBLE);
            holder.view_currency.setVisibility(View.VISIBLE);
        } else {
            // Hiding the divider here is only a default; the button rules below set it visible
            // again for any row that gets a button.
            holder.tvguoqi_time.setVisibility(View.GONE);
            holder.view_currency.setVisibility(View.GONE);
        }
    } catch (Exception e) {}
        //都先把按钮隐藏
        try {
            // Holders are recycled, so all five buttons are reset to GONE and the study label is
            // restored. Without this, a row would keep the buttons or the "查看详情" label of the
            // product last shown in the same holder.
            holder.currency_gostudey.setVisibility(View.GONE);
            holder.currency_gopinjia.setVisibility(View.GONE);
            holder.currency_godati.setVisibility(View.GONE);
            holder.currency_xufei.setVisibility(View.GONE);
            holder.currency_banci.setVisibility(View.GONE);
            holder.currency_gostudey.setText("去学习");
        } catch (Exception e) {
        }
        //按钮的逻辑应该在单个按钮逻辑上面逐项控制.不应该在外面控制
        try {
            // Buttons appear only for OrderStatus 1; any other status leaves all five hidden. The
            // rules below are independent ifs run in order, so a later rule can re-show what an
            // earlier one hid. Types 3 and 5 match no later rule, so their bar and divider end
            // hidden.
            if (products.OrderStatus == 1) {

                // Types 20, 21 and 17 show the study button only while unexpired.
                if ((products.ProductsType == 20 || products.ProductsType == 21|| products.ProductsType == 17) && !products.IsExpired) {
                    holder.ll_currency_shopoperation.setVisibility(View.VISIBLE);
                    holder.view_currency.setVisibility(View.VISIBLE);
                    holder.currency_gostudey.setVisibility(View.VISIBLE);
                }
                if (products.ProductsType == 3 || products.ProductsType == 5) {
                    holder.ll_currency_shopoperation.setVisibility(View.GONE);
                    holder.view_currency.setVisibility(View.GONE);
                }
                // For types 1, 6, 7, 8 and 9, an unexpired product shows the study button,
                // relabelled "查看详情" for every type except 9. An uncommented product shows the
                // comment button whatever its expiry. Example: type 6, expired, IsComment false
                // leaves only the comment button, plus the upgrade button if IsUpGrade is 1.
                if (products.ProductsType == 1 || products.ProductsType == 6 || products.ProductsType == 7 || products.ProductsType == 8 || products.ProductsType == 9) {
                    if (!products.IsExpired) {

                        if (products.ProductsType == 1 || products.ProductsType == 6 || products.ProductsType == 7 || products.ProductsType == 8) {
                            holder.currency_gostudey.setText("查看详情");
                        }
                        holder.ll_currency_shopoperation.setVisibility(View.VISIBLE);
                        holder.view_currency.setVisibility(View.VISIBLE);
                        holder.currency_gostudey.setVisibility(View.VISIBLE);
                    }
                    if (!products.IsComment) {
                        holder.currency_gopinjia.setVisibility(View.VISIBLE);
                        holder.ll_currency_shopoperation.setVisibility(View.VISIBLE);
                        holder.view_currency.setVisibility(View.VISIBLE);
                    }
                }
                if ((products.ProductsType == 18 || products.ProductsType == 19) && !products.IsExpired) {
                    holder.ll_currency_shopoperation.setVisibility(View.VISIBLE);
                    holder.currency_gostudey.setVisibility(View.VISIBLE);
                    holder.view_currency.setVisibility(View.VISIBLE);
                }
                // The upgrade button depends only on type 6 and IsUpGrade 1, not on expiry.
                if (products.ProductsType == 6 && products.IsUpGrade == 1) {
                    holder.ll_currency_shopoperation.setVisibility(View.VISIBLE);
                    holder.currency_banci.setVisibility(View.VISIBLE);
                    holder.view_currency.setVisibility(View.VISIBLE);

                }
                // Types 10 through 16 show the answer button only while unexpired.
                if (products.ProductsType == 10 || products.ProductsType == 11 || products.ProductsType == 12 || products.ProductsType == 13 || products.ProductsType == 14 || products.ProductsType == 15 || products.ProductsType == 16) {
                    if (!products.IsExpired) {
                        holder.ll_currency_shopoperation.setVisibility(View.VISIBLE);
                        holder.currency_godati.setVisibility(View.VISIBLE);
                        holder.view_currency.setVisibility(View.VISIBLE);
                    }
                }
                // The renewal button ignores IsExpired, and types 10 and 16 never get it. Example:
                // an expired type 12 with ExpiresType 3 shows renewal but no answer button,
                // because the previous rule skipped it. The OrderStatus test repeats the enclosing
                // one.
                if (products.OrderStatus == 1 &&
                        (
                                products.ProductsType == 9 ||
                                        products.ProductsType == 11 ||
                                        products.ProductsType == 12 ||
                                        products.ProductsType == 13 ||
                                        products.ProductsType == 14 ||
                                        products.ProductsType == 15
                        ) && (products.ExpiresType == 2 || products.ExpiresType == 3)
                ) {

                    holder.ll_currency_shopoperation.setVisibility(View.VISIBLE);
                    holder.currency_xufei.setVisibility(View.VISIBLE);
                    holder.view_currency.setVisibility(View.VISIBLE);

                }
                // Type 22 also needs a non-blank FileUrl. If FileUrl is null, trim() throws and
                // the surrounding catch ends the block with the study button still hidden; no rule
                // follows this one, so nothing else is skipped.
                if (products.OrderStatus == 1 && products.ProductsType == 22 && !products.IsExpired && !TextUtils.isEmpty(products.FileUrl.trim())) {

                    holder.currency_gostudey.setVisibility(View.VISIBLE);
                    holder.ll_currency_shopoperation.setVisibility(View.VISIBLE);
                    holder.view_currency.setVisibility(View.VISIBLE);

                }

            }
        } catch (Exception e) {
        }


        //续费
        holder.currency_xufei.setOnClickListener(new View.OnClickListener() {
            // ExpiresType 2 opens OrderBuyActivity for a result, carrying the order number and the
            // price as a string. ExpiresType 3 opens EstimateBuyActivity with extras chosen by
            // ProductsType. Any other ExpiresType does nothing.
            @Override
            public void onClick(View view) {
                try {
                    DebugLog.logInfo("续费固定天数：" + products.ExpiresType + ",,状态：" + products.ProductsType);
                    if (products.ExpiresType == 2) {
                        Intent intent = new Intent(activity, OrderBuyActivity.class);
                        intent.putExtra("OrderNumber", products.OrderNumber);
                        intent.putExtra("money", "" + products.Price);
                        // For any listType other than 2 the isTurnToDetail extra is not put at
                        // all.
                        if (listType == 2) {
                            intent.putExtra("isTurnToDetail", false);
                        }
                        // The result returns to the onActivityResult of the activity passed to
                        // bind, under request code 100.
                        activity.startActivityForResult(intent, 100);
                    }
                    if (products.ExpiresType == 3) {

                        Intent intent = new Intent(activity, EstimateBuyActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Each type that can show the renewal button (9, 11–15) matches exactly
                        // one branch below. The "id" extra is ProductsId for types 9, 12 and 13
                        // and SysClassId for 11, 14 and 15. Types 11 and 14 differ only in
                        // DifficultType (2 or 1) and the title suffix.
                        if (products.ProductsType == 9) { //章节不传ClassType
                            intent.putExtra("id", products.ProductsId);
                            intent.putExtra("SysClassId", products.SysClassId);
                            intent.putExtra("title", products.Title);
                        }
                        if (products.ProductsType == 11) {  //高频易错
                            intent.putExtra("id", products.SysClassId);
                            intent.putExtra("type", "2");
                            intent.putExtra("DifficultType", 2);
                            intent.putExtra("title", products.Title + "  高频易错");
                        }
                        if (products.ProductsType == 12 || products.ProductsType == 13) {
                            intent.putExtra("id", products.ProductsId);
                            intent.putExtra("type", "1");
                            intent.putExtra("title", products.Title + "  考点练习");
                        }
                        if (products.ProductsType == 14) { //高频考点
                            intent.putExtra("id", products.SysClassId);
                            intent.putExtra("type", "2");
                            intent.putExtra("DifficultType", 1);
                            intent.putExtra("title", products.Title + "  高频考点");
                        }
                        if (products.ProductsType == 15) {  //真题
                            intent.putExtra("type", "2");
                            intent.putExtra("id", products.SysClassId);
                            // Appending "" sends TagID as a String; for example, TagID 7 becomes
                            // "7".
                            intent.putExtra("TagID", products.TagID + "");
                            intent.putExtra("title", products.Title + "  " + products.TagName);
                        }
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                }


            }
        });
        // Each type group below has its own try block, so a failure in one group still lets later
        // groups run. Types 22 and 20/21/17 launch without checking expiry here. The visibility
        // rules show this button for them only while unexpired, and for 22 only with a non-blank
        // FileUrl.
        holder.currency_gostudey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("去学习" + products.ProductsType + ";;appType1是自考:0");
                //微课
                try {
                    if (products.ProductsType == 18 || products.ProductsType == 19) {
                        if (!products.IsExpired) {
                            // Launches through AppUtils.startTargetPage with the application
                            // context, ProductsId and the remaining arguments as given.
                            AppUtils.startTargetPage(AppUtils.getAppContext(), products.ProductsId, "5", "1", "", "", null, true);
                        } else {
                            toast.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (products.ProductsType == 1 || products.ProductsType == 6 || products.ProductsType == 7 || products.ProductsType == 8) {
                        if (!products.IsExpired) {
                            // The launch is handed to AppStatusChecker, which receives the detail
                            // URL, type, TagName and ProductsId.
                            new AppStatusChecker(activity, products.ProductsDetailUrl, products.ProductsType, products.TagName, products.ProductsId).checkExamOrApp(products.ProductsId);
                        } else {
                            toast.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (products.ProductsType == 9) {
                        if (!products.IsExpired) {
                            // The Intent is built with the application context but started from
                            // the activity, so the new screen joins the activity's task. SubjectID
                            // carries SysClassId.
                            Intent intent = new Intent(AppUtils.getAppContext(), ZhangJieDetailActivity.class);
                            intent.putExtra("id", products.ProductsId);
                            DebugLog.logInfo("SubjectID:" + products.SysClassId);
                            intent.putExtra("SubjectID", products.SysClassId);
                            activity.startActivity(intent);
                        } else {
                            toast.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (products.ProductsType == 22) {
                        DebugLog.logInfo("压密的去学习：" + products.FileUrl);
                        // Only FileUrl is passed, under the key downloadUrl.
                        Intent intent = new Intent(activity, YatiLookDetailActivity.class);
                        intent.putExtra("downloadUrl", products.FileUrl);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                }
                try {
                    if (products.ProductsType == 20 || products.ProductsType == 21|| products.ProductsType == 17) {
                        // Types 20, 21 and 17 take the same AppStatusChecker route as types 1, 6,
                        // 7 and 8, but without an expiry toast.
                        new AppStatusChecker(activity, products.ProductsDetailUrl, products.ProductsType, products.TagName, products.ProductsId).checkExamOrApp(products.ProductsId);
                    }
                } catch (Exception e) {
                }
            }
        });

        //去评价
        holder.currency_gopinjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("去评价");
                // itemIndex is posted under the key OrderPutongKey plus "4" before the loader is
                // created. The CommentStarLoader is not stored, so any effect it has comes from
                // its construction.
                RxBus.getInstance().post(Constants.OrderPutongKey + "4", itemIndex);
                new CommentStarLoader(activity, products.ProductsId, products.ProductsType);
            }
        });

        //去答题
        holder.currency_godati.setOnClickListener(new View.OnClickListener() {
            // Opens a practice screen chosen by ProductsType (16, 12/13, 10, 11/14 or 15); an
            // expired product shows "商品已过期" instead.
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("去答题" + products.ProductsType);

                //精准刷题
                try {
                    // Type 16 sends SysClassId as ProductsId, an empty TagID and TagName as mode.
                    if (products.ProductsType == 16) {
                        if (!products.IsExpired) {
                            if (!products.IsExpired) {
                                Intent intent = new Intent(AppUtils.getAppContext(), TestPointActivity.class);
                                intent.putExtra("typeid", 1);
                                intent.putExtra("ProductsId", products.SysClassId);
                                intent.putExtra("TagID", "");
                                intent.putExtra("mode", products.TagName);
                                intent.putExtra("title", products.Title);
                                activity.startActivity(intent);
                            } else {
                                toast.showToast("商品已过期");
                            }

                        } else {
                            toast.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }

                //考点练习
                try {
                    if (products.ProductsType == 12 || products.ProductsType == 13) {
                        if (!products.IsExpired) {
                            Intent intent = new Intent(AppUtils.getAppContext(), TestPointDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", products.ProductsId);
                            intent.putExtra("typeid", 1);
                            intent.putExtra("SysClassId", products.SysClassId);
                            // isChapter is true only when ClassType is 6.
                            if (products.ClassType == 6) {
                                intent.putExtra("isChapter", true);
                            } else {
                                intent.putExtra("isChapter", false);
                            }
                            activity.startActivity(intent);
                        } else {
                            toast.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (products.ProductsType == 10) {
                        if (!products.IsExpired) {
                            Intent intent = new Intent(activity, TestDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", "");
                            intent.putExtra("TagID", products.TagID + "");
                            // ProductsId is stored in a Bundle as a Serializable, and the Bundle
                            // is merged into the intent's extras.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ProductsId", products.ProductsId);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            toast.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                //高频易错，高频考点
                try {
                    if (products.ProductsType == 11 || products.ProductsType == 14) {
                        if (!products.IsExpired) {
                            Intent intent = new Intent(AppUtils.getAppContext(), GaoPinActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("SysClassId", products.SysClassId);
                            intent.putExtra("title", products.Title);
                            // dindaType is fixed at 2 for both types opened here.
                            intent.putExtra("dindaType", 2);
                            activity.startActivity(intent);
                        } else {
                            toast.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }

                //真题
                try {
                    if (products.ProductsType == 15) {
                        // Type 15 branches on TagType. TagType 0 opens ZhentiActivity, and TagType
                        // 1 opens TestPointActivity with the real TagID; any other TagType does
                        // nothing.
                        if (products.TagType == 0) {
                            if (!products.IsExpired) {
                                Intent intent = new Intent(AppUtils.getAppContext(), ZhentiActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("typeid", 1);
                                intent.putExtra("id", products.SysClassId);
                                intent.putExtra("TagID", products.TagID + "");
                                intent.putExtra("type", products.TagName);
                                intent.putExtra("title", products.Title);
                                activity.startActivity(intent);

                            } else {
                                toast.showToast("商品已过期");
                            }
                        } else if (products.TagType == 1) {
                            if (!products.IsExpired) {
                                Intent intent = new Intent(AppUtils.getAppContext(), TestPointActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("typeid", 1);
                                intent.putExtra("ProductsId", products.SysClassId);
                                intent.putExtra("TagID", products.TagID + "");
                                intent.putExtra("mode", products.TagName);
                                intent.putExtra("title", products.Title);
                                activity.startActivity(intent);
                            } else {
                                toast.showToast("商品已过期");
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });

        //升级版型
        holder.currency_banci.setOnClickListener(new View.OnClickListener() {
            // Opens UpGradeClassActivity with ProductsId and OrderNumber. There is no expiry check
            // here, just as the rule that shows this button has none.
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("升级版型");
                Intent intent = new Intent(activity, UpGradeClassActivity.class);
                intent.putExtra("productsID", products.ProductsId);        //  商品ID
                intent.putExtra("OrderNumber", products.OrderNumber);
                DebugLog.logInfo("订单编号：：" + products.OrderNumber);
                activity.startActivity(intent);
            }
        });
        // The listener is installed for every listType, but it acts only when listType is 1,
        // opening the order detail screen for this OrderNumber.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listType == 1) {
                    try {
                        Intent intent = new Intent(activity, MyDindanDetailsRcyActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("OrderNumber", products.OrderNumber);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

}
