/*
 * Renders a consultation chat in a RecyclerView, where each row bean's integer type picks one of
 * twelve holder kinds, ranging from AI prompts with nested option lists to a plain user message.
 * getItemViewType reads the type from the row, onCreateViewHolder turns it into a holder, and
 * onBindViewHolder dispatches on the holder's class to fill avatars, text and click handlers. The
 * extra lists passed to the constructor feed the nested lists and the activity cards. Clicks from
 * rows and from nested adapters go to callbacks that the host registers through the setter methods
 * at the end of the class.
 */
package com.garnovex.haoxue.consult.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.bean.ChatGetMoveOrderReasonListBean;
import com.garnovex.haoxue.bean.ConsultActivityListBean;
import com.garnovex.haoxue.bean.ConsultListBean;
import com.garnovex.haoxue.bean.ConsultServiceAfterSaleBean;
import com.garnovex.haoxue.bean.ConsultServiceQAndABean;
import com.garnovex.haoxue.my.activity.MyWalletActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists passed in are stored by reference, not copied. getItemCount and getItemViewType read
 * data live, so the host must make the usual RecyclerView notify calls after it changes the list.
 */
public class ConsultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row models. getType decides the view type of each position, and getComText supplies the text
     * shown by user rows, AI text rows and hand-off rows.
     */
    private List<ConsultListBean> data;

    private List<ConsultServiceQAndABean.TenIssueItemBean> issueItemBean;

    /**
     * Given to the nested after-sale adapter of each ConsultAIAnswer holder at the moment that
     * holder is constructed.
     */
    private List<ConsultServiceAfterSaleBean.AIAnswerBean> AIAnswerItemBean;

    /**
     * Read by activity rows through activityIndex, so it must hold at least as many entries as
     * there are type 11 rows in data.
     */
    private List<ConsultActivityListBean.ActivityListBean> AIActivityList;

    /**
     * Given to the nested reason adapter each time a ConsulAItDismiss holder is created. Each
     * holder keeps the value this field had at that moment.
     */
    private List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> moveOrder;

    /**
     * The listener fields start as null and are filled by the setters below. The inner holder
     * classes read them when a click happens, not when the holder is built, so a setter called
     * after rows already exist still takes effect. Each one must be set before its rows can be
     * clicked, because the click handlers call it directly.
     */
    private OnItemClickListener itemClickListener;

    private OnItemIWCClickListener onItemIWCClickListener;

    private OnItemInputClickListener onItemInputClickListener;

    private OnItemMatchingClickListener onItemMatchingClickListener;

    private OnItemActivityClickListener onItemActivityClickListener;

    private OnItemAIDismissClickListener onItemAIDismissClickListener;

    private OnItemGoToChatClickListener onItemGoToChatClickListener;

    /**
     * Used as the Glide request scope for every image load in onBindViewHolder.
     */
    private Context mContext;

    public ConsultListAdapter(List<ConsultListBean> data, List<ConsultServiceQAndABean.TenIssueItemBean> issueItemBean,
                              List<ConsultServiceAfterSaleBean.AIAnswerBean> AIAnswerItemBean,
                              List<ConsultActivityListBean.ActivityListBean> AIActivityList,
                              List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> moveOrder,
                              Context context) {
        this.data = data;
        this.issueItemBean = issueItemBean;
        this.AIAnswerItemBean = AIAnswerItemBean;
        this.AIActivityList = AIActivityList;
        this.moveOrder = moveOrder;
        this.mContext = context;
    }

    /**
     * Layouts are inflated with attachToRoot set to false because the RecyclerView attaches item
     * views itself. The viewType received here is the raw bean type returned by getItemViewType.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 and 2 through 11 each get a dedicated holder. Types 9 and 10 inflate the same
        // layout, and their two holder classes differ in which child views they look up and
        // whether they attach a nested adapter.
        if (viewType == 0){
            //默认AI提示
            return new ConsultAIHint(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ai_hint, parent, false));
        }else if (viewType == 2){
            //风格选择
            return new ConsultAIStyle(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ai_style, parent, false));
        }else if (viewType == 3){
            //输入引导
            return new ConsultAIInput(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ai_input, parent, false));
        }else if (viewType == 4){
            //找寻参考图
            return new ConsultAISeekImg(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ai_seek_img, parent, false));
        }else if (viewType == 5){
            //欠费
            return new ConsultAIMoneyHint(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ai_money, parent, false));
        }else if (viewType == 6){
            //转接人工客服
            return new ConsultAIGoToHint(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_ai_goto_hint, parent, false));
        }else if (viewType == 7){
            //转接人工原因提交
            return new ConsulAItDismiss(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_dismiss, parent, false));
        }else if (viewType == 8){
            //聊天内容
            return new ConsultAIText(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_text, parent, false));
        }else if (viewType == 9){
            //问题列表
            return new ConsultAITenIssue(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_ten_issue_list, parent, false));
        }else if (viewType == 10){
            //售后列表
            return new ConsultAIAnswer(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_ten_issue_list, parent, false));
        }else if (viewType == 11){
            //活动列表
            return new ConsultAIActivity(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_activity_list, parent, false));
        }else {
            // Type 1, and any value not matched above (negative numbers or numbers above 11, for
            // example), is shown as a user message bubble.
            return new ConsultUser(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_list_user_tv, parent, false));
        }
    }

    /**
     * Dispatches on the holder's class instead of on the view type. This gives the same result
     * because onCreateViewHolder creates exactly one holder class per type. Click listeners are
     * attached again on every bind and capture the position passed in, so a callback reports the
     * row's position as of its last bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Writes the whole row list to the debug log, under an empty tag, on every bind.
        Log.d("","" + data);

        if (holder instanceof ConsultAIHint){
            // AI rows load the bundled logo with a circle crop. The same drawable is given as the
            // error image and the fallback image, so the avatar still shows the logo if the load
            // fails or the model is null.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIHint) holder).ivAI);
        }else if (holder instanceof ConsultUser){
            ((ConsultUser) holder).tvText.setText(data.get(position).getComText());

            // The user avatar comes from the static APP.HEADIMG value. When that value is null,
            // Glide shows the fallback logo; when loading fails, it shows the error logo.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(APP.HEADIMG)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultUser) holder).ivUser);

        }else if (holder instanceof ConsultAIStyle){
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIStyle) holder).ivAI);
        }else if (holder instanceof ConsultAIInput){
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIInput) holder).ivAI);

            ((ConsultAIInput) holder).tvInputItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position this row had when it was last bound.
                    onItemInputClickListener.onItemInputClick(position);
                }
            });
        }else if (holder instanceof ConsultAISeekImg){
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAISeekImg) holder).ivAI);


            ((ConsultAISeekImg) holder).ivIMG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback takes no arguments, so the host only learns that an
                    // image-search row was tapped, not which one.
                    onItemMatchingClickListener.onItemMatchingClick();
                }
            });
        }else if (holder instanceof ConsultAIMoneyHint){
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIMoneyHint) holder).ivAI);
        }else if (holder instanceof ConsultAIGoToHint){
            // The avatar and ivImg both receive the logo, and the one circle-crop options instance
            // is applied to both requests.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIGoToHint) holder).ivAI);

            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIGoToHint) holder).ivImg);

            ((ConsultAIGoToHint) holder).tvName.setText(data.get(position).getComText());


            ((ConsultAIGoToHint) holder).tvGoTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives the host the bound position and an empty message string.
                    onItemGoToChatClickListener.onItemGoToClick(position,"");
                }
            });
        }else if (holder instanceof ConsulAItDismiss){
            // Only the avatar is set on bind. The nested reason list was filled from moveOrder
            // when the holder was constructed.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsulAItDismiss) holder).ivAI);

        }else if (holder instanceof ConsultAIText){
            ((ConsultAIText) holder).tvText.setText(data.get(position).getComText());

            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIText) holder).ivAI);
        }else if (holder instanceof ConsultAITenIssue){
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAITenIssue) holder).ivAI);
        }else if (holder instanceof ConsultAIAnswer){
            // For after-sale rows, only the avatar is refreshed on bind. The nested list keeps the
            // adapter that was attached in the constructor.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIAnswer) holder).ivAI);
        }else if (holder instanceof ConsultAIActivity){
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(R.mipmap.ic_ai_logo)
                    .error(R.mipmap.ic_ai_logo)
                    .fallback(R.mipmap.ic_ai_logo)
                    .apply(options)
                    .into(((ConsultAIActivity) holder).ivAI);


            // The activity list is indexed by the row's order among activity rows, not by the
            // adapter position. The Nth activity row therefore needs AIActivityList to hold an
            // entry at index N.
            int activityIndex = activityIndex(position);
            // The activity picture is loaded without a transform, error image or fallback image,
            // unlike the circle-cropped avatars.
            Glide.with(mContext)
                    .load(AIActivityList.get(activityIndex).img)
                    .into(((ConsultAIActivity) holder).img);

            ((ConsultAIActivity) holder).tvTitle.setText(AIActivityList.get(activityIndex).title);
            ((ConsultAIActivity) holder).tvText.setText(AIActivityList.get(activityIndex).sec_title);

            ((ConsultAIActivity) holder).tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the check button shows a long toast with fixed text. No host
                    // callback is invoked from this handler.
                    Toast.makeText(v.getContext(), "点了活动1", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Counts the rows of type 11 that come strictly before position, which gives this row's rank
     * among activity rows. For example, with types [0, 8, 11, 1, 11] and position 4, only index 2
     * matches, so the method returns 1 and the row shows the second activity entry. The scan costs
     * time in proportion to position on each bind.
     */
    private int activityIndex(int position) {
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (data.get(i).getType() == 11) {
                index++;
            }
        }
        return index;
    }

    @Override
    public int getItemCount() {
        // Reads data directly, so the item count changes as soon as the host edits the list, even
        // before any notify call.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean type unchanged, and onCreateViewHolder receives it as its viewType.
        return  data.get(position).getType();
    }


    /**
     * An inner class, so that its click handler can reach the adapter's itemClickListener field.
     */
    class ConsultAIHint extends RecyclerView.ViewHolder{
        public RecyclerView itemAIRecyclerView;
        private ConsultListItemAIAdapter consultListItemAIAdapter;
        public ImageView ivAI;
        private List<Integer> list = new ArrayList<>();

        public ConsultAIHint(@NonNull View itemView) {
            super(itemView);

            // The nested grid is given the four integers 0 to 3 as its data.
            for (int i=0;i<4;i++){
                list.add(i);
            }

            ivAI = itemView.findViewById(R.id.ivAI);
            itemAIRecyclerView = itemView.findViewById(R.id.itemAIRecyclerView);
            consultListItemAIAdapter = new ConsultListItemAIAdapter(list,itemAIRecyclerView.getContext());
            // Uses two columns, so the four entries fill two rows when each entry takes one span.
            itemAIRecyclerView.setLayoutManager(new GridLayoutManager(itemAIRecyclerView.getContext(), 2));
            itemAIRecyclerView.setAdapter(consultListItemAIAdapter);
            consultListItemAIAdapter.setOnItemClickListener(new ConsultListItemAIAdapter.OnAIItemClickListener() {
                @Override
                public void onItemAIClick(int position) {
                    // Forwards the position inside the nested grid (0 to 3 here), not this row's
                    // adapter position.
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }

    /**
     * A static class: it needs nothing from the adapter, only the two views that onBindViewHolder
     * fills.
     */
    static class ConsultUser extends RecyclerView.ViewHolder{
        public ImageView ivUser;
        public TextView tvText;
        public ConsultUser(@NonNull View itemView) {
            super(itemView);

            ivUser = itemView.findViewById(R.id.ivUser);
            tvText = itemView.findViewById(R.id.tvText);
        }
    }

    /**
     * An inner class, so that the nested style list can forward clicks to onItemIWCClickListener.
     */
    class ConsultAIStyle extends RecyclerView.ViewHolder{
        private RecyclerView itemICRecyclerView;
        private ConsultListItemIWCAdapter consultListItemIWCAdapter;
        public ImageView ivAI;
        private List<Integer> listIWC = new ArrayList<>();

        public ConsultAIStyle(@NonNull View itemView) {
            super(itemView);

            // Like the hint row, it gives four integers 0 to 3 to its nested list, which is laid
            // out vertically here.
            for (int i=0;i<4;i++){
                listIWC.add(i);
            }

            ivAI = itemView.findViewById(R.id.ivAI);
            itemICRecyclerView = itemView.findViewById(R.id.itemICRecyclerView);
            consultListItemIWCAdapter = new ConsultListItemIWCAdapter(listIWC,itemICRecyclerView.getContext());
            itemICRecyclerView.setLayoutManager(new LinearLayoutManager(itemICRecyclerView.getContext()));
            itemICRecyclerView.setAdapter(consultListItemIWCAdapter);

            consultListItemIWCAdapter.setOnItemClickListener(new ConsultListItemIWCAdapter.OnIWCItemClickListener() {
                @Override
                public void onItemIWCClick(int position,TextView textView,TextView oldTextView) {
                    // Passes the tapped nested position, the newly tapped text view and the
                    // previously tapped text view through unchanged.
                    onItemIWCClickListener.onItemIWCClick(position,textView,oldTextView);
                }
            });
        }
    }

    static class ConsultAIInput extends RecyclerView.ViewHolder{
        public ImageView ivAI;
        public TextView tvInputItem;
        public ConsultAIInput(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            tvInputItem = itemView.findViewById(R.id.tvInputItem);
        }
    }

    static class ConsultAISeekImg extends RecyclerView.ViewHolder{
        public ImageView ivAI;
        public ImageView ivIMG;

        public ConsultAISeekImg(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            ivIMG = itemView.findViewById(R.id.ivIMG);
        }
    }

    static class ConsultAIMoneyHint extends RecyclerView.ViewHolder{
        public ImageView ivAI;
        public TextView tvTopUp;

        public ConsultAIMoneyHint(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            tvTopUp = itemView.findViewById(R.id.tvTopUp);
            // The top-up handler is attached once, in the constructor, because it needs no
            // position. It opens the wallet screen using the item view's context.
            tvTopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyWalletActivity.start(itemView.getContext());
                }
            });
        }
    }

    static class ConsultAIGoToHint extends RecyclerView.ViewHolder{
        public ImageView ivAI;
        public ImageView ivImg;
        public TextView tvName;
        public TextView tvGoTo;

        public ConsultAIGoToHint(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            ivImg = itemView.findViewById(R.id.ivImg);
            tvName = itemView.findViewById(R.id.tvName);
            tvGoTo = itemView.findViewById(R.id.tvGoTo);
        }
    }

    /**
     * An inner class because it reads moveOrder and onItemAIDismissClickListener from the adapter.
     */
    class ConsulAItDismiss extends RecyclerView.ViewHolder{
        private RecyclerView dismissRecyclerView;
        private ConsulAItDismissItemListAdapter consulAItDismissItemListAdapter;
        public ImageView ivAI;

        public ConsulAItDismiss(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            dismissRecyclerView = itemView.findViewById(R.id.dismissRecyclerView);


            // Logs the reason list's string form, under an empty tag, whenever a holder of this
            // type is created.
            Log.e("",""+String.valueOf(moveOrder));
            // Reads moveOrder at construction time, so each holder is tied to whatever list object
            // that field held then.
            consulAItDismissItemListAdapter = new ConsulAItDismissItemListAdapter(moveOrder);
            dismissRecyclerView.setLayoutManager(new LinearLayoutManager(dismissRecyclerView.getContext()));
            dismissRecyclerView.setAdapter(consulAItDismissItemListAdapter);

            consulAItDismissItemListAdapter.setOnItemClickListener(new ConsulAItDismissItemListAdapter.OnAItDismissItemClickListener() {
                @Override
                public void onDismissItemAIClick(int position,  List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> data, TextView textView,TextView oldTextView) {
                    // Forwards the nested position, the reason list, and the tapped and previously
                    // tapped text views unchanged.
                    onItemAIDismissClickListener.onItemAIDismissClick(position,data,textView,oldTextView);
                }
            });
        }
    }

    static class ConsultAIText extends RecyclerView.ViewHolder{
        public ImageView ivAI;
        public TextView tvText;

        public ConsultAIText(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            tvText = itemView.findViewById(R.id.tvText);
        }
    }

    /**
     * Inflated from the same layout as ConsultAIAnswer. On bind it receives only its avatar.
     */
    class ConsultAITenIssue extends RecyclerView.ViewHolder{
        private RecyclerView issueRecyclerView;
        private ConsultServiceQAndAAdapter consultAITenIssueAdapter;
        public ImageView ivAI;


        public ConsultAITenIssue(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            issueRecyclerView = itemView.findViewById(R.id.issueRecyclerView);
        }
    }

    class ConsultAIAnswer extends RecyclerView.ViewHolder{
        private RecyclerView issueRecyclerView;
        private ConsultServiceAfterSaleAdapter mConsultAIAnswerItemAdapter;
        public ImageView ivAI;
        public TextView tvTitle;

        /**
         * Also looks up tvTitle, and attaches a nested after-sale adapter that ConsultAITenIssue
         * does not have.
         */
        public ConsultAIAnswer(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            issueRecyclerView = itemView.findViewById(R.id.issueRecyclerView);

            // The nested adapter receives AIAnswerItemBean as it stands when this holder is
            // created.
            mConsultAIAnswerItemAdapter = new ConsultServiceAfterSaleAdapter(AIAnswerItemBean);
            issueRecyclerView.setLayoutManager(new LinearLayoutManager(issueRecyclerView.getContext()));
            issueRecyclerView.setAdapter(mConsultAIAnswerItemAdapter);

            mConsultAIAnswerItemAdapter.setOnItemClickListener(new ConsultServiceAfterSaleAdapter.OnItemAnswerClickListener() {
                @Override
                public void onItemClick(int position, List<ConsultServiceAfterSaleBean.AIAnswerBean> data) {
                    // Routed to mOnItemAnswerClickListener, which is set through the
                    // setOnItemClickListener overload that takes an OnItemAnswerClickListener.
                    mOnItemAnswerClickListener.onItemClick(position,data);
                }
            });
        }
    }

    /**
     * Its views are filled on bind from the AIActivityList entry that activityIndex selects for
     * this row.
     */
    class ConsultAIActivity extends RecyclerView.ViewHolder{
        public ImageView ivAI;
        public TextView tvTitle;
        public TextView tvText;
        public TextView tvCheck;
        public ImageView img;

        public ConsultAIActivity(@NonNull View itemView) {
            super(itemView);

            ivAI = itemView.findViewById(R.id.ivAI);
            tvCheck = itemView.findViewById(R.id.tvCheck);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvText = itemView.findViewById(R.id.tvText);
            img = itemView.findViewById(R.id.img);
        }
    }

    /**
     * One of two overloads with this name. Java picks this one when the argument's static type is
     * OnItemClickListener, and the listener then receives clicks from the hint row's nested grid.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Stores the style-list callback, which ConsultAIStyle reads when a click happens.
     */
    public void setOnItemIWClickListener(OnItemIWCClickListener onItemIWCClickListener){
        this.onItemIWCClickListener = onItemIWCClickListener;
    }

    public interface OnItemIWCClickListener {
        void onItemIWCClick(int position,TextView textView,TextView oldTextView);
    }

    /**
     * Input-prompt rows call this callback with their bound adapter position.
     */
    public void setOnItemInputClickListener(OnItemInputClickListener onItemInputClickListener){
        this.onItemInputClickListener = onItemInputClickListener;
    }

    public interface OnItemInputClickListener {
        void onItemInputClick(int position);
    }

    /**
     * Image-search rows call this callback with no arguments.
     */
    public void setOnItemMatchingClickListener(OnItemMatchingClickListener onItemMatchingClickListener){
        this.onItemMatchingClickListener = onItemMatchingClickListener;
    }

    public interface OnItemMatchingClickListener {
        void onItemMatchingClick();
    }

    public void setOnItemActivityClickListener(OnItemActivityClickListener onItemActivityClickListener){
        this.onItemActivityClickListener = onItemActivityClickListener;
    }

    public interface OnItemActivityClickListener {
        void onItemActivityClick();
    }

    /**
     * Stores the callback that reason-list rows forward to, even though the method carries the
     * same name as the interface it takes.
     */
    public void OnItemAIDismissClickListener(OnItemAIDismissClickListener onItemAIDismissClickListener){
        this.onItemAIDismissClickListener = onItemAIDismissClickListener;
    }

    public interface OnItemAIDismissClickListener {
        void onItemAIDismissClick(int position, List<ChatGetMoveOrderReasonListBean.MoveOrderReasonList> moveOrderList,TextView textView,TextView oldTextView);
    }

    /**
     * Hand-off rows call this callback with their position and an empty string.
     */
    public void setOnItemGoToChatClickListener(OnItemGoToChatClickListener onItemGoToChatClickListener){
        this.onItemGoToChatClickListener = onItemGoToChatClickListener;
    }

    public interface OnItemGoToChatClickListener {
        void onItemGoToClick(int position,String message);
    }

    /**
     * Starts as null. Only ConsultAIAnswer rows call it, through their nested adapter.
     */
    private OnItemAnswerClickListener mOnItemAnswerClickListener;

    /**
     * The second overload of setOnItemClickListener. Which of the two runs depends on the static
     * type of the argument.
     */
    public void setOnItemClickListener(OnItemAnswerClickListener mOnItemAnswerClickListener){
        this.mOnItemAnswerClickListener = mOnItemAnswerClickListener;
    }

    public interface OnItemAnswerClickListener {
        void onItemClick(int position, List<ConsultServiceAfterSaleBean.AIAnswerBean> data);
    }
}
