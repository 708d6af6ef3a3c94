/*
 * Shows emoji from a list of EmojiEntity, each as a text view holding its unicode string, and
 * forwards a tapped emoji's string to the EmojiInterface listener. The list is passed to the
 * constructor and kept by reference, and no setter replaces it afterwards.
 */
package com.garnovex.haoxue.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.EmojiEntity;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    Activity activity;
    List<EmojiEntity> emojiEntities;
    EmojiInterface emojiInterface;

    public void setEmojiInterface(EmojiInterface emojiInterface) {
        this.emojiInterface = emojiInterface;
    }

    public EmojiAdapter(Activity activity, List<EmojiEntity> emojiEntities) {
        this.activity = activity;
        this.emojiEntities = emojiEntities;
    }

    @NonNull
    @Override
    public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each item wraps its content in both width and height, so its size follows the emoji
        // glyph instead of spanning the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.emoji_item, parent, false);
        view.setLayoutParams(layoutParams);
        holder = new EmojiHolder(view);
        return (EmojiHolder) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.tx_emoji.setText(emojiEntities.get(position).getUnicode());
        // The listener is read when the tap happens, so it must be set before the first tap but
        // not before binding. The string sent is the same unicode text drawn in the view.
        holder.tx_emoji.setOnClickListener(L -> emojiInterface.emojiClik(emojiEntities.get(position).getUnicode()));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so nothing is bound or tapped.
        return emojiEntities == null ? 0 : emojiEntities.size();
    }


    public interface EmojiInterface {
        void emojiClik(String emoji);
    }

    class EmojiHolder extends RecyclerView.ViewHolder {
        TextView tx_emoji;

        public EmojiHolder(@NonNull View itemView) {
            super(itemView);
            tx_emoji = itemView.findViewById(R.id.tx_emoji);
        }
    }

}
