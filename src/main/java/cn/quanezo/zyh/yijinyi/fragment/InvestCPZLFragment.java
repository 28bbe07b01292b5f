/*
 * Shows the product-material images of one borrow as a vertical list. init reads the borrow id
 * from the fragment arguments and posts it to the INVEST_CPZL endpoint. The response's
 * results.list array of image paths becomes both the images field and the data of a CommonAdapter.
 * Each row loads its image from BASE_URL plus the path and, once loaded, resizes itself to the
 * full screen width at the image's aspect ratio. Tapping a row opens DisPlayImageActivity with
 * that row's path, so onItemClick relies on images having been filled by the response.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.activity.DisPlayImageActivity;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.adapter.BaseViewHolder;
import com.cxb.library.adapter.CommonAdapter;
import com.cxb.library.fragment.BaseFragment;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.BitmapUtil;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_invest_cpzl)
public class InvestCPZLFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Borrow id taken from the "bundle_data" argument; it is the only input sent with the request.
     */
    private String borrowid;
    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * Image paths relative to InterfaceUrl.BASE_URL, filled in the response callback; list
     * positions map one to one onto these entries because the adapter is built from this same
     * list.
     */
    List<String> images;
    CommonAdapter<String> adapter;
    /**
     * Kept as a float so that the division in onLoadingComplete is not integer division.
     */
    float screenWidth;

    @Override
    public void init() {

        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // The fragment must be created with an arguments bundle, since getArguments() is
        // dereferenced directly here.
        borrowid = getArguments().getString("bundle_data");

        requestData(borrowid);

        listView.setOnItemClickListener(this);
    }

    private void requestData(String borrowId){
        RequestParams params=new RequestParams(InterfaceUrl.INVEST_CPZL);
        params.addParameter("borrow_id",borrowId);

        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // The paths sit two levels deep, under results and then list.
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    String list = JsonUtil.getKeyFindJsonStr(results, "list");
                    Gson gson=new Gson();
                    images =
                            gson.fromJson(list, new TypeToken<List<String>>(){}.getType());
                    // A missing or empty list leaves the ListView without any adapter, so it stays
                    // blank.
                    if(images != null && images.size() > 0){
                        adapter = new CommonAdapter<String>(getActivity(), images, R.layout.item_chan_pin_zi_liao) {
                            @Override
                            public void convert(BaseViewHolder holder, String s, int position) {
                                ImageView imageView = (ImageView) holder.getView(R.id.imageView);

                                // The server returns relative paths, so the base URL is prefixed
                                // only for loading; the stored string stays relative.
                                ImageLoader.getInstance().displayImage(InterfaceUrl.BASE_URL + s, imageView, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Scale the image to the screen width, keeping its aspect ratio
                                        float bmWidth = loadedImage.getWidth();
                                        float bmHeight =  loadedImage.getHeight();
                                        // Example: on a 1080 px wide screen, a 540x800 bitmap
                                        // gives scale 2.0 and viewHeight 1600, so the row becomes
                                        // 1080x1600.
                                        float scale = screenWidth/bmWidth;
                                        int viewHeight = (int) (bmHeight*scale);
                                        view.setLayoutParams(new LinearLayout.LayoutParams((int)screenWidth, viewHeight));
                                        // The bitmap is scaled by the same factor on both axes and
                                        // set as the view's background, so it fills the resized
                                        // view without distortion.
                                        Bitmap bitmap = BitmapUtil.postScaleBitamp(loadedImage, scale , scale);
                                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                        view.setBackground(drawable);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }


                        };
                        listView.setAdapter(adapter);
                    }

                }

                @Override
                public void onError(Throwable ex) {
                    // On failure no adapter is set, so the list stays empty.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the post land here; they are printed and the
            // screen stays empty.
            e.printStackTrace();
        }
    }

    @Override
    protected void logic() {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DisPlayImageActivity.class);
        // The relative path is passed under "url0" without the BASE_URL prefix used for the
        // thumbnails.
        intent.putExtra("url0", images.get(position));
        startActivity(intent);
    }
}
