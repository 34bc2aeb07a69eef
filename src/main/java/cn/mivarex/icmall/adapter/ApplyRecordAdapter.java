/*
 * Fills rows of an application-record list from maps keyed "uname", "state" and "date", one row
 * per map in the list given to the constructor. getView inflates the row layout only when no
 * recycled view is offered and caches its three text views in a ViewHolder stored as the view's
 * tag. It then writes the applicant name, a status word and the date.
 */
package cn.mivarex.icmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;

import java.util.List;
import java.util.Map;

//申请记录列表适配器
public class ApplyRecordAdapter extends MyBaseAdapter<Map<String, Object>> {

    /**
     * The same list passed to the superclass; getView reads rows from this reference by position.
     */
    private List<Map<String,Object>> list;

    private Context context;

    public ApplyRecordAdapter(Context context, List<Map<String, Object>> list){
        super(context, list);
        this.list = list;
        this.context = context;

    }


    //回调。用于控件与数据的加载
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {

            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.a6_free_trial_detail_record,null);
            holder.time = (TextView) convertView.findViewById(R.id.apply_time);
            holder.name = (TextView) convertView.findViewById(R.id.apply_name);
            holder.situation = (TextView) convertView.findViewById(R.id.apply_situation);
            convertView.setTag(holder);
        }

        // Fresh and recycled views both arrive here with the holder in their tag, so the
        // findViewById lookups happen only once per inflated view.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        String name = (String) list.get(position).get("uname");
        String state = (String) list.get(position).get("state");
        String time = (String) list.get(position).get("date");

        // state must be a decimal string, since null or non-numeric text makes parseInt throw
        // NumberFormatException. 0 shows submitted, 1 shows success, and any other number, such as
        // 2 or -1, shows failure.
        final int stateCode = Integer.parseInt(state);
        if(stateCode == 0){
            holder.situation.setText("已提交");
        }else if(stateCode == 1){
            holder.situation.setText("成功");
        }else {
            holder.situation.setText("申请失败");
        }
        // A colon is appended, so a name abc shows as abc:.
        holder.name.setText(name + ":");

        holder.time.setText(time);

        return convertView;
    }


    public class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView situation;
    }


}
