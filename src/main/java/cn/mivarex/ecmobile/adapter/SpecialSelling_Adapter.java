/*
 * Binds string-keyed maps to the specialselling1 rows of the product detail screen's best-seller
 * section, one row per map. The adapter also registers itself as the click listener of every row
 * it returns. As in the other adapters, getCount, getItem and getView read the list reference that
 * setList replaces. Rows are recycled through a holder stored in the view tag. Each bind loads the
 * picture from the service's upload folder and shows both prices behind a dollar sign.
 */
package cn.mivarex.ecmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

// 详情界面，热销商品部分
public class SpecialSelling_Adapter extends BaseAdapter implements View.OnClickListener {
    private List<Map<String, Object>> list;
    private Context context;
    private LinearLayout convertViews;
    /**
     * The same options object the application class hands to every adapter here, so image loading
     * behaves alike across screens.
     */
    private DisplayImageOptions options = EcmobileApp.options; // 图片异步加载选项

    public SpecialSelling_Adapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Swaps only the reference; nothing is notified, so the detail screen must refresh the list
     * itself.
     */
    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Reads the current list directly; it must be non-null whenever the view asks for a count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, which stays stable only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HView hView = null;

        // A null convertView forces inflation and holder setup; otherwise the holder saved in the
        // tag is reused.
        if (convertView == null) {
            hView = new HView();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.b2_product_detail_specialselling1, null);

            hView.picture = (ImageView) convertView.findViewById(R.id.b2_specialselling1_image);
            hView.name = (TextView) convertView.findViewById(R.id.b2_specialselling1_name);
            hView.marketPrice = (TextView) convertView.findViewById(R.id.b2_specialselling1_marketPrice);
            hView.promotion = (TextView) convertView.findViewById(R.id.b2_specialselling1_promotion);

            convertView.setTag(hView);
        } else {
            hView = (HView) convertView.getTag();
        }

        // Values are cast to String, so another type under "picture" or the other keys throws
        // here.
        String picture = (String) list.get(position).get("picture");
        // E.g. "s.jpg" is fetched from serviceUrl() + "/uploadfiles/s.jpg". The request is made on
        // every bind, so recycled rows show the right image.
        picture = BeeQuery.serviceUrl() + "/uploadfiles/" + picture;
        ImageLoader.getInstance().displayImage(picture, hView.picture, options);

        String name = (String) list.get(position).get("name");
        hView.name.setText(name);

        String marketPrice = (String) list.get(position).get("marketPrice");
        // Both prices get a "$" prefix, e.g. marketPrice "12" shows as $12, whereas the like-list
        // adapter uses ￥ labels.
        hView.marketPrice.setText("$" + marketPrice);


        String promotion = (String) list.get(position).get("promotion");
        hView.promotion.setText("$" + promotion);


        convertViews = (LinearLayout) convertView.findViewById(R.id.sousuo2_convertView);

        // This is set on every bind, recycled rows included. One adapter instance receives all row
        // clicks and is handed the row view, not its position.
        convertView.setOnClickListener(this);

        return convertView;
    }

    /**
     * Holder for one row's child views, saved as the row's tag so recycled rows skip findViewById.
     */
    public class HView {
        ImageView picture;
        TextView name;
        TextView marketPrice;
        TextView promotion;
        TextView typeId;
        TextView id;

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


}
