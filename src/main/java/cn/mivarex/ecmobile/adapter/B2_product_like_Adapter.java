/*
 * Binds a list of string-keyed maps to rows of the b2_product_photo_cell layout, one row per map,
 * for the "like" product list. The list given to the constructor or to setList is read directly by
 * getCount, getItem and getView, so replacing it changes what the next layout pass shows. getView
 * reuses recycled rows through a holder stored as the view tag. It then loads the row's picture
 * asynchronously from the service's upload folder and fills the name and two price labels.
 */
package cn.mivarex.ecmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

// 详情界面中的“喜欢”商品列表
public class B2_product_like_Adapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;

    /**
     * The options object held by the application class, also used by the other adapters here, so
     * their images load with the same settings.
     */
    private DisplayImageOptions options = EcmobileApp.options;  // 图片异步加载选项

    public B2_product_like_Adapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only swaps the reference and sends no change notification, so the caller must refresh the
     * list view itself.
     */
    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different item once the list is
        // reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HView hView = null;

        // A null convertView means no recycled row is available: inflate one and cache its child
        // views in a holder tag so later reuses skip findViewById.
        if(convertView == null)
        {
            hView = new HView();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.b2_product_photo_cell, null);

            hView.picture = (ImageView) convertView.findViewById(R.id.b2_like_picture);
            hView.name = (TextView) convertView.findViewById(R.id.b2_like_name);
            hView.promotion = (TextView) convertView.findViewById(R.id.b2_like_promotion);
            hView.marketPrice = (TextView) convertView.findViewById(R.id.b2_like_marketPrice);

            convertView.setTag(hView);
        }
        else
        {
            hView = (HView) convertView.getTag();
        }

        String picture = (String) list.get(position).get("picture");
        // The map holds a file name relative to the upload folder, e.g. "a.jpg" becomes
        // serviceUrl() + "/uploadfiles/a.jpg".
        picture =  BeeQuery.serviceUrl() + "/uploadfiles/" + picture ;
        // Runs for new and recycled rows alike, so a reused ImageView is pointed at the picture of
        // its new position.
        ImageLoader.getInstance().displayImage(picture, hView.picture, options);

        String name = (String) list.get(position).get("name");
        hView.name.setText(name);

        String promotion = (String) list.get(position).get("promotion");
        // The labels are built by prefixing, e.g. promotion "9.90" shows as 现价￥9.90 and
        // marketPrice "12" as 原价￥12.
        hView.promotion.setText("现价￥" + promotion);

        String marketPrice = (String) list.get(position).get("marketPrice");
        hView.marketPrice.setText("原价￥" + marketPrice);


        return convertView;
    }

    /**
     * Holds one row's child views. It is stored as that row's tag so a recycled row can be
     * refilled without lookups.
     */
    public class HView
    {
        ImageView picture;
        TextView name;
        TextView marketPrice;
        TextView promotion;

    }
}
