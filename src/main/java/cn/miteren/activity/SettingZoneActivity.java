/*
 * Two-level picker for the exam zone: loadZones fetches provinces with their cities, a province
 * tap fills and shows the city list, and a city tap posts the choice to ApplyArea/InsertOrUpdate.
 * Both replies come back on one handler, told apart by request codes 1 and 2. The adapters share
 * selectedProvinceIndex, selectedProvinceId and selectedZoneName with the activity, so a city tap
 * relies on a province having been tapped first, which is the only way the city list gets filled.
 * On a successful save the name is returned to the caller with result code 1 and the screen
 * closes.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.InsertUserZoneBean;
import cn.miteren.bean.UserSetZoneBean;
import cn.miteren.bean.ZoneDataBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择报考地区界面
 */
public class SettingZoneActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView provinceList;
    private ListView cityList;
    private CityAdapter cityAdapter;
    private ProvinceAdapter provinceAdapter;
    private CustomToast toaster;
    private String userName;
    private String examId;
    /**
     * Index of the tapped province row, -1 until the first tap; used for the row highlight and to
     * look up the province name when a city is picked.
     */
    private int selectedProvinceIndex = -1;
    private Handler handler;
    private LoadingDialog loadingDialog;
    private String selectedZoneName;
    private int selectedProvinceId = -1;
    /**
     * These match the handler cases: 1 for the zone list reply, 2 for the save reply.
     */
    private final int insertRequestCode = 2;
    private final int zoneRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_zone);
        SysApplication.getInstance().addActivity(this);//添加Activity
        toaster = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("选择报考地");
        titleBar.getBackButton().setOnClickListener(this);
        provinceList = (ListView) findViewById(R.id.zone_province);
        cityList = (ListView) findViewById(R.id.zone_city);
        provinceAdapter = new ProvinceAdapter();
        cityAdapter = new CityAdapter();
        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        loadZones();
    }

    /**
     * Caches the row's text view in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView nameView;
    }

    class CityAdapter extends BaseAdapter {

        /**
         * Null until a province is tapped, so the city list starts with no rows.
         */
        private List<ZoneDataBean.Data.Children> cities;

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows rather than failing.
            return cities != null && cities.size() > 0 ? cities.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are not looked up through getItem or getItemId; each row has its own click
            // listener instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = AppUtils.inflateView(R.layout.item_zone);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.zone_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ZoneDataBean.Data.Children child = cities.get(position);
            holder.nameView.setText(child.Name + "");
            // The listener is set again on every bind, so a recycled row always sends the city it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loading dialog stays up until the save reply reaches case 2 of the
                    // handler.
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    String url = UrlConfig.tikuApiV2Url + "ApplyArea/InsertOrUpdate";
                    InsertUserZoneBean insertUserZoneBean = new InsertUserZoneBean();
                    InsertUserZoneBean.InsertUserZoneData data = new InsertUserZoneBean.InsertUserZoneData();
                    data.UserName = userName;
                    // The city's Id is sent as both AreaId and CityId, with the id of the tapped
                    // province as ProviceId.
                    data.AreaId = child.Id;
                    data.AreaName = child.Name;
                    data.SysClassId = examId;
                    data.CityId = child.Id;
                    data.ProviceId = selectedProvinceId;
                    insertUserZoneBean.Data = data;
                    DebugLog.logInfo("settingZoneActivity json:" + new Gson().toJson(insertUserZoneBean));
                    HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(insertUserZoneBean), insertRequestCode);
                    httpHelper.postJson();
                    // Builds the display name as province then city, separated by two spaces, for
                    // example "P" + "  " + "C" gives "P  C". It is set when the request is sent,
                    // before any reply, from the selected province, so a city tapped again after a
                    // failed save does not add a second city.
                    selectedZoneName = provinceAdapter.provinces.get(selectedProvinceIndex).Name + "  " + child.Name;
                }
            });
            return convertView;
        }

        public void setCities(List<ZoneDataBean.Data.Children> cities) {
            this.cities = cities;
        }
    }

    class ProvinceAdapter extends BaseAdapter {

        /**
         * Starts as an empty list so the province list can be drawn before the zone reply arrives;
         * setProvinces may later replace it with whatever the server sent, including null, which
         * getCount treats as 0 rows.
         */
        private List<ZoneDataBean.Data> provinces = new ArrayList<ZoneDataBean.Data>();

        private ProvinceAdapter() {
        }

        @Override
        public int getCount() {
            return provinces != null && provinces.size() > 0 ? provinces.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = AppUtils.inflateView(R.layout.item_zone);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.zone_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(provinces.get(position).Name + "");
            // Every row is grey once the city list is visible and takes the theme's data colour
            // before that; the selected row is then drawn darker with the accent text colour.
            if (cityList.getVisibility() == View.VISIBLE) {
                convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
            } else {
                convertView.setBackgroundColor(AppUtils.resolveThemeAttr(AppUtils.getAppContext(), R.attr.colorData));
            }
            if (position == selectedProvinceIndex) {
                convertView.setBackgroundColor(Color.parseColor("#bbbbbb"));
                holder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
            } else {
                // The text colour is set in both branches because recycled rows may still carry
                // the selected colour.
                holder.nameView.setTextColor(AppUtils.resolveThemeAttr(AppUtils.getAppContext(), R.attr.colorTextDefault));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Handing the tapped province's Children to the city adapter is what makes the
                    // city list usable.
                    cityAdapter.setCities(provinces.get(position).Children);
                    cityAdapter.notifyDataSetChanged();
                    cityList.setVisibility(View.VISIBLE);
                    selectedProvinceIndex = position;
                    // Redraws the province rows so the new highlight and the grey background take
                    // effect.
                    notifyDataSetChanged();
                    // The name is reset to just the province here, and the id is kept for the save
                    // request.
                    selectedZoneName = "";
                    selectedZoneName += provinces.get(position).Name;
                    selectedProvinceId = provinces.get(position).Id;
                }
            });
            return convertView;
        }

        public void setProvinces(List<ZoneDataBean.Data> provinces) {
            this.provinces = provinces;
        }
    }

    /**
     * Posts a form with a single "key" field from AppUtils.buildSignToken() to SysArea/GetsArea,
     * using request code 1, and shows a loading dialog until the reply.
     */
    private void loadZones() {
        loadingDialog.showLoading();
        String url = UrlConfig.tikuApiV2Url + "SysArea/GetsArea";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("key", AppUtils.buildSignToken());
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, zoneRequestCode);
        httpHelper.postJsonWithBody(params.build());
    }

    {
        // Made in an instance initializer so it exists before onCreate calls loadZones.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Dismissed first, so the dialog closes whatever the reply holds.
                        AppUtils.dismissDialog(loadingDialog);
                        final String jstring = (String) msg.obj;
                        DebugLog.logInfo("地区数据:" + jstring);
                        try {
                            ZoneDataBean mZoneBean = new Gson().fromJson(jstring, ZoneDataBean.class);
                            // Only ResultCode 0 fills the province list; another code shows an
                            // error toast, and a reply that fails to parse shows the check-network
                            // message.
                            if (mZoneBean.ResultCode == 0) {
                                provinceAdapter.setProvinces(mZoneBean.Data);
                                provinceAdapter.notifyDataSetChanged();
                            } else {
                                toaster.showToast("访问出错");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toaster.showToast(AppUtils.getString(R.string.check_net));
                        }
                        break;
                    // Only a ResultCode of 0 stores the chosen name under "SelectZoneName" and
                    // returns result code 1 with zoneName, which SettingActivity expects. As for the
                    // zones, another code shows an error toast and a parse failure the network
                    // toast, and the screen stays open.
                    case 2:
                        AppUtils.dismissDialog(loadingDialog);
                        String insertData = (String) msg.obj;
                        DebugLog.logInfo("插入用户地区信息insertData:" + insertData);
                        try {
                            UserSetZoneBean insertBean = new Gson().fromJson(insertData, UserSetZoneBean.class);
                            if (insertBean.ResultCode == 0) {
                                Intent mIntent = new Intent();
                                mIntent.putExtra("zoneName", selectedZoneName);
                                SpUtils.put(AppUtils.getAppContext(), "SelectZoneName", selectedZoneName);
                                setResult(1, mIntent);
                                finish();
                            } else {
                                toaster.showToast("访问出错");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toaster.showToast(AppUtils.getString(R.string.check_net));
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }
}
