/*
 * Renders one flat ItemBean list that mixes two row kinds: group headers (CommissiondetailedBean),
 * with spending, income, a date and a date selector, and child rows (CommissiondetaileChildLis),
 * with an icon, message, time and points. Each entry's itemType chooses the layout in
 * onCreateViewHolder. onBindViewHolder then casts the entry by holder class, so an entry's
 * itemType and its runtime class must match or the cast throws. Tapping a header's selector opens
 * a year-month picker capped at the endDate given to the constructor. The chosen year and month
 * reach SelectTimeInterface as strings.
 */
package com.garnovex.haoxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.CommissiondetaileChildLis;
import com.garnovex.haoxue.bean.CommissiondetailedBean;
import com.garnovex.haoxue.bean.ItemBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IntergralDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    List<ItemBean> list;
    Calendar endDate;

    public void setSelectTimeInterface(SelectTimeInterface selectTimeInterface) {
        this.selectTimeInterface = selectTimeInterface;
    }

    SelectTimeInterface selectTimeInterface;
    /**
     * endDate is kept only to serve as the latest date the picker allows.
     */
    public IntergralDetailAdapter(Activity activity, Calendar endDate) {
        this.activity=activity;
        this.endDate=endDate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_GROUP and TYPE_CHILD build a holder; any other viewType leaves this null and
        // returns it.
        RecyclerView.ViewHolder itemholder=null;
        // One params object serves both layouts: full width, height from content.
        LinearLayout.LayoutParams  params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (viewType){
            case ItemBean.TYPE_GROUP:
                View topview= LayoutInflater.from(activity).inflate(R.layout.commission_detail_top,parent,false);
                topview.setLayoutParams(params);
                itemholder=new CommissionDetailHolderTop(topview);
                break;

            case ItemBean.TYPE_CHILD:
                View itemview= LayoutInflater.from(activity).inflate(R.layout.commission_detail_item,parent,false);
                itemview.setLayoutParams(params);
                itemholder=new CommissionDetailHolder(itemview);
                break;

            default:
                break;
        }
        return itemholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by viewType. It relies on the holder created for
        // this position's itemType: a header holder always receives a CommissiondetailedBean
        // entry.
        if (holder instanceof CommissionDetailHolderTop){
            ((CommissionDetailHolderTop) holder).setBind((CommissiondetailedBean) list.get(position));
        }else  if (holder instanceof CommissionDetailHolder) {
            ((CommissionDetailHolder) holder).setBind((CommissiondetaileChildLis) list.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads itemType straight from the entry. RecyclerView only asks for positions below
        // getItemCount, so list is non-null whenever this runs.
        return list.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        if (list==null){
            return  0;
        }
        return list.size();
    }

    /**
     * Keeps the caller's list reference, not a copy, and redraws every row. Later changes to that
     * list need another notify.
     */
    public void setDate(List<ItemBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    class CommissionDetailHolderTop extends RecyclerView.ViewHolder {
        TextView tx_withdrawal;
        TextView tx_income;
        TextView tx_date;
        LinearLayout ll_selecet;
        public CommissionDetailHolderTop(View itemView) {
            super(itemView);
            tx_withdrawal=itemView.findViewById(R.id.tx_withdrawal);
            tx_income=itemView.findViewById(R.id.tx_income);
            tx_date=itemView.findViewById(R.id.tx_date);
            ll_selecet=itemView.findViewById(R.id.ll_selecet);
        }

        void setBind(CommissiondetailedBean bean){
            tx_withdrawal.setText("消费: "+bean.expenditure);
            tx_income.setText("收入： "+bean.income);
            tx_date.setText(bean.date);
            // The selector listener is set again on every bind. It calls the adapter-level
            // selectTime, so recycled headers all open the same kind of picker.
            ll_selecet.setOnClickListener(v -> selectTime());
        }
    }


    class CommissionDetailHolder extends RecyclerView.ViewHolder {
        ImageView iv_mage;
        TextView tx_title;
        TextView tx_time;
        TextView tx_points;
        public CommissionDetailHolder(View itemView) {
            super(itemView);
            iv_mage=itemView.findViewById(R.id.iv_mage);
            tx_title=itemView.findViewById(R.id.tx_title);
            tx_time=itemView.findViewById(R.id.tx_time);
            tx_points=itemView.findViewById(R.id.tx_points);
        }

        void setBind(CommissiondetaileChildLis lis){
            Glide.with(activity)
                    .load(lis.image)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_mage);
            tx_title.setText(lis.msg);
            tx_time.setText(lis.add_time);
            // points_type 1 colours the points with cedb51c. Every other value, including 0 or
            // unknown types, uses cb0b0b0; the text is lis.points either way.
            if (lis.points_type==1){
                tx_points.setTextColor(ContextCompat.getColor(activity, R.color.cedb51c));
                tx_points.setText(lis.points);
            }else {
                tx_points.setTextColor(ContextCompat.getColor(activity, R.color.cb0b0b0));
                tx_points.setText(lis.points);
            }

        }
    }
      void selectTime(){
          // A new picker is built on each tap. setRangDate(null, endDate) sets no lower bound and
          // caps the selection at endDate, and the empty labels remove the unit suffixes after
          // each column.
          TimePickerView  pvTime=new TimePickerBuilder(activity, new OnTimeSelectListener() {
              @Override
              public void onTimeSelect(Date date, View v) {
                  // Year and month are formatted separately: "yyyy" gives four digits and "MM" a
                  // zero-padded month, so March becomes "03".
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                  String years=dateFormat.format(date);
                  dateFormat = new SimpleDateFormat("MM");
                  String months=dateFormat.format(date);
                  // selectTimeInterface has to be set before a date is confirmed, because it is
                  // called with no check.
                  selectTimeInterface.selectTime(years,months);
              }
          })
                  // 只显示年、月
                  .setType(new boolean[]{true, true, false, false, false, false})
                  .setRangDate(null,endDate)
                  .setSubmitColor(ContextCompat.getColor(activity, R.color.cff6464))
                  .setCancelColor(ContextCompat.getColor(activity, R.color.cff6464))
                  .setLabel("", "", "", "", "", "")
                  .build();
          pvTime.show();
      }
    /**
     * Receives the year as four digits and the month as two, both strings, from the picker in
     * selectTime.
     */
    public interface SelectTimeInterface{
        void selectTime(String years,String months);
    }
}
