/*
 * Binds a list of string-keyed maps to rows of the sousuo2 layout, one row per map, for search
 * results. getCount, getItem and getView all read the current list reference, which setList
 * replaces without notifying the view. Each getView call reuses a recycled row's holder or
 * inflates a new row. It then reads picture, name, marketPrice and promotion from the map at that
 * position. The picture is loaded asynchronously from the service's upload folder, and the two
 * price strings are shown exactly as stored.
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

public class SouSuo_Adapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;
    private LinearLayout convertViews;
    /**
     * The options object shared through the application class, so images here load with the same
     * settings as in the other adapters.
     */
    private DisplayImageOptions options = EcmobileApp.options; // 图片异步加载选项

    public SouSuo_Adapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only replaces the reference; the owning list view has to be refreshed by the caller for the
     * change to appear.
     */
    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Dereferences the list directly, so a null list throws here; a list must be set before
        // the adapter is attached.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids are only meaningful until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HView hView = null;

        // With no recycled row, inflate one and keep its child views in a holder tag; a recycled
        // row yields its holder from getTag.
        if (convertView == null) {
            hView = new HView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.sousuo2, null);

            hView.picture = (ImageView) convertView
                    .findViewById(R.id.sousuo2_picture);
            hView.name = (TextView) convertView.findViewById(R.id.sousuo2_name);
            hView.marketPrice = (TextView) convertView
                    .findViewById(R.id.sousuo2_marketPrice);
            hView.promotion = (TextView) convertView
                    .findViewById(R.id.sousuo2_promotion);

            convertView.setTag(hView);
        } else {
            hView = (HView) convertView.getTag();
        }

        // Each value is cast to String, so a map holding another type under these keys throws
        // ClassCastException here.
        String picture = (String) list.get(position).get("picture");
        // E.g. "p1.png" becomes serviceUrl() + "/uploadfiles/p1.png". The request is made for
        // every bind, so reused rows switch to their new image.
        picture = BeeQuery.serviceUrl() + "/uploadfiles/" + picture;
        ImageLoader.getInstance().displayImage(picture, hView.picture, options);

        String name = (String) list.get(position).get("name");
        hView.name.setText(name);

        String marketPrice = (String) list.get(position).get("marketPrice");
        // No currency prefix is added, unlike the detail-screen adapters, so any symbol must
        // already be in the stored string.
        hView.marketPrice.setText(marketPrice);

        String promotion = (String) list.get(position).get("promotion");
        hView.promotion.setText(promotion);

        convertViews = (LinearLayout) convertView
                .findViewById(R.id.sousuo2_convertView);

        return convertView;
    }

    /**
     * Holder for one row's views, kept as the row's tag between recycles.
     */
    public class HView {
        ImageView picture;
        TextView name;
        TextView marketPrice;
        TextView promotion;
        TextView typeId;
        TextView id;

    }
}
