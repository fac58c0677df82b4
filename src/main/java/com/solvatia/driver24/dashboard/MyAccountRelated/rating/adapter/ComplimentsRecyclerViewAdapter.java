/*
 * Binds a list of compliments to rows that show text, an icon loaded with Glide and a background
 * colour taken from each item. The constructor keeps the given list itself, so selection flags set
 * on tap land on the caller's objects. Tapping a row marks that item selected and clears the flag
 * on every other item, leaving at most one item selected after a tap.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.rating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvatia.driver24.R;
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.RatingFragment;
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.model.ComplimentModel;

import java.util.List;

public class ComplimentsRecyclerViewAdapter extends RecyclerView.Adapter<ComplimentsRecyclerViewAdapter.MyRecyclerViewHolder> {

    private Context context;
    private List<ComplimentModel.ComplementListBean> list;

    public ComplimentsRecyclerViewAdapter(RatingFragment ratingFragment,
                                          List<ComplimentModel.ComplementListBean> complimentsList) {
        list = complimentsList;
        // The context is read from the fragment once, at construction, and is reused for every
        // Glide load.
        context = ratingFragment.getContext();
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_compliments_recycler_view, parent, false);
        return new MyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyRecyclerViewHolder holder, final int position) {
        final ComplimentModel.ComplementListBean complementListBean =
                list.get(position);

        holder.complimentTextView.setText(complementListBean.complement);
        Glide.with(context).load(complementListBean.image_full_url)
                .into(holder.complimentImageView);

        // A new listener is set on each bind, so a recycled row acts on the item it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                complementListBean.isSelected = true;
                // Items are compared by identity. With three items, tapping position 1 leaves item
                // 1 true and items 0 and 2 false, even if another item has equal content.
                for (ComplimentModel.ComplementListBean bean : list){
                    if(complementListBean != bean)
                        bean.isSelected = false;
                }
            }
        });

        // The background comes from the stored colorBg; the click above changes only the
        // isSelected flags and triggers no redraw here.
        holder.itemView.setBackgroundColor(complementListBean.colorBg);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView complimentTextView;
        public ImageView complimentImageView;

        public MyRecyclerViewHolder(View view) {
            super(view);
            complimentTextView = view.findViewById(R.id.textView_compliments);
            complimentImageView = view.findViewById(R.id.imageView_compliment_icon);
        }
    }
}
