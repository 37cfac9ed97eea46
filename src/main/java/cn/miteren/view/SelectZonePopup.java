/*
 * A full-screen popup with three linked number pickers over a nested area list, called province,
 * city and district after the pickers. setAreaData fills them once. Changing the province rebuilds
 * the city and district lists, and changing the city rebuilds the district list from the
 * remembered province. On confirm, it joins the shown names with the dash placeholders stripped
 * and reports them, along with the id of the deepest area that exists, to the select listener.
 */
package cn.miteren.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import cn.miteren.bean.UserCommitOrderBean;
import cn.miteren.interf.OnSelectTextClick;
import cn.miteren.shgyoutiku.R;

import java.util.List;

public class SelectZonePopup extends PopupWindow implements View.OnClickListener{

    private SelectZoneNumberPicker provincePicker,cityPicker,districtPicker;
    private View contentView;
    private LinearLayout zoneLayout;
    private List<UserCommitOrderBean.Data.AreaList> zoneAreas;
    /**
     * Names currently shown by each picker; confirm indexes them by picker value, so each must
     * match what its picker last received.
     */
    private String[] zoneNames;
    private String[] districtNames;
    private String[] cityNames;

    public SelectZonePopup(Context context){
        contentView = View.inflate(context, R.layout.item_select_zone,null);
        setContentView(contentView);
        // Both sizes are match-parent, so the root view covers the screen and a tap outside the
        // picker area reaches the dismiss handler.
        setWidth(-1);
        setHeight(-1);
        provincePicker = (SelectZoneNumberPicker) contentView.findViewById(R.id.numberpicker);
        cityPicker = (SelectZoneNumberPicker) contentView.findViewById(R.id.numberpicker2);
        districtPicker = (SelectZoneNumberPicker) contentView.findViewById(R.id.numberpicker3);
        zoneLayout = ((LinearLayout) contentView.findViewById(R.id.zone_select_ll));
        contentView.findViewById(R.id.select_zone_dimiss_tv).setOnClickListener(this);
        contentView.findViewById(R.id.zone_select_rootview).setOnClickListener(this);
        contentView.findViewById(R.id.select_zone_confirm).setOnClickListener(this);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Remembered because the city listener needs to know which province's children its
                // index refers to.
                selectedProvince = i1;
                updateCityPicker(i1);
            }
        });

        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                updateDistrictPicker(zoneAreas.get(selectedProvince).Chirldren.get(i1));
            }
        });
    }

    public void showAtAnchor(View anchorView){
        showAsDropDown(anchorView);
    }

    public void onZoneDismissed(){
    }

    /**
     * Only the first non-null list is accepted; later calls are ignored and the pickers are not
     * rebuilt.
     */
    public void setAreaData(final List<UserCommitOrderBean.Data.AreaList> zoneAreas) {
        if(this.zoneAreas == null){
            this.zoneAreas = zoneAreas;
            fillPickers();
        }
    }

    /**
     * Builds the province names, then the cities and districts of the first province. An empty or
     * null list leaves every picker unchanged.
     */
    public void fillPickers(){
        if(zoneAreas != null){
            if(zoneAreas != null && zoneAreas.size() > 0){
                zoneNames = new String[zoneAreas.size()];
                for(int i=0;i<zoneAreas.size();i++){
                    zoneNames[i] = zoneAreas.get(i).Name;
                }
                updateCityPicker(0);
                if(zoneAreas.get(0).Chirldren != null && zoneAreas.get(0).Chirldren.size() > 0){
                    updateDistrictPicker(zoneAreas.get(0).Chirldren.get(0));
                }
            }
        }
        if(zoneNames != null){
            provincePicker.setMyselfDisplayedValues(zoneNames);
        }
    }

    /**
     * A province without children gives both lower pickers a single dash placeholder; confirm
     * strips these from the joined text.
     */
    public void updateCityPicker(int index) {
        cityNames = null;
        if(zoneAreas.get(index).Chirldren != null && zoneAreas.get(index).Chirldren.size() > 0){
            cityNames = new String[zoneAreas.get(index).Chirldren.size()];
            for(int i=0;i < zoneAreas.get(index).Chirldren.size();i++){
                cityNames[i] = zoneAreas.get(index).Chirldren.get(i).Name;
            }
        }
        if(cityNames != null){
            cityPicker.setMyselfDisplayedValues(cityNames);
            updateDistrictPicker(zoneAreas.get(index).Chirldren.get(0));
        }else{
            cityNames = new String[1];
            cityNames[0] = "----";
            cityPicker.setMyselfDisplayedValues(cityNames);
            districtNames = new String[1];
            districtNames[0] = "---";
            districtPicker.setMyselfDisplayedValues(districtNames);
        }
    }

    /**
     * A city without children shows the dash placeholder as its only district.
     */
    public void updateDistrictPicker(UserCommitOrderBean.Data.AreaList areaList) {
        districtNames = null;
        if(areaList.Chirldren != null && areaList.Chirldren.size() > 0){
            districtNames = new String[areaList.Chirldren.size()];
            for(int i=0;i<areaList.Chirldren.size();i++){
                districtNames[i] = areaList.Chirldren.get(i).Name;
            }
        }
        if(districtNames != null){
            districtPicker.setMyselfDisplayedValues(districtNames);
        }else{
            districtNames = new String[1];
            districtNames[0] = "----";
            districtPicker.setMyselfDisplayedValues(districtNames);
        }
    }
    private OnSelectTextClick selectListener;

    public void setSelectListener(OnSelectTextClick listener){
        this.selectListener = listener;
    }
    /**
     * Starts at 0 to match fillPickers, which shows the first province's cities.
     */
    private int selectedProvince = 0;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.select_zone_dimiss_tv:
            case R.id.zone_select_rootview:
                dismiss();
                break;
            case R.id.select_zone_confirm:
                // Any exception, such as an index out of range or an unset listener, is swallowed
                // and the popup stays open.
                try {
                    String provinceName = zoneNames[provincePicker.getValue()];
                    String cityName = cityNames[cityPicker.getValue()];
                    String districtName = districtNames[districtPicker.getValue()];
                    // Reports the district id when the city has districts, the city id when only
                    // cities exist, and otherwise the province id; e.g. a province without cities
                    // reports its own id.
                    int endId = 0;
                    if(zoneAreas.get(provincePicker.getValue()).Chirldren != null && zoneAreas.get(provincePicker.getValue()).Chirldren.size()>0){
                        if(zoneAreas.get(provincePicker.getValue()).Chirldren.get(cityPicker.getValue()).Chirldren != null && zoneAreas.get(provincePicker.getValue()).Chirldren.get(cityPicker.getValue()).Chirldren.size() > 0){
                            endId = zoneAreas.get(provincePicker.getValue()).Chirldren.get(cityPicker.getValue()).Chirldren.get(districtPicker.getValue()).Id;
                        }else{
                            endId = zoneAreas.get(provincePicker.getValue()).Chirldren.get(cityPicker.getValue()).Id;
                        }
                    }else{
                        endId = zoneAreas.get(provincePicker.getValue()).Id;
                    }
                    String zoneContent = provinceName + cityName + districtName;
                    // Removes the placeholders, e.g. a province without cities gives its name plus
                    // "----" and "---", which reduces to the name alone; hyphens inside real names
                    // are removed as well.
                    zoneContent = zoneContent.replaceAll("-","");
                    selectListener.onSelectText(zoneContent,endId);
                    dismiss();
                } catch (Exception e) {}
                break;
        }
    }
}
