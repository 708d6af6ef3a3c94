/*
 * Shows a commission history as one list that mixes two row kinds. A summary header holds the
 * withdrawal total, the income total and a date; entry rows hold an image, a message, a time and
 * points. Each ItemBean's itemType picks the layout in onCreateViewHolder and the holder in
 * onBindViewHolder, where the item is cast to CommissiondetailedBean or CommissiondetaileChildLis,
 * so an item's type value must match its class. Tapping the header's selector opens a
 * year-and-month picker capped at the constructor's end date, and the chosen year and month go to
 * the SelectTimeInterface listener.
 */
package com.garnovex.haoxue.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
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

public class CommissionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    List<ItemBean> list;
    SelectTimeInterface selectTimeInterface;


    /**
     * The yen/yuan sign, placed before both amounts in the header.
     */
    char rmb='\u00A5';
    /**
     * Latest date the picker lets the user choose; the earliest is left open.
     */
    Calendar endDate;

    public CommissionDetailAdapter(Activity activity,  Calendar endDate) {
        this.activity = activity;
        this.endDate=endDate;
    }
    public void setSelectTimeInterface(SelectTimeInterface selectTimeInterface){
        this.selectTimeInterface=selectTimeInterface;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 1: summary header, 2: commission entry
        switch (viewType) {
            case ItemBean.TYPE_GROUP:
               View view= LayoutInflater.from(activity).inflate(R.layout.commission_detail_top,parent,false);
               view.setLayoutParams(layoutParams);
               holder=new CommissionDetailHolderTop(view);
                break;
            case ItemBean.TYPE_CHILD:
                View view1= LayoutInflater.from(activity).inflate(R.layout.commission_detail_item,parent,false);
                view1.setLayoutParams(layoutParams);
               holder=new CommissionDetailHolder(view1);
                break;
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CommissionDetailHolderTop){
           CommissionDetailHolderTop holder1=(CommissionDetailHolderTop)holder;
           // The cast relies on a header holder only sitting at a position whose item is a
           // CommissiondetailedBean, which holds while each item's itemType agrees with its class.
           holder1.setBind((CommissiondetailedBean)list.get(position));
        }else if (holder instanceof CommissionDetailHolder){
            CommissionDetailHolder holder1=(CommissionDetailHolder)holder;
            holder1.setBind((CommissiondetaileChildLis)list.get(position));
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Reads itemType straight from the item. RecyclerView calls this only for positions below
        // getItemCount, so a null list is never reached here.
        return list.get(position).itemType;
    }

    @Override
    public int getItemCount() {

        return list==null?0:list.size();
    }
    public void setDate(List<ItemBean> list){
           // Only stores the reference and sends no change notification, so rows already shown
           // change only after the adapter is notified.
           this.list=list;
    }

    class CommissionDetailHolder extends RecyclerView.ViewHolder {
        ImageView iv_mage;
        TextView tx_title;
        TextView tx_time;
        TextView tx_points;
        public CommissionDetailHolder(@NonNull View itemView) {
            super(itemView);
            iv_mage=itemView.findViewById(R.id.iv_mage);
            tx_title =itemView.findViewById(R.id.tx_title);
            tx_time=itemView.findViewById(R.id.tx_time);
            tx_points=itemView.findViewById(R.id.tx_points);

        }

       void  setBind(CommissiondetaileChildLis data){
         Glide.with(activity).load(data.image).apply(RequestOptions.circleCropTransform()).into(iv_mage);
           tx_title.setText(data.msg);
           tx_time.setText(data.add_time);
           // A points_type of 1 draws the points in the cedb51c color and any other value uses
           // cb0b0b0. The text is the same in both branches.
           if (data.points_type==1){
               tx_points.setTextColor(ContextCompat.getColor(activity, R.color.cedb51c));
               tx_points.setText(data.points);
           }else {
               tx_points.setTextColor(ContextCompat.getColor(activity, R.color.cb0b0b0));
               tx_points.setText(data.points);
           }
       }
    }

   class CommissionDetailHolderTop extends RecyclerView.ViewHolder {
        TextView tx_withdrawal;
        TextView tx_income;
        TextView tx_date;
        LinearLayout ll_selecet;
       public CommissionDetailHolderTop(@NonNull View itemView) {
           super(itemView);
           tx_withdrawal=itemView.findViewById(R.id.tx_withdrawal);
           tx_income=itemView.findViewById(R.id.tx_income);
           tx_date=itemView.findViewById(R.id.tx_date);
           ll_selecet=itemView.findViewById(R.id.ll_selecet);
       }
       void setBind(CommissiondetailedBean data){
        // Both amounts are shown as received from the bean, after a label and the currency sign,
        // with no number formatting.
        tx_withdrawal.setText("提现: "+String.valueOf(rmb)+" "+data.expenditure);
        tx_income.setText("收入： "+String.valueOf(rmb)+" "+data.income);
        tx_date.setText(data.date);
        // The listener is set again on every bind, so a recycled header always opens this
        // adapter's picker.
        ll_selecet.setOnClickListener(L->{
            selectTime();
        });
       }
   }

    public interface SelectTimeInterface {
          void selectTime(String year,String mont);
    }
       /**
        * Builds a new picker on every call. The type flags turn on only the year and month wheels,
        * the range runs up to endDate, both buttons share one color, and the empty labels leave no
        * unit text after the wheels.
        */
       void selectTime(){
          TimePickerBuilder timePickerBuilder=new TimePickerBuilder(activity, new OnTimeSelectListener() {
              @SuppressLint("NewApi")
              @Override
              public void onTimeSelect(Date date, View v) {
                  // Splits the chosen date into a four-digit year and a zero-padded two-digit
                  // month, so a March pick sends "03" as the month; the day and time are dropped.
                  SimpleDateFormat format=new SimpleDateFormat("yyyy");
                  String year=format.format(date);
                  format=new SimpleDateFormat("MM");
                  String month=format.format(date);

                  selectTimeInterface.selectTime(year,month);

              }
          });
        timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false})
                .setRangDate(null,endDate).setSubmitColor(ContextCompat.getColor(activity, R.color.cff6464))
                .setCancelColor(ContextCompat.getColor(activity, R.color.cff6464))
                .setLabel("", "", "", "", "", "").build().
                   show();
       }


}
