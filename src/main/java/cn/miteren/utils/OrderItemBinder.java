/*
 * Decides, for one order row, which action buttons in a ViewHolder are visible and connects each
 * button and the whole row to the screen it opens. The constructor reads products.get(position)
 * and, only when managerType is 1 and OrderStatus is 1, switches actionLayout, divider and single
 * buttons to VISIBLE according to ProductsType, expiry, comment state, the upgrade flag and
 * ExpiresType. It never sets a single button back to GONE, so a button's starting visibility comes
 * from the holder. Whatever the visibility outcome, it then calls setupClickListeners. Those
 * listeners read the list entry again on each click, so they act on its state at click time.
 * pageType decides whether the row opens order details and what the OrderBuyActivity renewal
 * intent carries.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.GaoPinActivity;
import cn.miteren.activity.MyDindanDetailsActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.activity.TestPointActivity;
import cn.miteren.activity.TestPointDetailActivity;
import cn.miteren.activity.UpGradeClassActivity;
import cn.miteren.activity.YatiLookDetailActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.activity.ZhentiActivity;
import cn.miteren.bean.MyOrderZikaoBean;

import java.util.List;

/**
 * 订单列表项绑定工具类
 */
public class OrderItemBinder {
    private Activity activity;
    private View rootView;
    /**
     * Listeners index this list with position on every click instead of keeping the entry, so the
     * position must still be valid when a button is tapped.
     */
    private List<MyOrderZikaoBean.Data.Products> products;
    private int position;
    private int mode;
    /**
     * Used only to show the expired-product message from the click handlers.
     */
    private CustomToast callback;

    /**
     * exchangeButton, detailButton, commentButton, questionButton and upgradeButton must be
     * non-null, since setupClickListeners sets a listener on each; the constructor also uses
     * actionLayout and divider when the order is paid.
     */
    public static class ViewHolder {
        public TextView statusText;
        public ImageView iconView;
        public TextView titleText;
        public TextView countText;
        public TextView dateText;
        public RelativeLayout actionLayout;
        public View divider;
        public TextView exchangeButton;
        public TextView expireText;
        public TextView detailButton;
        public TextView commentButton;
        public TextView questionButton;
        public TextView upgradeButton;
    }

    /**
     * pageStyle is only stored; pageType is passed on to the click handlers; managerType gates all
     * visibility changes.
     */
    public OrderItemBinder(Activity activity, List<MyOrderZikaoBean.Data.Products> products, int position,
                          ViewHolder holder, View rootView, int pageType, int managerType, int pageStyle) {
        this.activity = activity;
        this.callback = new CustomToast(activity);
        this.products = products;
        this.position = position;
        this.mode = pageStyle;
        this.rootView = rootView;

        // With any managerType other than 1 or any OrderStatus other than 1 the holder is left as
        // it is and only the listeners are attached.
        if (managerType == 1) {
            if (products.get(position).OrderStatus == 1) {
                // Types 17, 20 and 21 show the study button only when the AppUtils auditing flag
                // is 0 and the product has not expired.
                if (products.get(position).ProductsType == 20 || products.get(position).ProductsType == 21 ||
                        products.get(position).ProductsType == 17) {
                    if (AppUtils.getHuaweiAuditing() == 0) {
                        if (!products.get(position).IsExpired) {
                            holder.actionLayout.setVisibility(View.VISIBLE);
                            holder.divider.setVisibility(View.VISIBLE);
                            holder.detailButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // No later block in this constructor matches type 3 or 5, so the action area stays
                // hidden for them.
                if (products.get(position).ProductsType == 3 || products.get(position).ProductsType == 5) {
                    holder.actionLayout.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }

                // For types 1 and 6 to 9 the study button needs an unexpired product, while the
                // comment button depends only on IsComment, so an expired but uncommented product
                // still shows the action area.
                if (products.get(position).ProductsType == 1 || products.get(position).ProductsType == 6 ||
                        products.get(position).ProductsType == 7 || products.get(position).ProductsType == 8 ||
                        products.get(position).ProductsType == 9) {
                    if (!products.get(position).IsExpired) {
                        // Type 9 is left out here, so its study button keeps whatever text the
                        // layout gave it.
                        if (products.get(position).ProductsType == 1 || products.get(position).ProductsType == 6 ||
                                products.get(position).ProductsType == 7 || products.get(position).ProductsType == 8) {
                            holder.detailButton.setText("查看详情");
                        }
                        holder.actionLayout.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.detailButton.setVisibility(View.VISIBLE);
                    }
                    if (!products.get(position).IsComment) {
                        holder.commentButton.setVisibility(View.VISIBLE);
                        holder.actionLayout.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }

                // Types 18 and 19 need no auditing check; when clicked they go through
                // startTargetPage.
                if (products.get(position).ProductsType == 18 || products.get(position).ProductsType == 19) {
                    if (!products.get(position).IsExpired) {
                        holder.actionLayout.setVisibility(View.VISIBLE);
                        holder.detailButton.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }

                // 升级版型
                if ((products.get(position).ProductsType == 6) && products.get(position).IsUpGrade == 1) {
                    holder.actionLayout.setVisibility(View.VISIBLE);
                    holder.upgradeButton.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // 题库模块
                if (products.get(position).ProductsType == 10 || products.get(position).ProductsType == 11 ||
                        products.get(position).ProductsType == 12 || products.get(position).ProductsType == 13 ||
                        products.get(position).ProductsType == 14 || products.get(position).ProductsType == 15 ||
                        products.get(position).ProductsType == 16) {
                    if (products.get(position).ProductsType == 16) {
                        if (AppUtils.getHuaweiAuditing() == 0) {
                            if (!products.get(position).IsExpired) {
                                holder.actionLayout.setVisibility(View.VISIBLE);
                                holder.questionButton.setVisibility(View.VISIBLE);
                                holder.divider.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (!products.get(position).IsExpired) {
                            holder.actionLayout.setVisibility(View.VISIBLE);
                            holder.questionButton.setVisibility(View.VISIBLE);
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // 续费显示
                if (products.get(position).OrderStatus == 1 && (products.get(position).ProductsType == 9 ||
                        products.get(position).ProductsType == 11 || products.get(position).ProductsType == 12 ||
                        products.get(position).ProductsType == 13 || products.get(position).ProductsType == 14 ||
                        products.get(position).ProductsType == 15) &&
                        (products.get(position).ExpiresType == 2 ||
                                products.get(position).ExpiresType == 3)) {
                    holder.actionLayout.setVisibility(View.VISIBLE);
                    holder.exchangeButton.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // 压密的课
                try {
                    // If FileUrl is null, trim() throws a NullPointerException; the catch below
                    // swallows it and the study button stays as it was.
                    if (products.get(position).OrderStatus == 1 && products.get(position).ProductsType == 22 &&
                            !products.get(position).IsExpired && !TextUtils.isEmpty(products.get(position).FileUrl.trim())) {
                        holder.detailButton.setVisibility(View.VISIBLE);
                        holder.actionLayout.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        }

        // 设置点击事件
        setupClickListeners(holder, pageType);
    }

    /**
     * Every handler dispatches on ProductsType itself, so one shared button such as detailButton
     * opens a different screen per type.
     */
    private void setupClickListeners(final ViewHolder holder, final int pageType) {
        // 续费点击
        holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("续费固定天数：" + products.get(position).ExpiresType + ",,状态：" + products.get(position).ProductsType);
                // ExpiresType 2 opens OrderBuyActivity with request code 100, so the hosting
                // activity's onActivityResult receives the outcome.
                if (products.get(position).ExpiresType == 2) {
                    Intent intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                    intent.putExtra("OrderNumber", products.get(position).OrderNumber);
                    // The empty-string prefix turns the price into a String extra.
                    intent.putExtra("money", "" + products.get(position).Price);
                    // Only pageType 2 sends isTurnToDetail, as false; other page types send no
                    // such extra.
                    if (pageType == 2) {
                        intent.putExtra("isTurnToDetail", false);
                    }
                    activity.startActivityForResult(intent, 100);
                }

                // ExpiresType 3 opens EstimateBuyActivity with type-specific extras. Example: for
                // type 11 it sends SysClassId as id, type "2", DifficultType 2, and the title with
                // the frequent-error suffix. A type not listed below starts the activity with no
                // extras.
                if (products.get(position).ExpiresType == 3) {
                    Intent intent = new Intent(activity, EstimateBuyActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is set on this intent even though it is started from
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (products.get(position).ProductsType == 9) {
                        intent.putExtra("id", products.get(position).ProductsId);
                        intent.putExtra("SysClassId", products.get(position).SysClassId);
                        intent.putExtra("title", products.get(position).Title);
                    }
                    if (products.get(position).ProductsType == 11) {
                        intent.putExtra("id", products.get(position).SysClassId);
                        intent.putExtra("type", "2");
                        intent.putExtra("DifficultType", 2);
                        intent.putExtra("title", products.get(position).Title + "  高频易错");
                    }
                    if (products.get(position).ProductsType == 12 || products.get(position).ProductsType == 13) {
                        intent.putExtra("id", products.get(position).ProductsId);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", products.get(position).Title + "  考点练习");
                    }
                    if (products.get(position).ProductsType == 14) {
                        intent.putExtra("id", products.get(position).SysClassId);
                        intent.putExtra("type", "2");
                        intent.putExtra("DifficultType", 1);
                        intent.putExtra("title", products.get(position).Title + "  高频考点");
                    }
                    if (products.get(position).ProductsType == 15) {
                        intent.putExtra("type", "2");
                        intent.putExtra("id", products.get(position).SysClassId);
                        intent.putExtra("TagID", products.get(position).TagID + "");
                        intent.putExtra("title", products.get(position).Title + "  " + products.get(position).TagName);
                    }
                    activity.startActivity(intent);
                }
            }
        });

        // 去学习点击
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("去学习" + products.get(position).ProductsType + ";;appType1是自考:0");
                // Each type check sits in its own try block, so an exception in one is swallowed
                // and the remaining checks still run. The checked type sets are disjoint, so at
                // most one block acts per click.
                try {
                    if (products.get(position).ProductsType == 18 || products.get(position).ProductsType == 19) {
                        if (!products.get(position).IsExpired) {
                            AppUtils.startTargetPage(AppUtils.getAppContext(), "", "5", "1", "", products.get(position).ProductsId, null, true);
                        } else {
                            callback.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (products.get(position).ProductsType == 1 || products.get(position).ProductsType == 6 ||
                            products.get(position).ProductsType == 7 || products.get(position).ProductsType == 8) {
                        if (!products.get(position).IsExpired) {
                            // When the auditing flag is 1 the course opens through
                            // startTargetPage, as for types 18 and 19; otherwise AppStatusChecker
                            // receives the detail URL, type, tag name and id.
                            if (AppUtils.getHuaweiAuditing() == 1) {
                                AppUtils.startTargetPage(AppUtils.getAppContext(), "", "5", "1", "", products.get(position).ProductsId, null, true);
                            } else {
                                new AppStatusChecker(activity, products.get(position).ProductsDetailUrl, products.get(position).ProductsType, products.get(position).TagName, products.get(position).ProductsId)
                                        .checkExamOrApp(products.get(position).ProductsId);
                            }
                        } else {
                            callback.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // Type 9 opens the chapter screen with ProductsId as id and SysClassId as
                    // SubjectID.
                    if (products.get(position).ProductsType == 9) {
                        if (!products.get(position).IsExpired) {
                            Intent intent = new Intent(AppUtils.getAppContext(), ZhangJieDetailActivity.class);
                            intent.putExtra("id", products.get(position).ProductsId);
                            DebugLog.logInfo("SubjectID:" + products.get(position).SysClassId);
                            intent.putExtra("SubjectID", products.get(position).SysClassId);
                            activity.startActivity(intent);
                        } else {
                            callback.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // This block has no expiry check; the constructor shows the study button for
                    // type 22 only when the product is unexpired and FileUrl is non-empty.
                    if (products.get(position).ProductsType == 22) {
                        DebugLog.logInfo("压密的去学习：" + products.get(position).FileUrl);
                        Intent intent = new Intent(activity, YatiLookDetailActivity.class);
                        intent.putExtra("downloadUrl", products.get(position).FileUrl);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                }
                // This block has no try block and no expiry check; the constructor shows the
                // button for these types only when the auditing flag is 0 and the product has not
                // expired.
                if (products.get(position).ProductsType == 20 || products.get(position).ProductsType == 21 ||
                        products.get(position).ProductsType == 17) {
                    new AppStatusChecker(activity, products.get(position).ProductsDetailUrl, products.get(position).ProductsType, products.get(position).TagName, products.get(position).ProductsId)
                            .checkExamOrApp(products.get(position).ProductsId);
                }
            }
        });

        // 去评价点击
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("去评价");
                // This handler only constructs CommentStarLoader with the product id and type; the
                // comment button is made visible only for uncommented products of types 1 and 6 to
                // 9.
                new CommentStarLoader(activity, products.get(position).ProductsId, products.get(position).ProductsType);
            }
        });

        // 去答题点击
        holder.questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("去答题" + products.get(position).ProductsType);
                try {
                    // Type 16 sends SysClassId under the ProductsId key, an empty TagID, and
                    // TagName as mode.
                    if (products.get(position).ProductsType == 16) {
                        if (!products.get(position).IsExpired) {
                            Intent intent = new Intent(AppUtils.getAppContext(), TestPointActivity.class);
                            intent.putExtra("typeid", 1);
                            intent.putExtra("ProductsId", products.get(position).SysClassId);
                            intent.putExtra("TagID", "");
                            intent.putExtra("mode", products.get(position).TagName);
                            intent.putExtra("title", products.get(position).Title);
                            activity.startActivity(intent);
                        } else {
                            callback.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (products.get(position).ProductsType == 12 || products.get(position).ProductsType == 13) {
                        if (!products.get(position).IsExpired) {
                            Intent intent = new Intent(AppUtils.getAppContext(), TestPointDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", products.get(position).ProductsId);
                            intent.putExtra("typeid", 1);
                            intent.putExtra("SysClassId", products.get(position).SysClassId);
                            // isChapter is true only when ClassType is 6; any other class type
                            // sends false.
                            if (products.get(position).ClassType == 6) {
                                intent.putExtra("isChapter", true);
                            } else {
                                intent.putExtra("isChapter", false);
                            }
                            activity.startActivity(intent);
                        } else {
                            callback.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (products.get(position).ProductsType == 10) {
                        if (!products.get(position).IsExpired) {
                            Intent intent = new Intent(activity, TestDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", "");
                            intent.putExtra("TagID", products.get(position).TagID + "");
                            Bundle bundle = new Bundle();
                            // ProductsId travels in a Bundle through putSerializable and is merged
                            // into the intent's extras, unlike the plain putExtra calls elsewhere.
                            bundle.putSerializable("ProductsId", (products.get(position).ProductsId));
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            callback.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // Types 11 and 14 share GaoPinActivity and differ only in the title they pass;
                    // dindaType is always 2 from this screen.
                    if (products.get(position).ProductsType == 11 || products.get(position).ProductsType == 14) {
                        if (!products.get(position).IsExpired) {
                            Intent intent = new Intent(AppUtils.getAppContext(), GaoPinActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("SysClassId", products.get(position).SysClassId);
                            intent.putExtra("title", products.get(position).Title);
                            intent.putExtra("dindaType", 2);
                            activity.startActivity(intent);
                        } else {
                            callback.showToast("商品已过期");
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    if (products.get(position).ProductsType == 15) {
                        // TagType 0 opens the past-paper screen and TagType 1 opens the
                        // practice-point screen; any other TagType does nothing and shows no
                        // toast.
                        if (products.get(position).TagType == 0) {
                            if (!products.get(position).IsExpired) {
                                Intent intent = new Intent(AppUtils.getAppContext(), ZhentiActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("typeid", 1);
                                intent.putExtra("id", products.get(position).SysClassId);
                                intent.putExtra("TagID", products.get(position).TagID + "");
                                intent.putExtra("type", products.get(position).TagName);
                                intent.putExtra("title", products.get(position).Title);
                                activity.startActivity(intent);
                            } else {
                                callback.showToast("商品已过期");
                            }
                        } else if (products.get(position).TagType == 1) {
                            if (!products.get(position).IsExpired) {
                                Intent intent = new Intent(AppUtils.getAppContext(), TestPointActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("typeid", 1);
                                intent.putExtra("ProductsId", products.get(position).SysClassId);
                                intent.putExtra("TagID", products.get(position).TagID + "");
                                intent.putExtra("mode", products.get(position).TagName);
                                intent.putExtra("title", products.get(position).Title);
                                activity.startActivity(intent);
                            } else {
                                callback.showToast("商品已过期");
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // 升级版型点击
        holder.upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("升级版型");
                // Opens the upgrade screen with the product id and order number; there is no
                // expiry check because the constructor shows this button for type 6 whatever its
                // expiry.
                Intent intent = new Intent(activity, UpGradeClassActivity.class);
                intent.putExtra("productsID", products.get(position).ProductsId);
                intent.putExtra("OrderNumber", products.get(position).OrderNumber);
                DebugLog.logInfo("订单编号：：" + products.get(position).OrderNumber);
                activity.startActivity(intent);
            }
        });

        // 整个item点击
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pageType 1 opens the order details; for other values a tap on the row does
                // nothing.
                if (pageType == 1) {
                    try {
                        Intent intent = new Intent(activity, MyDindanDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("OrderNumber", products.get(position).OrderNumber);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
