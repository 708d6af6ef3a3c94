/*
 * Shows a list of profit records in a RecyclerView. setData stores the list and asks for a full
 * rebind, and getItemCount reports no rows until a list is set. Each new row is inflated once, and
 * its holder caches the child views. onBindViewHolder then fills those views with text and Glide
 * image loads, reading the shared list by position.
 */
package com.garnovex.haoxue.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.garnovex.haoxue.R
import com.garnovex.haoxue.bean.MyProfit
import com.garnovex.haoxue.ui.MyProfitActivty

/**
 * The activity is both the inflation context and the Glide owner, so image requests follow its
 * lifecycle.
 */
class MyProfitAdapter(myProfitActivty: MyProfitActivty) : RecyclerView.Adapter<MyProfitAdapter.MyProfitHolder>() {
    var activty : Activity?
    var list : ArrayList<MyProfit>? = null
    /**
     * The yuan sign ¥, prepended to both money amounts.
     */
    var rmb = '\u00A5'
        init {
            activty = myProfitActivty
        }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyProfitHolder {
        val viewHodle = LayoutInflater.from(activty).inflate(R.layout.myprofit_item,parent,false)
        // These params replace the inflated ones, so each row fills the parent's width and wraps
        // its height.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        viewHodle.setLayoutParams(layoutParams)

        return MyProfitHolder(viewHodle)
    }

    override fun getItemCount(): Int {
        // A null list means zero rows until setData is called.
        return if (list == null) 0 else list!!.size
    }

    override fun onBindViewHolder(holder: MyProfitHolder, position: Int) {
        // This is only called for positions under getItemCount, so list is set here.
        var person = list!![position]
        holder.tx_product_name!!.text = person.goods_name
        holder.order_number!!.text = "编号: " + person.order_number
        holder.tx_time!!.text = "日期: " + person.add_time
        // A commission of 12.50 reads "提成金额:  ¥12.50", with two spaces before the sign.
        holder.tx_order_commission!!.text = "提成金额:  " + rmb.toString() +  person.order_commission
        holder.tx_order_amount!!.text = "付款金额:  " + rmb.toString() +  person.order_amount

        // The text is set on both paths, so a recycled row never keeps the previous user's name.
        if (person.user_name == null){
            holder.tx_name!!.text = ""
        }else{
            holder.tx_name!!.text = person.user_name
        }
        // When image is null or empty the header view is reset to the default avatar, so a
        // recycled holder does not keep the avatar from the row it showed before.
        if (person.image != null && person.image.isNotEmpty()){
            Glide.with(activty!!).load(person.image).apply(RequestOptions.circleCropTransform()).into(holder.iv_header!!)
        }else{
            Glide.with(activty!!).clear(holder.iv_header!!)
            holder.iv_header!!.setImageResource(R.mipmap.header_demo)
        }
        // Loaded on every bind, which replaces any request left on the recycled view.
        Glide.with(activty!!).load(person.goods_img).transform(RoundedCorners(20)).into(holder.iv_mage!!)

    }

    /**
     * The given list is stored as is, not copied, so later changes to it show on the next rebind.
     */
    fun setData(list : ArrayList<MyProfit>){
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Child views are looked up once here, so binding does not repeat findViewById.
     */
    class MyProfitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_header : ImageView? = null
        var iv_mage : ImageView? = null
        var tx_product_name : TextView? = null
        var order_number : TextView? = null
        var tx_time : TextView? = null
        var tx_order_commission : TextView? = null
        var tx_order_amount : TextView? = null
        var tx_name : TextView? = null
        init {
            iv_header = itemView.findViewById(R.id.iv_header)
            iv_mage = itemView.findViewById(R.id.iv_mage)
            tx_product_name = itemView.findViewById(R.id.tx_product_name)
            order_number = itemView.findViewById(R.id.order_number)
            tx_time = itemView.findViewById(R.id.tx_time)
            tx_order_commission = itemView.findViewById(R.id.tx_order_commission)
            tx_order_amount = itemView.findViewById(R.id.tx_order_amount)
            tx_name = itemView.findViewById(R.id.tx_name)
        }
    }
}
