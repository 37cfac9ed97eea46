/*
 * Shows a user's orders as a list: each row picks its status text and visible buttons from the
 * order's type and status, and lists the order's products through a nested OrderCurrencyAdapter.
 * Crowdfunding orders (OrderType 2) show a progress bar, the amount raised and the supporter
 * count; all other orders show payment and refund states. Cancelling sends a form request through
 * HttpHelper, whose reply arrives on messageHandler; on success, a message with what=2 goes to the
 * callbackHandler that the owner passed in. Asking someone else to pay goes through
 * CrowdfundPayPresenter, which calls back through the CrowdfundView methods here;
 * onShareForProxyPay opens a share sheet.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.activity.Activity_Tuikuan_Apply;
import cn.miteren.activity.Activity_WebView;
import cn.miteren.activity.MyDindanDetailsActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.bean.ClassCodeBean;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.bean.ZhongChouZHifuBean;
import cn.miteren.bean.ZhongChouZHifuFaQiBean;
import cn.miteren.retrofit.crowdfund.CrowdfundPayPresenter;
import cn.miteren.retrofit.mvp.view.crowdfund.CrowdfundView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ListViewOnMeasure;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class OrderAdapter extends BaseAdapter implements CrowdfundView
{

	private Activity activity;
	private List<MyOrderZikaoBean.Data> orders;
	private CustomToast toast;
	private LoadingDialog loadingDialog;
	/**
	 * Tags the cancel request sent by HttpHelper, so that messageHandler can match its reply in
	 * the switch.
	 */
	private static final int cancelOrderWhat = 1;
	/**
	 * Holds only the most recently built nested adapter, because every getView call replaces it;
	 * each row's product list keeps its own adapter.
	 */
	private OrderCurrencyAdapter productAdapter;
	private CrowdfundPayPresenter orderRepository;

	/**
	 * Picks the last argument given to OrderCurrencyAdapter: modes 1 and 3 pass 1, modes 2 and 4
	 * pass 2.
	 */
	int mode;

	/**
	 * Attaches this adapter to the presenter as its view, so the presenter's results come back
	 * through the CrowdfundView methods below; callbackHandler later receives what=2 after a
	 * successful cancel.
	 */
	public OrderAdapter(Activity activity, Handler callbackHandler, int mode)
	{
		this.mode = mode;
		this.activity = activity;
		this.callbackHandler = callbackHandler;
		toast = new CustomToast(activity);
		loadingDialog = new LoadingDialog(activity);
		orderRepository = new CrowdfundPayPresenter();
		orderRepository.attachView(this);

	}

	/**
	 * Replaces both the list and the mode without redrawing anything; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setOrders(List<MyOrderZikaoBean.Data> orders, int mode)
	{
		this.mode = mode;
		this.orders = orders;
	}

	@Override
	public int getCount()
	{
		// A null or empty list gives zero rows, so getView is never reached without orders.
		return orders != null && orders.size() > 0 ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// With no orders this returns the boxed Integer 0 instead of an order, so anyone casting
		// the result to MyOrderZikaoBean.Data should check getCount first.
		return orders != null && orders.size() > 0 ? orders.get(position) : 0;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{

		OrderViewHolder holder;
		// On first use the row is inflated and its views are cached in an OrderViewHolder stored
		// in the tag; a recycled row reuses that holder.
		if (view == null)
		{
			holder = new OrderViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.item_zikaoall, null);
			holder.productList = (ListViewOnMeasure) view.findViewById(R.id.itemlv_zikao);
			holder.createTimeText = (TextView) view.findViewById(R.id.aoall_zikCreateTime);
			holder.statusText = (TextView) view.findViewById(R.id.zikaoall_order);
			holder.infoText = (TextView) view.findViewById(R.id.zikao_allinfor);
			holder.payButton = (TextView) view.findViewById(R.id.zikaoall_gofukuan);
			holder.deleteButton = (TextView) view.findViewById(R.id.zikaoall_orderdeldct);
			holder.contactButton = (TextView) view.findViewById(R.id.zikaoall_lianxi);
			holder.container = (LinearLayout) view.findViewById(R.id.ll_zikaoall);
			holder.replyText = (TextView) view.findViewById(R.id.zikaoall_huifu);

			// 倒计时
			holder.countdownText = (TextView) view.findViewById(R.id.zikaoall_jishi);
			holder.refundButton = (TextView) view.findViewById(R.id.zikaoall_tuikuan);

			holder.supplementButton = (TextView) view.findViewById(R.id.zhongchou_bujiao);
			holder.findPeopleButton = (TextView) view.findViewById(R.id.zhongchou_zhaoren);

			holder.progressContainer = (LinearLayout) view.findViewById(R.id.ll_zhongchou_bar);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.zhongchou_bar);
			holder.moreText = (TextView) view.findViewById(R.id.zhongchou_morey);
			holder.peopleText = (TextView) view.findViewById(R.id.zhongchou_pople);

			holder.payOthersButton = (TextView) view.findViewById(R.id.zikaoall_daifu);

			view.setTag(holder);
		} else
		{
			holder = (OrderViewHolder) view.getTag();
		}
		// Hidden first because a recycled row may still show it from a cancelled order; only the
		// cancelled branch below shows it again.
		holder.replyText.setVisibility(View.GONE);

		// OrderType 2 takes the crowdfunding layout; every other type takes the regular order
		// layout.
		if (orders.get(position).OrderType == 2)
		{
			holder.payButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.replyText.setVisibility(View.GONE);
			holder.refundButton.setVisibility(View.GONE);
			holder.countdownText.setVisibility(View.GONE);

			holder.payOthersButton.setVisibility(View.GONE);
			// The payment and refund controls are hidden before the progress area is shown, so
			// nothing left over from a regular order shows on a recycled row.
			holder.progressContainer.setVisibility(View.VISIBLE);

			holder.createTimeText.setText(orders.get(position).CreateTime);
			// The cast drops the fraction, so a Progress of 66.9 shows as 66.
			holder.progressBar.setProgress((int) orders.get(position).Progress);
			// Html.fromHtml colours only the raised amount, inside the surrounding text.
			holder.moreText.setText(Html.fromHtml("已筹到<font color=#FF6700>" + orders.get(position).Funded + "</font>元"));
			holder.peopleText.setText("共" + orders.get(position).SupportCount + "人支持");
			 // Both crowdfunding buttons start hidden; FundStatus 1 (in progress) shows both plus
			 // the countdown with CancelTime, 3 (terminated) shows only the top-up button, and 2
			 // (completed) shows neither.
			 holder.supplementButton.setVisibility(View.GONE);
			 holder.findPeopleButton.setVisibility(View.GONE);

			// 状态 ,1、众筹中，2、成功，3、失败

			if (orders.get(position).FundStatus == 1)
			{
				holder.statusText.setText("众筹中");
				// 用东计时按钮取消时间
				holder.countdownText.setVisibility(View.VISIBLE);
				holder.countdownText.setText(orders.get(position).CancelTime);

				holder.supplementButton.setVisibility(View.VISIBLE);
				holder.findPeopleButton.setVisibility(View.VISIBLE);

			} else if (orders.get(position).FundStatus == 2)
			{
				holder.statusText.setText("已完成");

			} else if (orders.get(position).FundStatus == 3)
			{
				holder.statusText.setText("已终止");
				holder.supplementButton.setVisibility(View.VISIBLE);
			}

			// Builds a line from the product count, the total price and the shipping part of it,
			// so 3 products, a total of 120 and shipping of 10 read as 3 items totalling ¥120
			// including 10 yuan shipping.
			holder.infoText.setText("共" + orders.get(position).ProductsCount + "个商品，合计¥" + orders.get(position).ProductsPrice + "（含" + orders.get(position).SysExpressPrice + "元运费）");

			// Builds a fresh nested adapter each time the row is shown; the third argument is
			// always 1, and the fourth comes from mode.
			if (mode == 1)
			{
				productAdapter = new OrderCurrencyAdapter(activity, orders.get(position).Products, 1, 1);
				productAdapter.setStatus(orders.get(position).OrderType);
				holder.productList.setAdapter(productAdapter);
			} else if (mode == 2)
			{
				productAdapter = new OrderCurrencyAdapter(activity, orders.get(position).Products, 1, 2);
				productAdapter.setStatus(orders.get(position).OrderType);
				holder.productList.setAdapter(productAdapter);
			} else if (mode == 3)
			{
				productAdapter = new OrderCurrencyAdapter(activity, orders.get(position).Products, 1, 1);
				productAdapter.setStatus(orders.get(position).OrderType);
				holder.productList.setAdapter(productAdapter);
			} else if (mode == 4)
			{
				productAdapter = new OrderCurrencyAdapter(activity, orders.get(position).Products, 1, 2);
				productAdapter.setStatus(orders.get(position).OrderType);
				holder.productList.setAdapter(productAdapter);
			}
		} else
		{
			// Every action view is hidden first and the status branches below show only the ones
			// that apply, because a recycled row keeps the visibility of the order it showed
			// before.
			holder.createTimeText.setText(orders.get(position).CreateTime);
			holder.contactButton.setVisibility(View.GONE);
			holder.refundButton.setVisibility(View.GONE);

			holder.payOthersButton.setVisibility(View.GONE);
			holder.payButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.contactButton.setVisibility(View.GONE);
			holder.countdownText.setVisibility(View.GONE);
			holder.progressContainer.setVisibility(View.GONE);
			holder.supplementButton.setVisibility(View.GONE);
			holder.findPeopleButton.setVisibility(View.GONE);

			// 订单状态：0待付款，1已付款，2已取消
			if (orders.get(position).OrderStatus == 0)
			{

				// Awaiting payment: shows the pay and cancel buttons and the countdown text from
				// CancelTime.
				holder.statusText.setText("待付款");
				holder.payButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.countdownText.setVisibility(View.VISIBLE);
				holder.countdownText.setText(orders.get(position).CancelTime);

				// When DebugLog.infoLevel is 1 the pay-for-others button stays hidden; otherwise
				// it shows only when the order has SupportOthersPay set to 1.
				if (DebugLog.infoLevel == 1)
				{
					holder.payOthersButton.setVisibility(View.GONE);
				} else
				{

					if (orders.get(position).SupportOthersPay == 1)
					{
						holder.payOthersButton.setVisibility(View.VISIBLE);

					}
				}

			} else if (orders.get(position).OrderStatus == 1)
			{

				// ReFundStatus 0 reads as refund under review, 1 as refunded, and 2, 3 or 4 as
				// paid; any other value leaves statusText as the recycled row had it. Only 3 also
				// shows the refund button.
				if (orders.get(position).ReFundStatus == 0)
				{
					holder.statusText.setText("退款审核中");
				}
				if (orders.get(position).ReFundStatus == 1)
				{
					holder.statusText.setText("退款成功");
				}
				if (orders.get(position).ReFundStatus == 2 || orders.get(position).ReFundStatus == 3 || orders.get(position).ReFundStatus == 4)
				{
					holder.statusText.setText("已付款");
				}

				if (orders.get(position).ReFundStatus == 3)
				{
					holder.refundButton.setVisibility(View.VISIBLE);
				}

			} else if (orders.get(position).OrderStatus == 2)
			{
				// Cancelled: shows replyText, whose click calls cancelOrder with flag 1.
				holder.statusText.setText("已取消");
				holder.replyText.setVisibility(View.VISIBLE);
			}

			holder.infoText.setText("共" + orders.get(position).ProductsCount + "个商品，合计¥" + orders.get(position).ProductsPrice + "（含" + orders.get(position).SysExpressPrice + "元运费）");
			if (mode == 1)
			{
				productAdapter = new OrderCurrencyAdapter(activity, orders.get(position).Products, 1, 1);
				productAdapter.setStatus(orders.get(position).OrderType);
				holder.productList.setAdapter(productAdapter);
			} else if (mode == 2)
			{
				productAdapter = new OrderCurrencyAdapter(activity, orders.get(position).Products, 1, 2);
				productAdapter.setStatus(orders.get(position).OrderType);
				holder.productList.setAdapter(productAdapter);
			} else if (mode == 3)
			{
				productAdapter = new OrderCurrencyAdapter(activity, orders.get(position).Products, 1, 1);
				productAdapter.setStatus(orders.get(position).OrderType);
				holder.productList.setAdapter(productAdapter);
			}
		}
		// 联系我们
		holder.contactButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The customer-service URL is read from preferences at click time and is empty if
				// none was saved; FLAG_ACTIVITY_NEW_TASK is added because the intent is built with
				// the application context.
				Intent i = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
				String CCUrl = (String) SpUtils.get(AppUtils.getAppContext(), "CCUrl", "");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("title", "联系客服");
				i.putExtra("url", CCUrl);
				activity.startActivity(i);
			}
		});

		holder.replyText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Every listener captures position and reads orders only when clicked, so after
				// setOrders swaps the list, a click before the row is redrawn uses the new list's
				// order at that position.
				cancelOrder(orders.get(position).OrderNumber, 1);
			}
		});

		holder.refundButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(AppUtils.getAppContext(), Activity_Tuikuan_Apply.class);
				mIntent.putExtra("OrderNumber", orders.get(position).OrderNumber);
				activity.startActivity(mIntent);

			}
		});

		// 取消订单
		holder.deleteButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DebugLog.logInfo("取消订单");
				// Flag 0 sends no Flag field, while the replyText click above (flag 1) adds
				// Flag=1.
				cancelOrder(orders.get(position).OrderNumber, 0);
			}
		});

		// 去付款
		holder.payButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				DebugLog.logInfo("去付款" + mode);
				Intent intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
				intent.putExtra("OrderNumber", orders.get(position).OrderNumber);
				// The price is turned into a string for the extra; the top-up button below opens
				// the same screen with the same two extras.
				intent.putExtra("money", orders.get(position).ProductsPrice + "");
				activity.startActivity(intent);

			}
		});
		// 、详情
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DebugLog.logInfo("详情页" + mode);
				// A tap anywhere else on the row opens the order's details by its OrderNumber.
				Intent mIntent = new Intent(activity, MyDindanDetailsActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("OrderNumber", orders.get(position).OrderNumber);
				activity.startActivity(mIntent);
			}
		});

		// 补余款

		holder.supplementButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

				DebugLog.logInfo("补余款" + mode);
				Intent intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
				intent.putExtra("OrderNumber", orders.get(position).OrderNumber);
				intent.putExtra("money", orders.get(position).ProductsPrice + "");
				activity.startActivity(intent);

			}
		});

		// 找人

		holder.findPeopleButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				DebugLog.logInfo("找人众筹OrderNumber" + orders.get(position).ProjectId);

				// The share link is built from the subject id and app sign, and Constants.Mode26
				// is passed with the order's ProjectId; onShareForProxyPay makes the same call
				// with Mode27.
				AppUtils.shareByType(activity, "给你分享个不错的应用", "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习课程，和我一起来听课吧！", UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign(), new UMShareListener()
				{

					@Override
					public void onResult(SHARE_MEDIA platform)
					{
						DebugLog.logInfo("分享成功");
						toast.showToast("分享成功");
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t)
					{
						toast.showToast("分享失败");
					}

					@Override
					public void onCancel(SHARE_MEDIA platform)
					{
						toast.showToast("分享取消");
					}
				}, Constants.Mode26, new String[] { orders.get(position).ProjectId });

			}
		});

		holder.payOthersButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Asks the presenter to start the request with "2" and three empty strings; its
				// result comes back through this class's CrowdfundView methods.
				orderRepository.startCrowdfund(orders.get(position).OrderNumber, "2", "", "", "");


			}
		});
		return view;
	}

	/**
	 * Caches one order row's views; its fields are filled once, when getView inflates a new row.
	 */
	class OrderViewHolder
	{
		private ListViewOnMeasure productList;
		private TextView createTimeText;
		private TextView statusText;
		private TextView infoText;
		private TextView payButton;
		private TextView deleteButton;
		private TextView contactButton;

		private LinearLayout container;

		private TextView replyText;

		// 倒计时
		private TextView countdownText;

		private TextView refundButton;

		// 众筹
		private TextView supplementButton;
		private TextView findPeopleButton;

		// 众筹进度条
		private LinearLayout progressContainer;
		private ProgressBar progressBar;
		private TextView moreText;
		// 几个人支持众筹；
		private TextView peopleText;

		private TextView payOthersButton;

	}

	// 取消订单
	private void cancelOrder(String orderNumber, int flag)
	{
		// The loading dialog shown here is dismissed in messageHandler when the reply arrives.
		loadingDialog.showLoading(R.string.msg_load_ing);
		String url = UrlConfig.apiAppUrl + "order.ashx";
		com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
		// The form holds t, an optional Flag=1, the username saved in preferences (empty if none)
		// and the order number; HttpHelper posts it and passes the reply to messageHandler tagged
		// with cancelOrderWhat.
		params.add("t", "cannel");
		if (flag ==1) {
			params.add("Flag", "1");
		}
		params.add("username", (String) SpUtils.get(AppUtils.getAppContext(), "username", ""));
		params.add("ordernum", orderNumber);
		new HttpHelper(activity, messageHandler, url, cancelOrderWhat).postJsonWithBody(params.build());
	}

	/**
	 * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * builds the adapter; the UI work it does therefore expects the adapter to be built on the
	 * main thread.
	 */
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case cancelOrderWhat:// 取消
				// Dismissed before parsing, so the dialog closes even if the reply cannot be read.
				loadingDialog.dismissSafely();
				String json = (String) msg.obj;
				DebugLog.logInfo("取消订单：" + json);
				try
				{
					// A State of 1 counts as success; any exception while parsing or handling the
					// reply is caught and ignored, so no toast appears and no message is sent to
					// callbackHandler.
					ClassCodeBean cancelOrderBean = new Gson().fromJson(json, ClassCodeBean.class);
					if (cancelOrderBean.State == 1)
					{
						DebugLog.logInfo("取消陈功飞");
						toast.showToast(cancelOrderBean.Message);
						Message message = Message.obtain();
						// The owner's handler receives what=2 after a successful cancel;
						// refreshing the list is left to it.
						message.what = 2;
						callbackHandler.sendMessage(message);
					} else
					{
						toast.showToast(cancelOrderBean.Message);
						DebugLog.logInfo(cancelOrderBean.Message);
					}

				} catch (Exception e)
				{

				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Set in the constructor and used only after a successful cancel.
	 */
	Handler callbackHandler;

	/**
	 * showLoading shows the loading dialog and hideLoading dismisses it.
	 */
	@Override
	public void showLoading()
	{
		AppUtils.showDialog(loadingDialog);
	}

	@Override
	public void hideLoading()
	{

		AppUtils.dismissDialog(loadingDialog);
	}

	@Override
	public void showToast(String message)
	{
		toast.showToast(message);
	}

	/**
	 * Status changes from the presenter are ignored here.
	 */
	@Override
	public void onStatusChanged(int status)
	{

	}

	@Override
	public void onShareForProxyPay(ZhongChouZHifuFaQiBean entity)
	{
		// ResultCode 0 opens the share sheet with the ProjectId from entity.Data; any other code
		// shows the server's Message, and the + "" turns a null message into the text "null".
		if (entity.ResultCode == 0)
		{
			DebugLog.logInfo("找人代付OrderNumber" + entity.Data.ProjectId);
			AppUtils.shareByType(activity, "给你分享个不错的应用", "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习课程，和我一起来听课吧！", UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign(), new UMShareListener()
			{

				@Override
				public void onResult(SHARE_MEDIA platform)
				{
					DebugLog.logInfo("分享成功");
					toast.showToast("分享成功");
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t)
				{
					toast.showToast("分享失败");
				}

				@Override
				public void onCancel(SHARE_MEDIA platform)
				{
					toast.showToast("分享取消");
				}
			}, Constants.Mode27, new String[] { entity.Data.ProjectId });

		} else
			toast.showToast(entity.Message + "");

	}

	@Override
	public void onZhongChouPayResult(ZhongChouZHifuBean data)
	{

	}
}
