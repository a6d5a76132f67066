/*
 * Binds a list of CardViewDataObj into themed cards and forwards clicks through MyClickListener.
 * The listener and context are static, so they are shared by every instance: the most recently
 * constructed adapter's context and the most recently set listener apply to all. addItem and
 * deleteItem change the list and then notify the RecyclerView, which keeps positions consistent. A
 * null dataSet gives zero items and makes binding, adding and deleting do nothing.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.CardViewDataObjHolder> {

    private ArrayList<CardViewDataObj> dataSet;
    /**
     * Static fields: setting either of them on one adapter replaces it for all adapters and
     * holders.
     */
    private static MyClickListener myClickListener;
    private static Context context;

    public static class CardViewDataObjHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView tvName, tvTitle, tvPost;
        ImageView  ivProfilePic, ivPost;

        public CardViewDataObjHolder(View itemView)   {
            super(itemView);
            ivProfilePic= itemView.findViewById(R.id.ivProfilePic);
            ivPost= itemView.findViewById(R.id.ivPost);
            tvName = itemView.findViewById(R.id.tvCardViewName);
            tvTitle= itemView.findViewById(R.id.tvCardViewTitle);
            tvPost = itemView.findViewById(R.id.tvCardViewPost);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click before setOnItemClickListener has been called throws NullPointerException.
            // The position can be RecyclerView.NO_POSITION (-1) while a removal is still pending
            // layout.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        RecyclerViewAdapter.myClickListener = myClickListener;
    }

    public RecyclerViewAdapter(ArrayList<CardViewDataObj> dataSet, Context context) {
        this.dataSet = dataSet;
        RecyclerViewAdapter.context = context;
    }

    @Override
    public CardViewDataObjHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cardview_homescreen_container, viewGroup, false);

        RelativeLayout rlCardView = view.findViewById(R.id.rlCardView);
        // The card background is set once when the holder is created, using the shared static
        // context.
        rlCardView.setBackgroundColor(MyUtils.getThemeColor(context));

        return new CardViewDataObjHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewDataObjHolder cardViewDataObjHolder, int position) {
        if(dataSet!= null){
            cardViewDataObjHolder.tvName.setText(dataSet.get(position).getName());
            cardViewDataObjHolder.tvTitle.setText(dataSet.get(position).getTitle());
            cardViewDataObjHolder.tvPost.setText(dataSet.get(position).getStPost());
            // Uses the object's bitmap when one exists, otherwise a bundled placeholder drawable.
            if(dataSet.get(position).getProfilePic()!=null){
                cardViewDataObjHolder.ivProfilePic.setImageBitmap(dataSet.get(position).getProfilePic());
            }else{
                cardViewDataObjHolder.ivProfilePic.setImageDrawable(context.getResources().getDrawable(R.mipmap.ironman));
            }
            // The post image is always the app's launcher icon, whatever the data object holds.
            cardViewDataObjHolder.ivPost.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));

            cardViewDataObjHolder.tvName.setTextColor(Color.BLACK);
            cardViewDataObjHolder.tvTitle.setTextColor(Color.BLACK);
            cardViewDataObjHolder.tvPost.setTextColor(Color.BLACK);

        }
    }

    public void addItem(CardViewDataObj dataObj, int index) {
        if(dataSet!=null){
            // The index must lie in 0..size, otherwise add throws IndexOutOfBoundsException.
            // Notifying after the list changes keeps the RecyclerView's positions in step with the
            // data.
            dataSet.add(index, dataObj);
            notifyItemInserted(index);
        }
    }

    public void deleteItem(int index) {
        if(dataSet!=null){
            // remove(int) removes by position, so index must lie in 0..size-1.
            dataSet.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return (dataSet!=null)?dataSet.size():0;
    }

    /**
     * Receives the adapter position and the clicked item view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
