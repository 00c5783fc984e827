/*
 * Lets the user find care institutions on a map and, when asked to, pick one of them. Once the
 * location client reports a fix, or fails to get one, the app requests the domain list through
 * TJProtocol. The reply comes back through the onMessage event handler. That handler filters the
 * entries, converts their coordinates, measures distances and sorts by distance, then hands the
 * list to refresh, which fills the RecyclerView and adds one numbered marker per entry. Marker
 * clicks and list clicks keep one highlighted marker in step with the selected row, using the
 * markers map and the markerPre/markerIndexPre pair as shared state.
 */
package com.selvezo.ihome.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.DomainAdapter;
import com.selvezo.ihome.adapter.config.DividerItemDecoration;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.AddressInfo;
import com.selvezo.ihome.json.DomainInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.util.Utils;
import com.selvezo.ihome.ws.TJProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DomainActivity extends HeaderActivity implements AMapLocationListener, LocationSource, AMap.OnMarkerClickListener {

    /**
     * Lifecycle calls are forwarded to this view in onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Last successful fix; while null, distances are measured from centerMarker instead.
     */
    private AMapLocation mLocation;

    private RecyclerView recyclerView;
    private DomainAdapter domainAdapter;
    private float mAnimatorValue;
    private ValueAnimator valueAnimator;
    /**
     * The marker currently drawn with the highlighted icon, or null when none is highlighted.
     */
    private Marker markerPre;
    /**
     * Key of markerPre in markers; -1 means nothing is highlighted.
     */
    private int markerIndexPre = -1;
    /**
     * Keys are 1-based: the entry at list position i is stored under key i + 1, so key 3 belongs
     * to row 2.
     */
    private Map<Integer, Marker> markers = new HashMap<>();

    /**
     * Fallback point used when no fix is available, both for the camera and as the origin for
     * distances.
     */
    private LatLng centerMarker = new LatLng(31.2323, 121.4691);
    private int ZOOM_MAP = 15;
    /**
     * minRadius and maxRadius bound the circle radius that startAnimator animates between.
     */
    private int minRadius = 10;
    private int maxRadius = 100;
    /**
     * Circles drawn around the own-location point; clearMyPoint removes them from the map and from
     * this list.
     */
    private List<Circle> listCircle = new ArrayList<>();

    private AMapLocationClient mLocationClient;
    /**
     * Listener handed over by the map in activate and dropped in releaseClient.
     */
    private OnLocationChangedListener mLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.find);
        setContentView(R.layout.basicmap_activity);
        setToolbarNavigationIcon(R.drawable.back);
        setRightImgRes(R.drawable.map_back);
        mapView = (MapView) findViewById(R.id.map);
        // The map view receives onCreate before getMap is called, so the map is ready to
        // configure.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        // With my-location enabled and this activity set as the source, the map calls activate and
        // deactivate on it.
        aMap.setLocationSource(this);
        aMap.setOnMarkerClickListener(this);
        // initLocationOption does nothing once a client exists, so the later call from activate
        // does not create a second client.
        initLocationOption();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Only a caller that passes KEY_TYPE true sees the confirm button that returns a choice.
        boolean isSelectDomain = getIntent().getBooleanExtra("KEY_TYPE", false);
        findViewById(R.id.confirm).setVisibility(isSelectDomain ? View.VISIBLE : View.GONE);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An adapter index of -1 means no row is selected. In that case a toast asks the
                // user to choose, and the activity stays open.
                if (domainAdapter != null && domainAdapter.getIndex() != -1) {
                    Bundle bundle = new Bundle();
                    // The chosen DomainInfo is wrapped in a Bundle under KEY_SAVE_DOMAIN and
                    // placed in the result Intent under the same key.
                    bundle.putSerializable("KEY_SAVE_DOMAIN", (Serializable) domainAdapter.getItem(domainAdapter.getIndex()));
                    Intent intent = new Intent();
                    intent.putExtra("KEY_SAVE_DOMAIN", bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast("请选择机构");
                }
            }
        });
    }

    /**
     * Builds and starts the location client, but only when none exists; after releaseClient sets
     * it to null, this method can build a new one.
     */
    private void initLocationOption() {
        if (mLocationClient == null) {
            AMapLocationClientOption.AMapLocationMode aMapLocationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            // Picks the mode from the device settings: GPS on gives Hight_Accuracy, otherwise
            // network positioning gives Battery_Saving, and otherwise Device_Sensors is used.
            if (Utils.isGpsOPen(this)) {
                // 高精度模式
                aMapLocationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
                Log.e(TAG, "寻找爱照护定位模式 -->> " + "高精度");
            } else if (Utils.isGpsNetWorkOPen(this)) {
                //低功耗模式
                aMapLocationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
                Log.e(TAG, "寻找爱照护定位模式 -->> " + "低功耗");
            } else {
                //仅设备模式
                aMapLocationMode = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
                Log.e(TAG, "寻找爱照护定位模式 -->> " + "仅设备模式");
            }
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption()
                    .setLocationMode(aMapLocationMode)
                    .setNeedAddress(true)
                    .setInterval(2000)
                    .setHttpTimeOut(8000)
                    .setLocationCacheEnable(true);
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(aMapLocationClientOption);
            // Stopping before starting makes the start a clean restart.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        if (mLocationClient != null) {
            // The right button stays hidden until onLocationChanged gets a successful fix and
            // shows it again, so each press requests one new fix.
            showRight(false);
            mLocationClient.startLocation();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // When a different marker is clicked, the old highlighted marker is replaced by one with
        // the normal icon at the same position. The new marker is stored back under the same key
        // so later lookups still find it.
        if (markerPre != null && !marker.equals(markerPre)) {
            if (markerIndexPre != -1) {
                markerPre.remove();
                View markerView = View.inflate(this, R.layout.item_marker, null);
                TextView num = (TextView) markerView.findViewById(R.id.num);
                num.setText(String.valueOf(markerIndexPre));
                ImageView imageView = (ImageView) markerView.findViewById(R.id.img);
                imageView.setImageResource(R.drawable.location_normal);
                Marker marker1 = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(markerView))
                        .position(markerPre.getPosition()));
                markers.put(markerIndexPre, marker1);
                Log.e(TAG, "markerPre 恢复");
                markerPre = null;
                markerIndexPre = -1;
            }
        }
        // Clicking the marker that is already highlighted changes nothing.
        if (!marker.equals(markerPre)) {
            int markerIndex = -1;
            // Markers are found by a linear scan of the values. A marker not in the map, such as
            // the own-location marker, keeps markerIndex at -1 and is ignored.
            Iterator<Map.Entry<Integer, Marker>> iter = markers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Marker> entry = iter.next();
                if (marker.equals(entry.getValue())) {
                    markerIndex = entry.getKey();
                    break;
                }
            }
            if (markerIndex != -1) {
                // An icon cannot be swapped in place, so the marker is removed and re-added with
                // the highlighted icon. The markers map is then updated to point at the new
                // object.
                marker.remove();

                View markerView = View.inflate(this, R.layout.item_marker, null);
                TextView num = (TextView) markerView.findViewById(R.id.num);
                num.setText(String.valueOf(markerIndex));
                ImageView imageView = (ImageView) markerView.findViewById(R.id.img);
                imageView.setImageResource(R.drawable.location_hightlighted);
                Marker marker1 = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(markerView))
                        .position(marker.getPosition()));

                markers.put(markerIndex, marker1);
                startAnimation(marker1);
                //设置默认筛选数据
                recyclerView.smoothScrollToPosition(markerIndex - 1);
                domainAdapter.refreshIndex(markerIndex - 1);

                markerPre = marker1;
                markerIndexPre = markerIndex;

                Log.e(TAG, "marker 放大");
                aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_MAP));
            }
        }

        // Returning false does not consume the click.
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means the fix succeeded. On success the client is stopped, and
            // the camera moves to the user and zooms to ZOOM_MAP.
            if (aMapLocation.getErrorCode() == 0) {
                Log.e(TAG, "定位成功");
                showRight(true);
                mLocation = aMapLocation;
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                }
                LatLng myLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_MAP));
            } else {
                // On failure only the camera moves to the fallback point; mLocation keeps its
                // earlier value, or stays null.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerMarker));
                Log.e(TAG, "定位失败" + aMapLocation.getErrorInfo());
            }
            // The domain request is sent after success and after failure alike, as long as the
            // network is up. The reply arrives in onMessage.
            if (Utils.isNetworkAvailable(this)) {
                TJProtocol.getInstance(this).getDomains();
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mLocationListener = onLocationChangedListener;
        initLocationOption();
    }

    @Override
    public void deactivate() {
        releaseClient();
    }

    /**
     * Drops the map's listener and destroys the client. Setting the client to null lets
     * initLocationOption build it again later.
     */
    private void releaseClient() {
        if (mLocationListener != null) {
            mLocationListener = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * EventBus delivers responses on the main thread, so the map and the list can be changed
     * directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessage(ResponseInfo info) {
        if (info.getCode() == 0) {
            if (info.getCmd().equals("FIND_ZH_DOMAIN")) {
                LatLng myLocation;
                if (mLocation != null) {
                    myLocation = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                } else {
                    myLocation = new LatLng(centerMarker.latitude, centerMarker.longitude);
                }

                // Clearing the map removes every marker, so the stored marker references and the
                // highlight state are reset to match. The own-location marker is then drawn again.
                aMap.clear();
                markers.clear();
                markerPre = null;
                markerIndexPre = -1;
                showMyPoint(myLocation);
                //剔除掉地址，lat，lng为null或者“”的
                List<DomainInfo> domains = new ArrayList<>();
                // An entry is skipped if it has no address, if its district and street line are
                // both empty, or if either coordinate is empty or the literal string "0.000000".
                for (int i = 0; i < info.getDomains().size(); i++) {
                    AddressInfo addressInfo = ((DomainInfo) info.getDomains().get(i)).getAddressInfo();
                    if (addressInfo == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(addressInfo.getDistrict()) && TextUtils.isEmpty(addressInfo.getStreetLine())) {
                        continue;
                    }
                    if (TextUtils.isEmpty(addressInfo.getLat()) || TextUtils.isEmpty(addressInfo.getLng()) || addressInfo.getLat().equals("0.000000") || addressInfo.getLng().equals("0.000000")) {
                        continue;
                    }

                    LatLng lngLat = new LatLng(Double.parseDouble(addressInfo.getLat()), Double.parseDouble(addressInfo.getLng()));

                    // The stored coordinates are treated as Baidu coordinates and converted to the
                    // map's system before distances are measured and markers are placed.
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.BAIDU);
                    converter.coord(lngLat);
                    LatLng desLatLng = converter.convert();
                    // The distance in metres is turned into kilometres rounded to one decimal:
                    // 1234 m becomes 1.234, times 10 gives 12.34, rounding gives 12, and dividing
                    // by 10 gives 1.2.
                    double mDistance = Math.round(AMapUtils.calculateLineDistance(desLatLng, myLocation) / 1000.0 * 10d) / 10.0;
                    ((DomainInfo) info.getDomains().get(i)).setDistance(mDistance);
                    // The converted coordinates overwrite the strings in the entry itself, so
                    // refresh can parse them directly without converting again.
                    addressInfo.setLat(String.valueOf(desLatLng.latitude));
                    addressInfo.setLng(String.valueOf(desLatLng.longitude));
                    ((DomainInfo) info.getDomains().get(i)).setAddressInfo(addressInfo);
                    domains.add((DomainInfo) info.getDomains().get(i));
                }
                // The comparator sorts by ascending distance: entries at 2.5 and 0.8 end up with
                // 0.8 first, so marker 1 is the nearest institution.
                Collections.sort(domains, new Comparator<DomainInfo>() {
                    @Override
                    public int compare(DomainInfo domainInfo, DomainInfo domainInfo1) {
                        Double mDistanceTemp = domainInfo1.getDistance();
                        Double mDistance = domainInfo.getDistance();
                        if (mDistanceTemp > mDistance) {
                            return -1;
                        } else if (mDistanceTemp < mDistance) {
                            return 1;
                        }
                        return 0;
                    }
                });
                refresh(domains);
            }
        } else if ("FIND_ZH_DOMAIN".equals(info.getCmd())) {
            Toast(info.getError());
        }
    }

    /**
     * The first call sets up the layout, the divider, the adapter and its click handler. Later
     * calls clear the selection and swap in the new data. Either way, numbered markers are then
     * added for every entry.
     */
    private void refresh(List<DomainInfo> list) {
        if (domainAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(this, ContextCompat.getDrawable(this, R.drawable.divider)));
            domainAdapter = new DomainAdapter(this, list);
            domainAdapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(int pos, Object data) {
                    // Rows without an address or without coordinates are not selected and move
                    // nothing on the map.
                    AddressInfo addressInfo = ((DomainInfo) data).getAddressInfo();
                    if (addressInfo == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(addressInfo.getLat()) || TextUtils.isEmpty(addressInfo.getLng())) {
                        return;
                    }
                    domainAdapter.refreshIndex(pos);
                    // Row pos maps to marker key pos + 1. If that marker is already highlighted,
                    // only the row selection is refreshed.
                    if (markers.get(pos + 1) != null && markers.get(pos + 1).equals(markerPre)) {

                        return;
                    }
                    // The previous highlight is re-added with the normal icon under its old key
                    // before the new one is highlighted.
                    if (markerPre != null) {
                        View markerViewPre = View.inflate(DomainActivity.this, R.layout.item_marker, null);
                        TextView numPre = (TextView) markerViewPre.findViewById(R.id.num);
                        numPre.setText(String.valueOf(markerIndexPre));
                        ImageView imageViewPre = (ImageView) markerViewPre.findViewById(R.id.img);
                        imageViewPre.setImageResource(R.drawable.location_normal);
                        markerPre.remove();
                        Marker marker1 = aMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromView(markerViewPre))
                                .position(markerPre.getPosition()));
                        markers.put(markerIndexPre, marker1);
                    }
                    markerIndexPre = pos + 1;
                    if (markers.get(markerIndexPre) != null) {
                        // The camera centres on the chosen marker, which is then re-added with the
                        // highlighted icon. It becomes markerPre, with markerIndexPre set to its
                        // key.
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(markers.get(markerIndexPre).getPosition()));
                        View markerView = View.inflate(DomainActivity.this, R.layout.item_marker, null);
                        TextView num = (TextView) markerView.findViewById(R.id.num);
                        num.setText(String.valueOf(markerIndexPre));
                        ImageView imageView = (ImageView) markerView.findViewById(R.id.img);
                        imageView.setImageResource(R.drawable.location_hightlighted);
                        markers.get(markerIndexPre).remove();
                        Marker marker1 = aMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromView(markerView))
                                .position(markers.get(markerIndexPre).getPosition()));
                        markers.put(markerIndexPre, marker1);

                        startAnimation(markers.get(markerIndexPre));

                        markerPre = markers.get(markerIndexPre);
                    }
                }
            });
            recyclerView.setAdapter(domainAdapter);
        } else {
            // Clearing the index first prevents a stale row selection from surviving into the new
            // data.
            domainAdapter.resetIndex().notifyDataSetChanged(list);
        }
        if (list != null) {
            // The label of each marker is its 1-based position, which matches the key used in
            // markers. Coordinates are parsed from the converted strings stored by onMessage.
            for (int i = 0; i < list.size(); i++) {
                AddressInfo addressInfo = list.get(i).getAddressInfo();
                View markerView = View.inflate(DomainActivity.this, R.layout.item_marker, null);
                TextView num = (TextView) markerView.findViewById(R.id.num);
                num.setText(String.valueOf(i + 1));
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(markerView))
                        .position(new LatLng(Double.parseDouble(addressInfo.getLat()), Double.parseDouble(addressInfo.getLng()))));
                markers.put(i + 1, marker);
                startAnimation(marker);
            }
        }

    }

    /**
     * Clears the pulse circles and their animation, then adds the own-location icon centred on the
     * point by its 0.5/0.5 anchor.
     */
    private void showMyPoint(LatLng latLng) {
        clearMyPoint();
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.dq_location)).anchor(0.5f,0.5f).position(latLng));
    }

    private void clearMyPoint() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        for (int i = 0; i < listCircle.size(); i++) {
            listCircle.get(i).remove();
            listCircle.remove(i);
        }
    }

    private void startAnimation(final Marker marker) {
    }


    /**
     * Animates the circle radius from minRadius to maxRadius over 3000 ms, then back, forever: 10
     * to 100 to 10, and so on. Each frame redraws the map. The field keeps only the latest
     * animator, which is the one clearMyPoint and onDestroy cancel.
     */
    private void startAnimator(final Circle circle) {

        valueAnimator = ValueAnimator.ofFloat(minRadius, maxRadius).setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //动画直线变化的数字值
                mAnimatorValue = (float) valueAnimator.getAnimatedValue();
                circle.setRadius(mAnimatorValue);
                aMap.invalidate();   //刷新地图
            }
        });
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onPause();
        }
        // Stopping the client on pause keeps it from requesting fixes in the background.
        // onRightClick or activate can start it again.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The client and the running animator are released with the map so that no callback
        // reaches a destroyed map.
        releaseClient();
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }
}
