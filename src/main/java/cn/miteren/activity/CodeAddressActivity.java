/*
 * Collects a shipping address before a class code is activated. initViews reads the
 * BKProductsList.Data passed by the caller. initListeners binds the views, loads the area picker,
 * prefills the form from the user's saved address, and turns its AreaPath into display text with
 * getAreaName. It also lists the products when there are any. Confirm validates the fields and
 * calls saveAddress. onSubmitResult returns result code 100 on State 1, which the calling screen
 * uses to go on with activation. areaId is shared by the picker callback, the prefill and the
 * submit.
 */
package cn.miteren.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.adapter.CodeAddressShopAdapter;
import cn.miteren.bean.BKProductsList;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.UserCommitOrderBean;
import cn.miteren.interf.OnSelectTextClick;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.presenter3.CartPresenter;
import cn.miteren.retrofit.presenter3.OrderContract;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.view.SelectZonePopup;

import java.util.List;

public class CodeAddressActivity extends BaseActivity implements OrderContract.CartView {


    TitleBar titleBar;
    @BindView(R.id.imageview_title_back)
    ImageView imageviewTitleBack;
    @BindView(R.id.codeaddre_recycle)
    RecyclerView codeaddreRecycle;
    @BindView(R.id.codeaddre_shouhuo)
    TextView codeaddreShouhuo;
    @BindView(R.id.codeaddre_dizhi)
    EditText codeaddreDizhi;
    @BindView(R.id.codeaddre_name)
    EditText codeaddreName;
    @BindView(R.id.codeaddre_phone)
    EditText codeaddrePhone;
    @BindView(R.id.codeaddre_youbian)
    EditText codeaddreYoubian;
    @BindView(R.id.codeaddre_ok)
    Button codeaddreOk;
    CodeAddressShopAdapter shopAdapter;
    // 弹框选择的地址
    private SelectZonePopup areaPicker;
    /**
     * Null when the intent carries no "BKProductsList" extra; initListeners then hides the product
     * list and leaves the form empty.
     */
    private BKProductsList.Data orderData;
    private CartPresenter presenter;

    //地区的ID
    private String areaId;
    //详细地址
    String detailAddress;
    //收件人
    String consignee;
    //电话
    String phone;
    //邮编
    String postcode;
    /**
     * The text shown in the area field; it is only used to check that an area was chosen and is
     * not sent.
     */
    String region;
    @BindView(R.id.llcodeaddre_recycle)
    LinearLayout llcodeaddreRecycle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_codeaddress;
    }

    @OnClick({R.id.codeaddre_shouhuo, R.id.codeaddre_ok, R.id.imageview_title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.codeaddre_shouhuo:
                // The listener is set again on every open; each call replaces the previous one,
                // and it writes both the visible text and areaId.
                areaPicker.showAtAnchor(findViewById(R.id.codeaddre_title));
                areaPicker.setSelectListener(new OnSelectTextClick() {
                    @Override
                    public void onSelectText(String areaText, int districtId) {
                        codeaddreShouhuo.setText(areaText + "");
                        areaId = districtId + "";
                        DebugLog.logInfo("点击地址的Id:" + areaId);
                    }
                });
                break;
            case R.id.codeaddre_ok:
                region = codeaddreShouhuo.getText().toString().trim();
                detailAddress = codeaddreDizhi.getText().toString().trim();
                consignee = codeaddreName.getText().toString().trim();
                phone = codeaddrePhone.getText().toString().trim();
                postcode = codeaddreYoubian.getText().toString().trim();
                // Fields are checked in form order and only the first problem is reported; the
                // postcode is not required.
                if (TextUtils.isEmpty(region)) {
                    toastHelper.showToast("请输入完整的收货地区...");
                } else if (TextUtils.isEmpty(detailAddress)) {
                    toastHelper.showToast("请输入详细地址...");
                } else if (TextUtils.isEmpty(consignee)) {
                    toastHelper.showToast("请输入收件人姓名...");
                } else if (TextUtils.isEmpty(phone)) {
                    toastHelper.showToast("请输入联系方式...");
                } else if (!AppUtils.isPhoneNumber(phone)) {
                    toastHelper.showToast("无效的手机号!");
                } else {
                    // The area is sent as areaId, not as the region text.
                    presenter.saveAddress(consignee, phone, detailAddress, areaId, postcode);
                }

                break;
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void initViews() {
        // initListeners reads orderData, so this must have run before initListeners for the
        // prefill and product list to appear.
        orderData = (BKProductsList.Data) getIntent().getSerializableExtra("BKProductsList");
    }

    @Override
    protected void initNetData() {

    }

    @Override
    public void initListeners() {
        // Must come before any bound view is touched below.
        ButterKnife.bind(this);
        titleBar = new TitleBar(this);
        titleBar.setTitle("激活码");
        titleBar.getBackButton();
        shopAdapter = new CodeAddressShopAdapter(this);
        codeaddreRecycle.setLayoutManager(new LinearLayoutManager(this));
        codeaddreRecycle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        codeaddreRecycle.setAdapter(shopAdapter);
        presenter = new CartPresenter();
        presenter.attachView(this);
        shopAdapter.setOnItemClickListener(new CodeAddressShopAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                DebugLog.logInfo("选择的位置：" + pos);
            }
        });
        // Created here so the area field's click handler always has a picker. Without AreaList
        // data it is left without area data.
        areaPicker = new SelectZonePopup(this);

        if (orderData != null) {

            if (orderData.AreaList != null && orderData.AreaList.size() > 0) {
                areaPicker.setAreaData(orderData.AreaList);
            }
            //赋值
            if (orderData.UserAddress != null) {//初始用户地址
                codeaddreDizhi.setText(orderData.UserAddress.Address);
                codeaddreName.setText(orderData.UserAddress.Consignee);
                codeaddrePhone.setText(orderData.UserAddress.Mobile);
                codeaddreYoubian.setText(orderData.UserAddress.Postcode);
                if (!TextUtils.isEmpty(orderData.UserAddress.AreaPath)) {
                    String[] areaArray;
                    try {
                        DebugLog.logInfo("AreaPath:" + orderData.UserAddress.AreaPath);
                        // AreaPath is a comma-separated list of ids from top level down. For
                        // "3,45,678", areaId becomes "678" and the field shows the names for 3, 45
                        // and 678 joined together.
                        areaArray = orderData.UserAddress.AreaPath.split(",");
                        DebugLog.logInfo("地址哈哈:" + getAreaName(orderData.AreaList, areaArray, 0));
                        // The debug log line above calls getAreaName before this assignment. If
                        // that call throws, neither areaId nor the area text is set.
                        areaId = areaArray[areaArray.length - 1];
                        DebugLog.logInfo("areaID::" + areaId);
                        codeaddreShouhuo.setText(getAreaName(orderData.AreaList, areaArray, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The product section is only visible when there is at least one product.
            if (orderData.ProductsList != null && orderData.ProductsList.size() > 0) {
                llcodeaddreRecycle.setVisibility(View.VISIBLE);
                shopAdapter.setProducts(orderData.ProductsList);
                shopAdapter.notifyDataSetChanged();
            } else {
                llcodeaddreRecycle.setVisibility(View.GONE);
            }

        } else {
            llcodeaddreRecycle.setVisibility(View.GONE);
        }


    }


    /**
     * Walks the area tree one level per id. At each level it takes the first entry whose Id equals
     * the parsed id, appends its Name, and recurses into that entry's children while more ids
     * remain. Names are joined with no separator. For ["3","45"], where Id 3 is "A" with child Id
     * 45 "B", the result is "AB". If no entry matches at a level, that level and every deeper one
     * add nothing. A non-numeric id throws NumberFormatException, but only when the list being
     * searched is non-empty.
     */
    public String getAreaName(List<UserCommitOrderBean.Data.AreaList> arealist, String[] areaArray, int index) {
        String areaName = "";

        for (int i = 0; i < arealist.size(); i++) {
            if (arealist.get(i).Id == Integer.parseInt(areaArray[index])) {
                areaName += arealist.get(i).Name;
                if ((index + 1) < areaArray.length) {
                    if (arealist.get(i).Chirldren != null && arealist.get(i).Chirldren.size() > 0) {

                        areaName += getAreaName(arealist.get(i).Chirldren, areaArray, index + 1);
                    }
                }
                break;
            }
        }

        return areaName;

    }


    //保存地址的回调
    @Override
    public void onSubmitResult(CartMessBean cartMessBean) {
        // The server's message is shown in both cases. Only State 1 sets result 100, which
        // ClassCodeActivity waits for before activating.
        if (cartMessBean.State == 1) {
            toastHelper.showToast(cartMessBean.Message);
            setResult(100);
            finish();
        } else {
            toastHelper.showToast(cartMessBean.Message);
        }

    }

    @Override
    public void showLoading() {
        if (dialogHelper != null) {
            dialogHelper.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String message) {
        toastHelper.showToast(message + "");
    }

    @Override
    public void showError(int errorNo) {

    }


}
